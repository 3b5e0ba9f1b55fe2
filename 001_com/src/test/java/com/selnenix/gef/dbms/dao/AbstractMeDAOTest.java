package com.selnenix.gef.dbms.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.collection.CBox;
import com.torrivel.TorrivelDataSet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** L4: a DAO on a connection of the DBCP pool, as a WRK (AbstractMediator) takes it. */
class AbstractMeDAOTest {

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

			CBox box = new CBox();
			box.set("coFromLink", "Y");
			box.set("coCurrentPage", "2");
			box.set("coMaxLine", "10");
			TorrivelDataSet ds = dao.selectPageProcess("SELECT ID, NAME FROM ITEM ORDER BY ID", null, box);
			assertEquals(5, ds.getDataRowCnt());
			assertEquals("item21", ds.getDataRows()[0].getString(ds.indexOfColumn("NAME")));
			assertEquals(25, dao.getTotalCnt());

			CException ce = assertThrows(CException.class,
				() -> dao.updateProcess("UPDATE ITEM SET NAME = ? WHERE ID = ?", new Object[] { "none", "99" }));
			assertTrue(ce.getMessage().startsWith("업데이트가 실패했습니다."), ce.getMessage());

			File log = new File(Configuration.getInstance().get("framework.log.dir"), new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_info.log");
			String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			assertTrue(text.contains("INSERT INTO ITEM (ID, NAME) VALUES ('25', 'item25')"), text);
		} finally {
			mediator.close();
		}
	}
}
