/*
 * Runs AbstractDAO and AbstractEjbDAO against the container's DataSource, which they reach through
 * JNDI as the default pool of the rewritten configuration, so start runs before any DAO call. Each
 * test inserts its own ID range: 1 to 5 in the first, 11 to 13 plus the batch's 21 and 22 in the
 * second. Their queries filter on those ranges, so the two tests can share ITEM in either order.
 * The first also checks that AbstractMediator without DBCP hands out both auto-commit and manual
 * connections.
 */
package com.selnenix.gef.enterprise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.enterprise.dao.AbstractDAO;
import com.selnenix.gef.enterprise.dao.AbstractEjbDAO;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.DynamicValueObject;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AbstractDAO and AbstractEjbDAO, and AbstractMediator without DBCP, on the DataSource the container binds (framework.dbms.default.pool), through JNDI. */
class EjbDaoTest {

	@BeforeAll
	static void container() throws Exception {
		EjbContainer.start();
	}

	/**
	 * Paging CBox with two rows per page; as the results show, page numbers count from 0, so page
	 * 1 holds the third and fourth rows.
	 */
	static CBox page(int p_page) {
		CBox box = new CBox();
		box.set("coFromLink", "Y");
		box.set("coCurrentPage", String.valueOf(p_page));
		box.set("coMaxLine", "2");
		return box;
	}

	/**
	 * Reads NAME from row p_row of a list whose entries are themselves DynamicValueObjects.
	 */
	static String name(DynamicValueObject p_list, int p_row) throws Exception {
		return ((DynamicValueObject) p_list.get(p_row)).get("NAME");
	}

	@Test
	void abstractDaoSelectsInsertsUpdatesAndPages() throws Exception {
		for (int i = 1; i <= 5; i++) {
			new AbstractDAO().insertProcess("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)", new Object[] { Integer.valueOf(i), "dao" + i });
		}
		// The ID is bound as the text "2" against a numeric column, and the update still matches
		// exactly one row.
		assertEquals(1, new AbstractDAO().updateProcess("UPDATE ITEM SET NAME = ? WHERE ID = ?", new Object[] { "changed", "2" }));
		assertEquals("changed", name(new AbstractDAO().selectProcessDvo("SELECT NAME FROM ITEM WHERE ID = ?", new Object[] { "2" }), 0));

		// Page 2 at two rows per page over IDs 1 to 5 leaves only the fifth row, while the total
		// still reports all 5 matches.
		DynamicValueObject last = (DynamicValueObject) new AbstractDAO().selectPageProcess("SELECT ID, NAME FROM ITEM WHERE ID <= 5 ORDER BY ID",
			null, page(2), new DynamicValueObject());
		assertEquals(1, last.size());
		assertEquals("dao5", name(last, 0));
		assertEquals(5, last.getTotalCnt());

		// Anonymous subclasses give plain instances; getConnection with no pool name is expected
		// to reach the same DataSource, since it reads the update made above.
		AbstractMediator mediator = new AbstractMediator() {
		};
		AbstractMediator manual = new AbstractMediator() {
		};
		try (Statement st = mediator.getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT NAME FROM ITEM WHERE ID = 2")) {
			rs.next();
			assertEquals("changed", rs.getString(1));
			// getConnection(false) hands out a connection with auto-commit off; both mediators are
			// closed in finally.
			assertFalse(manual.getConnection(false).getAutoCommit());
		} finally {
			mediator.close();
			manual.close();
		}
	}

	@Test
	void abstractEjbDaoSelectsInsertsUpdatesAndPages() throws Exception {
		AbstractEjbDAO dao = new AbstractEjbDAO() {
		};
		for (int i = 11; i <= 13; i++) {
			// AbstractEjbDAO's insertProcess takes a third argument, passed as null here.
			assertEquals(1, dao.insertProcess("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)", new Object[] { Integer.valueOf(i), "ejb" + i }, null));
		}
		assertEquals(1, dao.updateProcess("UPDATE ITEM SET NAME = ? WHERE ID = ?", new Object[] { "renamed", "12" }));
		DynamicValueObject one = (DynamicValueObject) dao.selectProcess("SELECT NAME FROM ITEM WHERE ID = ?", new Object[] { "12" }, new DynamicValueObject());
		assertEquals("renamed", name(one, 0));

		// Over IDs 11 to 13, page 1 at two per page holds only ID 13.
		DynamicValueObject second = (DynamicValueObject) dao.selectPageProcess("SELECT ID, NAME FROM ITEM WHERE ID > 10 ORDER BY ID",
			null, page(1), new DynamicValueObject());
		assertEquals(1, second.size());
		assertEquals("ejb13", name(second, 0));

		// a batch of Vectors binds each entry's text, numbers included
		dao.insertBatchProcess("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)",
			new Object[] { new Vector(List.of(Integer.valueOf(21), Integer.valueOf(22))), new Vector(List.of("batch21", "batch22")) });
		// The Vectors pair by position, giving rows (21, batch21) and (22, batch22).
		DynamicValueObject batch = (DynamicValueObject) dao.selectProcess("SELECT NAME FROM ITEM WHERE ID > 20 ORDER BY ID", null, new DynamicValueObject());
		assertEquals(2, batch.size());
		assertEquals("batch22", name(batch, 1));
	}
}
