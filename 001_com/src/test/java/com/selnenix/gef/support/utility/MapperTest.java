/*
 * Before each test it recreates an ITEM table with two rows, and after each test it closes the
 * mediator. The tests run queries on that table and hand the ResultSet to Mapper. Mapper fills
 * DynamicValueObject and TorrivelValueObject lists, builds a TorrivelDataSet typed from the JDBC
 * metadata unless a ColumnProp overrides it, and writes through a TorrivelOutputStream that is
 * read back with TorrivelInputStream.
 */
package com.selnenix.gef.support.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.vo.DynamicValueObject;
import com.selnenix.gef.support.vo.TorrivelValueObject;
import com.selnenix.gef.torrivel.utility.ColumnProp;
import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataSet;
import com.torrivel.io.TorrivelInputStream;
import com.torrivel.io.TorrivelOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mapper turns a ResultSet into value objects and datasets, typed from the column metadata or a ColumnProp. */
class MapperTest {
	/**
	 * RATE is left out here; one test selects it on its own.
	 */
	static final String QUERY = "SELECT ID, NAME, AMOUNT, NOTE FROM ITEM ORDER BY ID";

	/**
	 * One mediator per test instance, closed after each test.
	 */
	AbstractMediator mediator = new AbstractMediator();
	Statement st;

	@BeforeEach
	void table() throws Exception {
		Connection conn = mediator.getConnection("jdbc/oracleDS");
		st = conn.createStatement();
		// Runs before every test, so the table is dropped if present and rebuilt with the same two
		// rows.
		st.execute("DROP TABLE IF EXISTS ITEM");
		st.execute("CREATE TABLE ITEM (ID NUMBER(5), NAME VARCHAR2(20), AMOUNT NUMBER(12,2), NOTE VARCHAR2(10), RATE NUMBER(5,2))");
		// Row 1 has a NULL NOTE and fractional AMOUNT and RATE; row 2 has whole numbers.
		st.execute("INSERT INTO ITEM VALUES (1, '연필', 1500.5, NULL, 1.25), (2, '공책', 12000, 'x', 0)");
	}

	@AfterEach
	void close() {
		mediator.close();
	}

	static String cell(TorrivelDataSet p_ds, int p_row, String p_col) {
		return p_ds.getDataRows()[p_row].getString(p_ds.indexOfColumn(p_col));
	}

	@Test
	void mapsRowsToValueObjects() throws Exception {
		DynamicValueObject dvo = Mapper.getDynamicValueObject(st.executeQuery(QUERY), new DynamicValueObject());
		assertEquals(2, dvo.size());
		assertEquals("연필", ((DynamicValueObject) dvo.get(0)).get("NAME"));
		// A NULL column comes back as an empty string.
		assertEquals("", ((DynamicValueObject) dvo.get(0)).get("NOTE"));

		TorrivelValueObject tvo = Mapper.getTorrivelValueObject(st.executeQuery(QUERY), new TorrivelValueObject());
		assertEquals(2, tvo.size());
		// TorrivelValueObject rows are read with get(index) and need no cast; the non-null NOTE
		// keeps its value.
		assertEquals("공책", tvo.get(1).get("NAME"));
		assertEquals("x", tvo.get(1).get("NOTE"));
	}

	@Test
	void typesDatasetColumnsFromTheMetadataOrAColumnProp() throws Exception {
		TorrivelDataSet ds = Mapper.getDataSet(st.executeQuery(QUERY), null);
		TorrivelDataColumn[] cols = ds.getDataColumns();
		// From the metadata alone, NUMBER(5) gives type 2, VARCHAR2 gives 1, and NUMBER(12,2)
		// gives 4 with its scale of 2 kept as dec.
		assertEquals(2, cols[ds.indexOfColumn("ID")].getColType());
		assertEquals(1, cols[ds.indexOfColumn("NAME")].getColType());
		assertEquals(4, cols[ds.indexOfColumn("AMOUNT")].getColType());
		assertEquals(2, cols[ds.indexOfColumn("AMOUNT")].getDec());
		assertEquals(1500.5, ds.getDataRows()[0].getDouble(ds.indexOfColumn("AMOUNT")));
		// RATE, a NUMBER(5,2), keeps its fraction 1.25 when read as a double.
		assertEquals(1.25, Mapper.getDataSet(st.executeQuery("SELECT RATE FROM ITEM ORDER BY ID"), null).getDataRows()[0].getDouble(0));

		ColumnProp prop = new ColumnProp();
		// The ColumnProp entry for ID overrides the metadata: the column becomes type 1, and
		// CONSTRAINT_TB_KEY gives key type 3.
		prop.add("ID", ColumnProp.COLUMN_TYPE_STRING, 5, ColumnProp.CONSTRAINT_TB_KEY);
		TorrivelDataSet typed = Mapper.getDataSet(st.executeQuery(QUERY), prop);
		assertEquals(1, typed.getDataColumns()[typed.indexOfColumn("ID")].getColType());
		assertEquals(3, typed.getDataColumns()[typed.indexOfColumn("ID")].getKeyType());

		// An empty result still gives a dataset with both columns and no rows.
		TorrivelDataSet empty = Mapper.getDataSet(st.executeQuery("SELECT ID, NAME FROM ITEM WHERE ID > 9"), null);
		assertEquals(0, empty.getDataRowCnt());
		assertEquals(2, empty.getDataColCnt());
	}

	@Test
	void streamsADatasetToTheOutput() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TorrivelOutputStream gos = new TorrivelOutputStream(out, null);
		ColumnProp prop = new ColumnProp();
		prop.add("NAME", ColumnProp.COLUMN_TYPE_STRING, 20, ColumnProp.CONSTRAINT_TB_KEY);
		// Both datasets go to the same stream: the first with two rows and the ColumnProp for
		// NAME, the second with an empty ColumnProp and no rows.
		Mapper.getDataSet(st.executeQuery(QUERY), prop, gos);
		ResultSet none = st.executeQuery("SELECT ID, NAME FROM ITEM WHERE ID > 9");
		Mapper.getDataSet(none, new ColumnProp(), gos);
		gos.close();
		// The dataset read back has two columns and no rows, matching the second, empty query.
		TorrivelDataSet read = new TorrivelInputStream(new ByteArrayInputStream(out.toByteArray())).read("");
		assertEquals(0, read.getDataRowCnt());
		assertEquals(2, read.getDataColCnt());
		// Exactly two ROW lines appear in the text, one for each row of the first query.
		assertEquals(2, out.toString("UTF-8").split("\nROW\t").length - 1);
		assertEquals(true, out.toString("UTF-8").contains("\t공책\t"));
		// The NAME column line carries the ColumnProp values, tab separated: type 1, size 20, then
		// 0 and key type 3.
		assertEquals(true, out.toString("UTF-8").contains("COLUMN\tNAME\t1\t20\t0\t3\n"), out.toString("UTF-8"));
	}
}
