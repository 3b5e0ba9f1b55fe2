/*
 * Test command for the web channels, where the MODE parameter picks the result: the path of a
 * newly written temp file, the TEXT parameter wrapped in an answer element as a String or as a
 * StringBuffer, or a BizException.
 */
package consult.shift.web;

import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.jsp.cmd.AbstractCMD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A caller's command for DownloadSVL and AjaxChannelSVL (loaded by the test container from the test classes). */
public class SampleCMD implements AbstractCMD {

	public Object execute(HttpServletRequest p_req, HttpServletResponse p_res) throws Exception {
		String mode = p_req.getParameter("MODE");
		if ("file".equals(mode)) {
			// Each call makes a new directory with the prefix "sample", which WebEntryIT searches
			// java.io.tmpdir for to check that the file was deleted after the download.
			File dir = Files.createTempDirectory("sample").toFile();
			File file = new File(dir, "made.txt");
			Files.write(file.toPath(), "made by a command".getBytes(StandardCharsets.UTF_8));
			return file.getPath();
		} else if ("string".equals(mode)) {
			return "<answer>" + p_req.getParameter("TEXT") + "</answer>";
		} else if ("buffer".equals(mode)) {
			return new StringBuffer("<answer>").append(p_req.getParameter("TEXT")).append("</answer>");
		}
		// A missing or unknown MODE ends here, and WebEntryIT expects this message on the
		// AjaxChannelSVL error page.
		throw new BizException("MODE 가 없습니다.");
	}
}
