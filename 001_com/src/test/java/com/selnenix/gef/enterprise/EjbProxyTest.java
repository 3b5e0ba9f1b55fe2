/*
 * Runs a small EJB command through each EjbProxy entry point on the embedded container, then
 * counts ITEM rows to see whether a failing command's insert was undone. Without a transaction the
 * row stays. With controlTxn, controlTxn2PC and controlTxnRemote a failure leaves no row. Each
 * test uses its own IDs so they do not collide in the shared table.
 */
package com.selnenix.gef.enterprise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.enterprise.dao.AbstractDAO;
import com.selnenix.gef.enterprise.ejb.EJB;
import com.selnenix.gef.enterprise.proxy.EjbProxy;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An EJB command run by EjbProxy through the session beans of the embedded container. */
class EjbProxyTest {
	/**
	 * DataSource returned by start, used to count rows outside the proxied call.
	 */
	static DataSource ds;

	@BeforeAll
	static void container() throws Exception {
		ds = EjbContainer.start();
	}

	/** Inserts a row through AbstractDAO, then fails with a BizException when asked. */
	static class InsertItem extends EJB {
		private static final long serialVersionUID = 1L;
		final int id;
		final boolean fail;

		InsertItem(int p_id, boolean p_fail) {
			id = p_id;
			fail = p_fail;
		}

		/**
		 * The insert runs before the failure check, so a rollback seen by the tests undoes a row
		 * that really was written.
		 */
		public Object process() throws CException {
			new AbstractDAO().insertProcess("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)", new Object[] { Integer.valueOf(id), "item" + id });
			if (fail) {
				throw new BizException("실패 " + id);
			}
			return "saved " + id;
		}
	}

	static int rows(int p_id) throws Exception {
		return EjbContainer.count(ds, "ID = " + p_id);
	}

	@Test
	void runsWithoutATransaction() throws Exception {
		assertEquals("saved 1", EjbProxy.controlNoTxn(new InsertItem(1, false)));
		assertEquals(1, rows(1));
		assertThrows(BizException.class, () -> EjbProxy.controlNoTxn(new InsertItem(2, true)));
		// The failed command's row remains: with no transaction nothing undoes the insert before
		// the BizException.
		assertEquals(1, rows(2));
	}

	@Test
	void commitsOrRollsBackTheContainersTransaction() throws Exception {
		assertEquals("saved 11", EjbProxy.controlTxn(new InsertItem(11, false)));
		assertEquals(1, rows(11));
		// The BizException reaches the caller with its own message, and the row for 12 is rolled
		// back.
		BizException be = assertThrows(BizException.class, () -> EjbProxy.controlTxn(new InsertItem(12, true)));
		assertEquals("실패 12", be.getMessage());
		assertEquals(0, rows(12));
	}

	@Test
	void commitsOrRollsBackAUserTransaction() throws Exception {
		assertEquals("saved 21", EjbProxy.controlTxn2PC(new InsertItem(21, false)));
		assertEquals(1, rows(21));
		assertThrows(BizException.class, () -> EjbProxy.controlTxn2PC(new InsertItem(22, true)));
		assertEquals(0, rows(22));
	}

	@Test
	void runsThroughTheRemoteBean() throws Exception {
		assertEquals("saved 31", EjbProxy.controlNoTxnRemote(new InsertItem(31, false)));
		assertEquals("saved 32", EjbProxy.controlTxnRemote(new InsertItem(32, false)));
		assertEquals(2, rows(31) + rows(32));
		// Through the remote bean the test only requires some CException, and the insert of 33
		// must be rolled back.
		assertThrows(CException.class, () -> EjbProxy.controlTxnRemote(new InsertItem(33, true)));
		assertEquals(0, rows(33));
	}
}
