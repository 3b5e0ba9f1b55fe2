/*
 * Prepares the EJB tier tests. start writes a copy of framework.conf that names the container's
 * DataSource as the default pool and turns DBCP off, and points the framework.conf property at
 * that copy. It then starts an OpenEJB local context that declares an in-memory H2 DataSource in
 * Oracle mode and creates the ITEM table. count queries ITEM through the same DataSource.
 */
package com.selnenix.gef.enterprise;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The embedded EJB container (OpenEJB) of the EJB tier tests, with the H2 DataSource it binds as
 * openejb:Resource/jdbc/oracleDS; this JVM's framework.conf names that DataSource and the container, without DBCP.
 */
class EjbContainer {
	/**
	 * JNDI name under which OpenEJB exposes the resource declared below as jdbc/oracleDS; the
	 * rewritten configuration uses it as the default pool.
	 */
	static final String DS = "openejb:Resource/jdbc/oracleDS";

	static DataSource start() throws Exception {
		Path conf = Paths.get("ejb-framework.conf");
		String text = new String(Files.readAllBytes(Paths.get(System.getProperty("framework.conf"))), StandardCharsets.ISO_8859_1)
			.replace("framework.dbms.default.pool=jdbc/oracleDS", "framework.dbms.default.pool=" + DS)
			.replace("framework.dbms.dbcp.use=true", "framework.dbms.dbcp.use=false")
			+ "\nframework.default.ejb.contextFactory=org.apache.openejb.core.LocalInitialContextFactory"
			+ "\nframework.default.ejb.providerUrl=ejbd://127.0.0.1:4201\n";
		Files.write(conf, text.getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("framework.conf", conf.toAbsolutePath().toString());

		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		// The keys starting with jdbc/oracleDS declare the resource OpenEJB creates.
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so ITEM outlives each single connection.
		p.put("jdbc/oracleDS", "new://Resource?type=DataSource");
		p.put("jdbc/oracleDS.JdbcDriver", "org.h2.Driver");
		p.put("jdbc/oracleDS.JdbcUrl", "jdbc:h2:mem:ejb;MODE=Oracle;DB_CLOSE_DELAY=-1");
		p.put("jdbc/oracleDS.UserName", "sa");
		p.put("jdbc/oracleDS.Password", "");
		DataSource ds = (DataSource) new InitialContext(p).lookup(DS);
		try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE ITEM (ID NUMBER(5) PRIMARY KEY, NAME VARCHAR2(20))");
		}
		return ds;
	}

	/**
	 * Counts ITEM rows matching p_where, which is appended to the SQL as raw text, on a connection
	 * opened and closed for this call.
	 */
	static int count(DataSource p_ds, String p_where) throws Exception {
		try (Connection conn = p_ds.getConnection(); Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ITEM WHERE " + p_where)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
