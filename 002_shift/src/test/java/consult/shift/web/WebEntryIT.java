/*
 * Integration tests that drive the running application over HTTP through the shared Http client
 * and check the body, headers or status that come back, or, for SaveXML, the file written on disk.
 * Download and image tests write their files under pds(), the upload folder derived from the
 * framework.conf property. Copies placed in the JUnit temp directory show that paths outside the
 * upload folders give an empty body. The FTP test runs an embedded Apache FtpServer for the length
 * of one request, and SampleCMD supplies the command results.
 */
package consult.shift.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import consult.shift.Http;

import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DownloadSVL, AjaxChannelSVL, UriServlet, GefFilter, SaveXML, image, server date and RELOAD. */
class WebEntryIT {
	/**
	 * Passed as the cmd parameter so that the channels run SampleCMD.
	 */
	static final String SAMPLE = "consult.shift.web.SampleCMD";

	Http http = new Http();

	@TempDir
	Path temp;

	/**
	 * URL-encodes in UTF-8, which is needed for file paths and Hangul values put into a query
	 * string or form body.
	 */
	static String q(String p_value) {
		return URLEncoder.encode(p_value, StandardCharsets.UTF_8);
	}

	/**
	 * Sends with no content type and no body, and decodes the reply as UTF-8 text.
	 */
	String body(String p_path) throws Exception {
		return new String(http.send(p_path, null, null).body(), StandardCharsets.UTF_8);
	}

	/** framework.file.upload.pds of the started application: target/upload/pds. */
	static Path pds() {
		// Two getParent calls climb from the settings file to the folder that holds upload/pds;
		// for example, a/b/c gives a/upload/pds.
		return Paths.get(System.getProperty("framework.conf")).getParent().getParent().resolve("upload/pds");
	}

	@Test
	void downloadsAStoredFile() throws Exception {
		Path file = Files.write(pds().resolve("stored.bin"), "stored file".getBytes(StandardCharsets.UTF_8));
		// UPD_FILENAME is the stored path, and ORG_FILENAME is the name the next assertion expects
		// in Content-Disposition.
		HttpResponse<byte[]> res = http.send("/DownloadSVL?ORG_FILENAME=report.txt&UPD_FILENAME=" + q(file.toString()), null, null);
		assertEquals("stored file", new String(res.body(), StandardCharsets.UTF_8));
		assertTrue(res.headers().firstValue("Content-Disposition").get().contains("filename=report.txt"));
		// a file outside the upload folders is not sent
		Path outside = Files.write(temp.resolve("other.bin"), "other file".getBytes(StandardCharsets.UTF_8));
		// The outside file exists and is readable, so the empty body comes only from its location.
		assertEquals("", body("/DownloadSVL?ORG_FILENAME=other.txt&UPD_FILENAME=" + q(outside.toString())));
	}

	@Test
	void downloadsAFileFromTheFtpServer() throws Exception {
		Files.write(temp.resolve("remote.txt"), "from ftp".getBytes(StandardCharsets.UTF_8));
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("shift");
		user.setPassword("shift");
		// The user's home is the temp directory, so FTP_FILENAME remote.txt names the file written
		// above.
		user.setHomeDirectory(temp.toString());
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			assertEquals("from ftp", body("/DownloadSVL?TYPE=ftp&FTP_DIV=default&FTP_FILENAME=remote.txt&ORG_FILENAME=remote.txt"));
		} finally {
			// Stopped in finally so that a failed assertion does not leave port 21 bound for the
			// other tests.
			server.stop();
		}
	}

	@Test
	void downloadsAFileMadeByACommandThenDeletesIt() throws Exception {
		HttpResponse<byte[]> res = http.send("/DownloadSVL?cmd=" + SAMPLE + "&MODE=file", null, null);
		assertEquals("made by a command", new String(res.body(), StandardCharsets.UTF_8));
		// The greedy group runs to the last semicolon of the header, so it equals the bare file
		// name only when nothing after the name ends in a semicolon.
		Matcher name = Pattern.compile("filename=(.+);").matcher(res.headers().firstValue("Content-Disposition").get());
		assertTrue(name.find());
		assertEquals("made.txt", name.group(1));
		// Every SampleCMD file call leaves a sample directory behind, and none of them may still
		// hold made.txt, which shows the servlet deleted the file after sending it.
		File[] left = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("sample"));
		assertTrue(Arrays.stream(left).noneMatch(d -> new File(d, "made.txt").exists()));
	}

	@Test
	void ajaxWritesTheCommandsTextOrTheErrorPage() throws Exception {
		assertEquals("<answer>hi</answer>", body("/AjaxChannelSVL?cmd=" + SAMPLE + "&MODE=string&TEXT=hi"));
		assertEquals("<answer>buf</answer>", body("/AjaxChannelSVL?cmd=" + SAMPLE + "&MODE=buffer&TEXT=buf"));
		String error = http.get("/AjaxChannelSVL?cmd=" + SAMPLE);
		// Without MODE, SampleCMD throws a BizException, and its message must show on the notice
		// page headed 알림.
		assertTrue(error.contains("<h2>알림</h2>") && error.contains("MODE 가 없습니다."), error);
	}

	@Test
	void uriServletAnswersThroughTheFilter() throws Exception {
		HttpResponse<byte[]> res = http.send("/UriServlet", null, null);
		assertEquals(200, res.statusCode());
		// A 200 status with an empty body shows the request passed through the filter to the
		// servlet.
		assertEquals(0, res.body().length);
	}

	@Test
	void gefFilterPassesRequestsOn() throws Exception {
		HttpResponse<byte[]> res = http.send("/_gcwork/img/icon-ss.gif", null, null);
		assertEquals(200, res.statusCode());
		// A GIF file begins with this six-byte signature, so an error page sent with status 200
		// would still fail here.
		assertEquals("GIF89a", new String(res.body(), 0, 6, StandardCharsets.US_ASCII));
	}

	@Test
	void savesPostedFieldsAsXml() throws Exception {
		File xml = new File(System.getProperty("shift.workdir"), "c:/member.xml");
		// Deleted first so that the assertions see only what this test posts.
		xml.delete();
		String form = "ID=tech01&NAME=" + q("홍길동") + "&EMAIL=" + q("hong@example.com") + "&PHONE=02-123-4567";
		http.send("/SaveXML", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("<MemberList><Member>") && text.contains("<NAME>홍길동</NAME>") && text.contains("<PHONE>02-123-4567</PHONE>"), text);

		// The second post carries an extra MEMO field, which must appear in the saved XML.
		http.send("/SaveXML", "application/x-www-form-urlencoded", (form + "&MEMO=night").getBytes(StandardCharsets.UTF_8));
		assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("<MEMO>night</MEMO>"));
		// An XML element name cannot begin with a digit, so the field 2ND makes the save fail with
		// status 500.
		HttpResponse<byte[]> refused = http.send("/SaveXML", "application/x-www-form-urlencoded", "ID=tech01&2ND=x".getBytes(StandardCharsets.UTF_8));
		assertEquals(500, refused.statusCode());
	}

	@Test
	void sendsAnImageByItsPath() throws Exception {
		// Each byte value from 0 to 255 appears once, so any text decoding or change of bytes on
		// the way breaks assertArrayEquals.
		byte[] image = new byte[256];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) i;
		}
		Path file = Files.write(pds().resolve("image.jpg"), image);
		HttpResponse<byte[]> res = http.send("/JspChannelSVL?cmd=com.selnenix.gef.generic.cmd.RetrieveGenericImageCMD&IMAGE=" + q(file.toString()), null, null);
		assertTrue(res.headers().firstValue("Content-Type").get().startsWith("image/jpeg"));
		assertArrayEquals(image, res.body());
		Path outside = Files.write(temp.resolve("image.jpg"), image);
		// As with downloads, an image outside the upload folders gives an empty body.
		assertEquals(0, http.send("/JspChannelSVL?cmd=com.selnenix.gef.generic.cmd.RetrieveGenericImageCMD&IMAGE=" + q(outside.toString()), null, null).body().length);
	}

	@Test
	void sendsTheServerDateInTheAskedFormat() throws Exception {
		// The command's YYYY-MM-DD pattern must give the same text as SimpleDateFormat's
		// yyyy-MM-dd for today.
		String date = body("/JspChannelSVL?cmd=com.selnenix.gef.support.utility.GetServerDate&FORMAT=YYYY-MM-DD");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), date);
	}

	@Test
	void reloadsTheSettingsOnTheHtmlChannel() throws Exception {
		// With RELOAD=Y, the HTML channel must answer with the notice that the settings reload
		// succeeded.
		String notice = http.get("/JspChannelSVL?cmd=consult.shift.board.cmd.RetrieveBoardListCMD&RELOAD=Y");
		assertTrue(notice.contains("<h2>알림</h2>") && notice.contains("환경 설정 파일 초기화에 성공했습니다!"), notice);
		// The same command without RELOAD must then answer without the word 오류 in its page.
		assertFalse(http.get("/JspChannelSVL?cmd=consult.shift.board.cmd.RetrieveBoardListCMD").contains("오류"));
	}
}
