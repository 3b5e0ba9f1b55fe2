/*
 * Checks StringUtil formatting and conversion, FileUtils reading, writing and JSP rewriting, and
 * TimeChecker timing, each by feeding known input and comparing the exact output. The file tests
 * write helper.txt, digest.jsp, script.jsp and scriptBody.js in the working directory.
 */
package com.selnenix.gef.support.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.CException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The string, file and timing helpers. */
class HelpersTest {

	@Test
	void formatsAndConvertsStrings() throws Exception {
		// MD5 of "password" as hex, then Base64 of that text
		assertEquals("NWV3IMNiY6C4CMK0KpRmHiZyAVFfC1PoZvs0YfKpIVl=", StringUtil.encrypt("password"));
		// replaceBind fills each ? in order, quoting the string and leaving the number bare, and
		// its result starts with the line separator.
		assertEquals(System.getProperty("line.separator") + "SELECT * FROM T WHERE NAME='gef' AND AGE=3",
			StringUtil.replaceBind("SELECT * FROM T WHERE NAME=? AND AGE=?", new Object[] { "gef", Integer.valueOf(3) }));
		// Digits before the point get thousands separators and the fraction is kept as it is; abc
		// and 1e5 come back unchanged, and .5 with no integer part stays .5.
		assertEquals("3,000,000.4546", StringUtil.makeMoneyType("3000000.4546"));
		assertEquals("abc", StringUtil.makeMoneyType("abc"));
		assertEquals(".5", StringUtil.makeMoneyType(".5"));
		assertEquals("1e5", StringUtil.makeMoneyType("1e5"));
		// {0} and {1} are filled by index from the array.
		assertEquals("3건 / tech01", StringUtil.replace("{0}건 / {1}", new Object[] { Integer.valueOf(3), "tech01" }));
		// Cutting counts bytes: a limit of 0 gives an empty string, and one byte past the first
		// character still gives a prefix of the text.
		assertEquals("", StringUtil.getCuttedString("abc", 0));
		assertTrue("가나".startsWith(StringUtil.getCuttedString("가나", "가".getBytes().length + 1)));
		// Pads on the left with the given character up to five characters.
		assertEquals("00042", StringUtil.fillToLeft("42", '0', 5));
		// E2K turns ISO-8859-1 text that holds EUC-KR bytes back into Korean.
		assertEquals("한글", StringUtil.E2K(new String("한글".getBytes("EUC-KR"), StandardCharsets.ISO_8859_1)));
		assertEquals("1,234.50", StringUtil.getFormatNumber(1234.5, "#,##0.00"));
		assertTrue(StringUtil.isKorean("상담"));
		assertFalse(StringUtil.isKorean("shift"));
	}

	@Test
	void readsWritesRenamesAndDeletesFiles() throws Exception {
		File file = new File("helper.txt");
		// Lines written with CRLF read back joined by \n, with a newline after the last line as
		// well.
		FileUtils.stringToFile(file.getPath(), "first\r\nsecond");
		assertEquals("first\nsecond\n", FileUtils.fileToString(file.getPath()));
		assertTrue(FileUtils.rename(file.getPath(), "helper2.txt"));
		assertTrue(FileUtils.deleteFile("helper2.txt"));
		// Reading a file that no longer exists throws CException.
		assertThrows(CException.class, () -> FileUtils.fileToString("helper2.txt"));

		File page = new File("digest.jsp");
		Files.write(page.toPath(), "   <p>  \n\t<b>x</b>\n".getBytes(StandardCharsets.UTF_8));
		// digest trims the blanks at both ends of each line, rewrites the file, and leaves a
		// digest.jsp.org file beside it.
		FileUtils.digest(page.getPath());
		assertEquals("<p>\n<b>x</b>\n", FileUtils.fileToString(page.getPath()));
		assertTrue(new File("digest.jsp.org").exists());

		File jsp = new File("script.jsp");
		Files.write(jsp.toPath(), "<%@ page %>\n<html><p class=\"a\">C:\\tmp</p></html>\n".getBytes(StandardCharsets.UTF_8));
		// makeScript drops the page directive line and writes the html part to scriptBody.js as a
		// document.write string, with quotes and backslashes escaped.
		assertTrue(FileUtils.makeScript(jsp.getPath()));
		assertEquals("document.write(\"<html><p class=\\\"a\\\">C:\\\\tmp</p></html> \"+\n\"\")", FileUtils.fileToString("scriptBody.js").trim());
		Files.write(jsp.toPath(), "<%@ page %>\n<p>no tag</p>\n".getBytes(StandardCharsets.UTF_8));
		// Without an html tag makeScript returns false and leaves the page as it was.
		assertFalse(FileUtils.makeScript(jsp.getPath()));
		assertEquals("<%@ page %>\n<p>no tag</p>\n", FileUtils.fileToString(jsp.getPath()));
	}

	@Test
	void measuresElapsedTime() throws Exception {
		TimeChecker tc = new TimeChecker();
		Thread.sleep(20);
		// The first stop fixes the result: a second stop after another 20 ms returns the same
		// value, and period stays under 20.
		long stopped = tc.stop();
		assertTrue(stopped >= 20, String.valueOf(stopped));
		Thread.sleep(20);
		assertEquals(stopped, tc.stop());
		assertTrue(tc.period() < 20);
	}
}
