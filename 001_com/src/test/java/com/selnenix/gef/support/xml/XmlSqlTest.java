/*
 * Checks how SQL kept in XML files becomes a prepared statement. files() runs once before the
 * tests and writes two XML files under folders in the working directory. Each test asks for a
 * statement by name, with request values in a CBox, and gets back a HashMap. The map holds the
 * statement with each :name turned into "? ", the bind names in order, and the description and
 * column properties taken from the XML. A condition whose column value matches has its text put in
 * at its replace_id marker, and an unknown name must raise SysException.
 */
package com.selnenix.gef.support.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.dbms.utility.ColumnMapUtil;
import com.selnenix.gef.dbms.utility.XmlSqlUtils;
import com.selnenix.gef.pojo.proxy.interfaces.ColumnProperty;
import com.selnenix.gef.support.collection.CBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SQL kept in XML: XmlSqlManager (conditions, :name binds) and XmlSqlUtils (cached text, auto binds). */
class XmlSqlTest {

	@BeforeAll
	static void files() throws Exception {
		// The folder is relative to the working directory, and mkdirs does nothing when the folder
		// already exists, so repeated runs keep working.
		new File("sql-xml").mkdirs();
		// ITEM_LIST has three conditions that share the #COND# marker and test MODE (equals A, or
		// in B and C) or QTY (between 1 and 9). ITEM_ONE and ITEM_ADD each end with a bind that
		// has no blank after it. The &gt; and &lt; entities come back as > and < once the XML is
		// parsed.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sqls>\n"
			+ " <sql name=\"ITEM_LIST\">\n  <description>품목 조회</description>\n"
			+ "  <query>SELECT ID, NAME FROM ITEM WHERE KIND = :kind #COND# ORDER BY ID</query>\n"
			+ "  <column_property><column name=\"ID\" type=\"2\" size=\"5\" key=\"3\"/></column_property>\n"
			+ "  <conditions>\n"
			+ "   <condition column=\"MODE\" expr=\"equals\" value=\"A\" replace_id=\"#COND#\">AND PRICE &gt; :price</condition>\n"
			+ "   <condition column=\"MODE\" expr=\"in\" value=\"B, C\" replace_id=\"#COND#\">AND NAME = :name</condition>\n"
			+ "   <condition column=\"QTY\" expr=\"between\" start=\"1\" end=\"9\" replace_id=\"#COND#\">AND QTY &lt; 10</condition>\n"
			+ "  </conditions>\n </sql>\n"
			+ " <sql name=\"ITEM_ONE\">\n  <query>SELECT NAME FROM ITEM WHERE ID = :id</query>\n  <conditions/>\n </sql>\n"
			+ " <sql name=\"ITEM_ADD\">\n  <query>INSERT INTO ITEM (ID, NAME) VALUES (:id, :name)</query>\n  <conditions/>\n </sql>\n</sqls>\n";
		Files.write(new File("sql-xml/items.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		new File("sql-other").mkdirs();
		// A second folder holds another ITEM_ONE, which XmlSqlUtils.getSQL is expected to find by
		// the file's base name, others.
		Files.write(new File("sql-other/others.xml").toPath(), "<sqls><sql name=\"ITEM_ONE\"><query>SELECT KIND FROM ITEM</query></sql></sqls>".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * p_pairs must have an even length, since entry i is a name and entry i + 1 is its value; for
	 * example ("MODE", "A") sets MODE to A.
	 */
	static HashMap sql(String p_name, String... p_pairs) throws Exception {
		CBox box = new CBox();
		for (int i = 0; i < p_pairs.length; i += 2) {
			box.set(p_pairs[i], p_pairs[i + 1]);
		}
		return XmlSqlManager.getSQLFromXML(p_name, box);
	}

	@Test
	void buildsTheStatementFromItsConditions() throws Exception {
		// MODE A matches the equals condition, so #COND# becomes "AND PRICE > :price", and :kind
		// and :price turn into ? in that order.
		HashMap a = sql("ITEM_LIST", "MODE", "A");
		assertEquals("SELECT ID, NAME FROM ITEM WHERE KIND = ? AND PRICE > ? ORDER BY ID", a.get("PREPARED_STATEMENT"));
		assertEquals(List.of("kind", "price"), a.get("BIND_VARIABLE"));
		assertEquals("품목 조회", a.get("DESCRIPTION"));
		assertEquals("ID", ((ColumnProperty) ((List) a.get("COLUMN_PROPERTY")).get(0)).getName());

		// C is in the list "B, C", so the name condition is chosen and its bind follows kind.
		assertEquals(List.of("kind", "name"), sql("ITEM_LIST", "MODE", "C").get("BIND_VARIABLE"));
		// QTY 5 lies between 1 and 9, so the QTY condition's text is put in.
		assertTrue(((String) sql("ITEM_LIST", "QTY", "5").get("PREPARED_STATEMENT")).contains("AND QTY < 10"));
		// Z matches no condition, so the marker is replaced by nothing and the blanks on both
		// sides of it remain, which leaves two spaces before ORDER BY.
		assertEquals("SELECT ID, NAME FROM ITEM WHERE KIND = ?  ORDER BY ID", sql("ITEM_LIST", "MODE", "Z").get("PREPARED_STATEMENT"));
	}

	@Test
	void endsWhenTheLastBindHasNoBlankAfterIt() throws Exception {
		// The timeout turns a parse that never ends on a trailing bind into a failure after five
		// seconds instead of a stuck run. Each bind becomes "? " even at the end of the text,
		// hence the trailing blank.
		HashMap one = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> sql("ITEM_ONE"));
		assertEquals("SELECT NAME FROM ITEM WHERE ID = ? ", one.get("PREPARED_STATEMENT"));
		assertEquals(List.of("id"), one.get("BIND_VARIABLE"));
		HashMap add = sql("ITEM_ADD");
		// ":id," ends at the comma and ":name)" ends at the parenthesis, and each is still
		// followed by the added blank.
		assertEquals("INSERT INTO ITEM (ID, NAME) VALUES (? , ? )", add.get("PREPARED_STATEMENT"));
		assertEquals(List.of("id", "name"), add.get("BIND_VARIABLE"));
	}

	@Test
	void refusesAnUnknownSqlName() {
		// The message must quote the requested name between "[ " and " ]".
		SysException se = assertThrows(SysException.class, () -> sql("NO_SUCH_SQL"));
		assertTrue(se.getMessage().contains("[ NO_SUCH_SQL ]"), se.getMessage());
	}

	@Test
	void readsSqlTextAndMakesItsBinds() throws Exception {
		// getSQL gives the raw query text, with its binds untouched, looked up by file base name
		// and sql name.
		String text = XmlSqlUtils.getSQL("items", "ITEM_ONE");
		assertEquals("SELECT NAME FROM ITEM WHERE ID = :id", text);
		// getMakeAutoBindSql works on the text directly; a bind also ends at a line break, which
		// is kept after the "? ".
		HashMap map = XmlSqlUtils.getMakeAutoBindSql("UPDATE ITEM SET NAME = :name\n WHERE ID = :id");
		assertEquals("UPDATE ITEM SET NAME = ? \n WHERE ID = ? ", map.get("PREPARED_STATEMENT"));
		assertEquals(List.of("name", "id"), map.get("BIND_VARIABLE"));
		// A comma right after a bind and a blank after a bind are the two endings tested here,
		// with the same five-second guard.
		HashMap comma = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> XmlSqlUtils.getMakeAutoBindSql("UPDATE T SET A = :a,\n B = :b WHERE C = 1"));
		assertEquals("UPDATE T SET A = ? ,\n B = ? WHERE C = 1", comma.get("PREPARED_STATEMENT"));
		assertEquals(List.of("a", "b"), comma.get("BIND_VARIABLE"));
		// An unknown sql name gives null here, while XmlSqlManager throws for the same case.
		assertNull(XmlSqlUtils.getSQL("items", "NO_SUCH_SQL"));
		// The same sql name in another file resolves to that file's query, so lookups are made per
		// file.
		assertEquals("SELECT KIND FROM ITEM", XmlSqlUtils.getSQL("others", "ITEM_ONE"));
	}

	@Test
	void mapsEachPlaceholderToItsColumn() throws Exception {
		ColumnMapUtil cmap = ColumnMapUtil.getInstance("common");
		// The statement is split on single blanks, so each ? is its own token; the expected list
		// gives KIND for both ? after IN and AGE for both ends of BETWEEN.
		cmap.generateOthersColumns("LIKE_IN", new Vector(Arrays.asList("NAME LIKE ? AND KIND IN ? ? AND AGE BETWEEN ? AND ?".split(" "))));
		assertEquals(List.of("NAME", "KIND", "KIND", "AGE", "AGE"), cmap.getGeneratedColumns().get("LIKE_IN"));
	}
}
