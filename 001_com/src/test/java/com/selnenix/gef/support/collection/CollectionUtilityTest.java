/*
 * Builds MockHttpServletRequest objects and checks the CBox that CollectionUtility fills from
 * them. It covers plain GET and POST parameters, a multipart body whose file part is written to
 * disk, and cookies. The multipart test saves under an upload folder in the working directory. It
 * then reads the saved file back through the path that the box reports.
 */
package com.selnenix.gef.support.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** CBox boxes made by CollectionUtility from request parameters, multipart bodies (cos) and cookies. */
class CollectionUtilityTest {

	@Test
	void readsParametersOfGetAndPostRequests() throws Exception {
		// A GET parameter arrives as ISO-8859-1 text of EUC-KR bytes; CBox.get turns it back.
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/JspChannelSVL");
		get.addParameter("NAME", new String("홍길동".getBytes("EUC-KR"), StandardCharsets.ISO_8859_1));
		// For a repeated parameter, get returns the first value, while getVector keeps both.
		get.addParameter("IDS", new String[] { "7", "8" });
		get.setAttribute("REQUEST_TYPE", "GET");
		CBox box = CollectionUtility.getJspDataBox(get);
		assertEquals("홍길동", box.get("NAME"));
		assertEquals("7", box.get("IDS"));
		assertEquals(2, box.getVector("IDS").size());
		// A missing key reads as an empty string, not null.
		assertEquals("", box.get("MISSING"));

		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/JspChannelSVL");
		post.addParameter("NAME", "김철수");
		post.addParameter("DAY", "2026-12-17");
		post.setAttribute("REQUEST_TYPE", "POST");
		// POST parameters go through getTorrivelDataBox, and the Korean value arrives as proper
		// text, so it comes back unchanged.
		CBox posted = CollectionUtility.getTorrivelDataBox(post);
		assertEquals("김철수", posted.get("NAME"));
		// getDate rewrites the dashed value into the YYYY/MM/DD pattern it is given.
		assertEquals("2026/12/17", posted.getDate("DAY", "YYYY/MM/DD"));
	}

	@Test
	void savesTheFilesOfAMultipartRequest() throws Exception {
		// The upload folder must exist before the saved file can be written into it.
		new File("upload").mkdirs();
		String boundary = "----box";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body is built by hand: a text field part and a file part, each opened by -- and the
		// boundary, with -- after the closing boundary.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"oSubject\"\r\n\r\n제목\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"oFile\"; filename=\"note.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\nattached\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/JspChannelSVL");
		req.setContentType("multipart/form-data; boundary=" + boundary);
		req.setContent(body.toByteArray());

		CBox box = CollectionUtility.getJspDataBox(req);
		// Besides the form fields, the box carries ATTACHED_* entries: a Y flag, the client file
		// name, and the full server path, whose file holds the uploaded bytes.
		assertEquals("제목", box.get("oSubject"));
		assertEquals("Y", box.get("ATTACHED_FILE_YN"));
		assertEquals("note.txt", box.get("ATTACHED_ORIGINAL_FILE"));
		assertEquals("attached", new String(Files.readAllBytes(new File(box.get("ATTACHED_SERVER_FILE_FULLPATH")).toPath()), StandardCharsets.UTF_8));

		// the same name again is stored renamed, and its own size is recorded
		req.setContent(new String(body.toByteArray(), StandardCharsets.UTF_8).replace("attached", "attached again").getBytes(StandardCharsets.UTF_8));
		CBox again = CollectionUtility.getJspDataBox(req);
		// "attached again" is 14 bytes long, so the recorded size belongs to the second upload,
		// not to the earlier file of the same name.
		assertEquals("14", again.get("ATTACHED_FILE_SIZE"));

		MockHttpServletRequest noFile = new MockHttpServletRequest("POST", "/JspChannelSVL");
		noFile.setContentType("multipart/form-data; boundary=" + boundary);
		noFile.setContent(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"oFile\"; filename=\"\"\r\n\r\n\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// A file part with an empty filename counts as no attachment and gives N.
		assertEquals("N", CollectionUtility.getJspDataBox(noFile).get("ATTACHED_FILE_YN"));
	}

	@Test
	void readsCookies() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setCookies(new Cookie("LANG", "ko"), new Cookie("USER", "tech01"));
		// Each cookie becomes a box entry under its own name.
		CBox box = CollectionUtility.getBoxFromCookie(req);
		assertEquals("ko", box.get("LANG"));
		assertEquals("tech01", box.get("USER"));
	}
}
