/*
 * Exercises AbstractMeDAO on a pooled connection handed out by AbstractMediator. The first test
 * covers single-row inserts, paging driven by the co* keys of a CBox, an update that matches no
 * row, an insert into a missing table, a batch insert, and the statement text written to today's
 * info log; its mediator is closed in finally. The second test shows that work on a connection
 * with auto-commit off is dropped when the mediator closes. It also checks that commit and
 * rollback on an already closed connection throw CException.
 */
package com.selnenix.gef.dbms.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;
import com.torrivel.TorrivelDataSet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** A DAO on a connection of the DBCP pool, as a WRK (AbstractMediator) takes it. */
class AbstractMeDAOTest {

	/**
	 * Smallest concrete DAO; it only passes the connection on to AbstractMeDAO's constructor,
	 * which declares CException.
	 */
	static class ItemDAO extends AbstractMeDAO {
		ItemDAO(Connection p_conn) throws CException {
			super(p_conn);
		}
	}

	@Test
	void insertsPagesAndRefusesAnUpdateOfNoRow() throws Exception {
		AbstractMediator mediator = new AbstractMediator();
		Connection conn = mediator.getConnection("jdbc/oracleDS");
		try {
			try (Statement st = conn.createStatement()) {
				st.execute("CREATE TABLE ITEM (ID NUMBER(5), NAME VARCHAR2(20))");
			}
			ItemDAO dao = new ItemDAO(conn);
			for (int i = 1; i <= 25; i++) {
				assertEquals(1, dao.insertProcess("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)", new Object[] { Integer.valueOf(i), "item" + i }));
			}

			// coCurrentPage 2 with coMaxLine 10 over 25 rows yields rows 21 to 25 (5 rows, first
			// item21), so pages count from 0: page 0 is rows 1 to 10, page 1 rows 11 to 20.
			CBox box = new CBox();
			box.set("coFromLink", "Y");
			box.set("coCurrentPage", "2");
			box.set("coMaxLine", "10");
			TorrivelDataSet ds = dao.selectPageProcess("SELECT ID, NAME FROM ITEM ORDER BY ID", null, box);
			assertEquals(5, ds.getDataRowCnt());
			assertEquals("item21", ds.getDataRows()[0].getString(ds.indexOfColumn("NAME")));
			// The total counts all 25 rows the query matched, not the 5 on this page.
			assertEquals(25, dao.getTotalCnt());

			CException ce = assertThrows(CException.class,
				() -> dao.updateProcess("UPDATE ITEM SET NAME = ? WHERE ID = ?", new Object[] { "none", "99" }));
			// No row has ID 99, so the update touches 0 rows; the DAO reports that as a CException
			// with this message instead of returning 0.
			assertTrue(ce.getMessage().startsWith("업데이트가 실패했습니다."), ce.getMessage());
			CException missing = assertThrows(CException.class,
				() -> new ItemDAO(conn).insertProcess("INSERT INTO NO_TABLE VALUES (?)", new Object[] { "x" }));
			// The driver fails on the missing table, and the CException message names it.
			assertTrue(missing.getMessage().contains("NO_TABLE"), missing.getMessage());

			// a batch binds each row's value for a key and a literal of any type for every row
			TorrivelValueObject rows = new TorrivelValueObject();
			for (String name : new String[] { "batch1", "batch2" }) {
				TorrivelValueObject row = new TorrivelValueObject();
				row.set("NAME", name);
				rows.add(row);
			}
			dao.insertBatchProcess("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)", new Object[] { Integer.valueOf(100), "NAME" }, rows);
			// Two rows were added, one per entry of rows, both with the literal ID 100 and each
			// with its own NAME.
			assertEquals(2, count(conn, "SELECT COUNT(*) FROM ITEM WHERE ID = 100 AND NAME LIKE 'batch%'"));

			// The DAO logs each statement with its values inlined in quotes, the number 25
			// included, to today's info file in the configured log folder.
			File log = new File(Configuration.getInstance().get("framework.log.dir"), new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_info.log");
			String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			assertTrue(text.contains("INSERT INTO ITEM (ID, NAME) VALUES ('25', 'item25')"), text);
		} finally {
			mediator.close();
		}
	}

	/**
	 * Returns the first column of the first row; the query must yield at least one row.
	 */
	static int count(Connection p_conn, String p_sql) throws Exception {
		try (Statement st = p_conn.createStatement(); ResultSet rs = st.executeQuery(p_sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void leavesUncommittedWorkOutAndReportsAFailedCommit() throws Exception {
		AbstractMediator mediator = new AbstractMediator();
		// false asks for a connection with auto-commit off, so the insert below is not committed.
		Connection conn = mediator.getConnection("jdbc/oracleDS", false);
		try (Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE PENDING (ID NUMBER(5))");
			st.execute("INSERT INTO PENDING VALUES (1)");
		}
		// Closing the mediator without a commit drops the insert: a fresh auto-commit connection
		// counts 0 rows in PENDING.
		mediator.close();
		Connection reader = mediator.getConnection("jdbc/oracleDS");
		assertEquals(0, count(reader, "SELECT COUNT(*) FROM PENDING"));
		mediator.close();

		// The connection is closed directly, around the mediator, so its later commit and rollback
		// hit a closed connection and must report CException.
		mediator.getConnection("jdbc/oracleDS", false).close();
		assertThrows(CException.class, () -> mediator.commit());
		assertThrows(CException.class, () -> mediator.rollback());
		mediator.close();
	}
}
