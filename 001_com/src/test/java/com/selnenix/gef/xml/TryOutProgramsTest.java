/*
 * Runs a set of main programs and checks what they print and the files they write. output swaps
 * the global System.out for a UTF-8 buffer for one run and restores it in finally, even when the
 * run throws. inputs writes the files those programs read at fixed paths such as c:/test.xml,
 * which become folders under the working folder on systems without drive letters. It also copies
 * the file named by the framework.conf system property to the path one program expects.
 */
package com.selnenix.gef.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.betatest.observer.ObserverTest;
import com.selnenix.gef.pojo.proxy.example.SampleInstance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The author's try-out programs, run on their inputs. Their fixed paths (c:/..., C:/project/...)
 * are relative to the working folder on Linux, here target.
 */
class TryOutProgramsTest {

	/**
	 * A main body that may throw checked exceptions.
	 */
	interface Main {
		void run() throws Exception;
	}

	static String output(Main p_main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Autoflush is on and the same charset is used on both ends, so Korean text comes back
		// intact.
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			p_main.run();
		} finally {
			System.setOut(out);
		}
		return bos.toString("UTF-8");
	}

	static void write(String p_path, String p_text) throws Exception {
		File file = new File(p_path);
		// Parent folders are created before the file is written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), p_text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeAll
	static void inputs() throws Exception {
		write("c:/project/xml/test.xml", "<?xml version=\"1.0\"?>\n<datasets><dataset name=\"DS_USER\"><column name=\"TECH_ID\"/></dataset></datasets>\n");
		write("c:/test.xml", "<?xml version=\"1.0\"?>\n<commands><command name=\"login\">consult.shift.login.cmd.LoginCMD</command>"
			+ "<command name=\"menu\">consult.shift.login.cmd.RetrieveMenuListCMD</command></commands>\n");
		// ISO-8859-1 maps each byte to one char and back, so the file is copied byte for byte
		// whatever its encoding.
		write("C:/project/torrivel4.x/conf/framework.conf", new String(Files.readAllBytes(Paths.get(System.getProperty("framework.conf"))), StandardCharsets.ISO_8859_1));
		// LAST_TEST's condition matches when TEST1 equals taaa, which JDomSample's output below
		// shows as the AND B = ? clause.
		write("sql-xml/last.xml", "<?xml version=\"1.0\"?>\n<sqls><sql name=\"LAST_TEST\"><query>SELECT * FROM T WHERE A = :a #C#</query><conditions>"
			+ "<condition column=\"TEST1\" expr=\"equals\" value=\"taaa\" replace_id=\"#C#\">AND B = :b</condition></conditions></sql></sqls>\n");
	}

	@Test
	void xmlTryOutsReadAndWriteTheirFiles() throws Exception {
		assertTrue(output(() -> TestXML.main(new String[0])).contains("qName:dataset"));
		// DatasetDef reads the test.xml written above, and an unknown dataset gives null.
		assertEquals("TECH_ID", ((Column) DatasetDef.getColumnInfo("DS_USER").get(0)).getName());
		assertNull(DatasetDef.getColumnInfo("NO_SUCH_DS"));
		assertEquals("INSERT INTO T VALUES (? , ? )", StringTest.getPsmtAndBindVariable("INSERT INTO T VALUES (:a, :b)").get("PREPARED_STATEMENT"));
		output(() -> JDomCreateXml.main(new String[0]));
		// JDomCreateXml writes EUC-KR, so its file is read back in that charset.
		assertTrue(new String(Files.readAllBytes(Paths.get("c:/project/xml/jdom_test.xml")), "EUC-KR").contains("<메이커>현대</메이커>"));
		String files = output(() -> FileTest.main(new String[0]));
		assertTrue(files.contains("ROOT NAME : datasets") && files.contains("ROOT NAME : root"), files);
		String commands = output(() -> TestJDom.main(new String[0]));
		assertTrue(commands.contains("map : {") && commands.contains("login=consult.shift.login.cmd.LoginCMD")
			&& commands.contains("menu=consult.shift.login.cmd.RetrieveMenuListCMD"), commands);
		String sql = output(() -> JDomSample.main(new String[0]));
		// The condition's text takes the place of #C#, and its bind gets the same "? " form as the
		// others.
		assertTrue(sql.contains("PREPARED_STATEMENT=SELECT * FROM T WHERE A = ? AND B = ? "), sql);
		assertTrue(output(() -> DomUseXml.main(new String[0])).contains("testset"));
	}

	@Test
	void objectTryOutsPrintTheirValues() throws Exception {
		String sizes = output(() -> TestObjectSize.main(new String[0]));
		// Only the VO size is checked exactly; for MAP and Vector the test only checks that their
		// labels appear.
		assertTrue(sizes.contains("VO : 120") && sizes.contains("MAP : ") && sizes.contains("Vector : "), sizes);
		assertTrue(output(() -> VoTest.main(new String[0])).contains("Invoke 주소 : 서울시 영등포구"));
		assertTrue(output(() -> StringTest.main(new String[0])).contains("==> 1"));
		String observed = output(() -> ObserverTest.main(new String[0]));
		assertTrue(observed.contains("=[Test1]") && observed.contains("내용 변경~    >> test"), observed);
		assertTrue(output(() -> SampleInstance.main(new String[0])).contains("value ⇒ select * from dual"));
	}
}
