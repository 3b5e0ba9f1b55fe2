/*
 * Opens a direct connection with the key h2 from the framework.db.conn.<key>.* settings and checks
 * that it answers a query. The connection is closed through DBConnection.close in finally. A key
 * with no settings must raise CException.
 */
package com.selnenix.gef.dbms.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selnenix.gef.core.exception.CException;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** A direct connection from framework.db.conn.<key>.*. */
class DBConnectionTest {

	@Test
	void connectsByKey() throws Exception {
		Connection conn = DBConnection.getConnection("h2");
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT 1 FROM DUAL")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		} finally {
			DBConnection.close(conn);
		}
		assertThrows(CException.class, () -> DBConnection.getConnection("nokey"));
	}
}
