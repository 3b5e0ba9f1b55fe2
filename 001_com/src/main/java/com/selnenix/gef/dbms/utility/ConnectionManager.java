/*
 * Obtains JDBC connections from data sources found through JNDI, resolving the name in one of
 * three ways. It uses a configured pool key, a configured prefix plus a caller-given name, or
 * java:comp/env/ plus the caller's name. The boolean overloads also set auto-commit before
 * returning. Callers close each returned connection with closeConnection.
 */
package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.ConfException;
import com.selnenix.gef.core.log.Log;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Hands out pooled connections looked up through JNDI. The InitialContext is created once and
 * shared; each call looks up its own data source.
 */
public class ConnectionManager {
	static Context ctx = null;
	
	/**
	 * Private, so no instances are created outside the class; every member is static.
	 */
	private ConnectionManager(){}

	public static Connection getConnection() throws CException
	{
		String url = "";

		try{
			Configuration conf = Configuration.getInstance();
			// The configured value is the full JNDI name passed to lookup; a configuration error
			// becomes a CException that keeps only the message.
			url = conf.get("framework.dbms.default.pool");
		}catch (ConfException ce){
			throw new CException(ce.getMessage());
		}
		Connection conn;
		try {
			if(ctx == null)	ctx = new InitialContext();
			// Each call repeats the lookup; a name not bound in the context raises
			// NamingException.
			DataSource ds = (DataSource) ctx.lookup(url);
			conn = ds.getConnection();
			return conn;
		} catch(NamingException ne) {
			throw new CException(ne.getMessage(),ne);
		}
			catch (SQLException sqle) {
			throw new CException(sqle.getMessage(),sqle);
		}
	}
	/**
	 *  @param p_dsName jndi이름을 통해 데이타 소스연결
	 *  @return Connection
	 */
	public static Connection getConnectionMediater(String p_dsName) throws CException {

		try{
			Connection conn;

			if(ctx == null) ctx = new InitialContext();
			Configuration conf = Configuration.getInstance();
			// The prefix is trimmed before p_dsName is appended, so prefix "jdbc/ " and name
			// "orders" look up "jdbc/orders".
			DataSource ds = (DataSource) ctx.lookup(conf.get("framework.dbms.default.pool.jndi.prefix").trim() + p_dsName );
			conn = ds.getConnection();
			return conn;
		}
		catch(NamingException ne) {

			Log.err.println("NE : " + ne.getMessage());
			throw new CException(ne.getMessage(),ne);
		}
		catch (SQLException sqle) {
			Log.err.println("SQLE : " + sqle.getMessage());
			throw new CException(sqle.getMessage(),sqle);
		}
	}
	/**
	 *  @param p_dsName jndi이름을 통해 데이타 소스연결
	 *  @param p_bool 오토커밋 여부
	 *  @return Connection
	 */
	public static Connection getConnectionMediater(String p_dsName, boolean p_bool) throws CException {
		try{
			Connection conn = null;
			if(ctx == null) ctx = new InitialContext();		
			Configuration conf = Configuration.getInstance();
			DataSource ds = (DataSource) ctx.lookup(conf.get("framework.dbms.default.pool.jndi.prefix").trim() + p_dsName );
			conn = ds.getConnection();
			// Auto-commit is set on the fresh connection; with false, the caller must commit or
			// roll back.
			conn.setAutoCommit(p_bool);
			return conn;
		}catch(NamingException ne) {
			throw new CException(ne.getMessage(),ne);
		}
		catch (SQLException sqle) {
			throw new CException(sqle.getMessage(),sqle);
		}
	}
	public static Connection getConnection(String p_conName) throws CException
	{
		String url = "";
		try{
			Configuration conf = Configuration.getInstance();
			// p_conName selects the key, so "report" reads framework.dbms.report.pool.
			url = conf.get("framework.dbms."+p_conName+".pool");

		}catch (ConfException ce){
			
			throw new CException(ce.getMessage());
		}
		Connection conn;
		try {
			if(ctx == null)	ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup(url);
			conn = ds.getConnection();
			return conn;
		} catch(NamingException ne) {
			Log.err.println("NE : " + ne.getMessage());
			throw new CException(ne.getMessage(),ne);
		}
		catch (SQLException sqle) {
			Log.err.println("SQLE : " + sqle.getMessage());
			throw new CException(sqle.getMessage(),sqle);
		}
	}

	public static Connection getConnection(String p_conName, boolean p_bool) throws CException {

		// Unlike the one-argument form, this one skips configuration: p_conName is looked up
		// directly under java:comp/env/.
		String url = p_conName;
		try {
			if(ctx == null)	ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup("java:comp/env/" + url);
			Connection conn = ds.getConnection();
			conn.setAutoCommit(p_bool);

			return conn;
		} catch(NamingException ne) {
			throw new CException(ne.getMessage(),ne);
		}
		catch (SQLException sqle) {
			throw new CException(sqle.getMessage(),sqle);
		}
	}
	public static void closeConnection(Connection p_con) throws CException
	{
		try {
			p_con.close();
		} catch (SQLException sqle) {
			// Error code, SQL state, message and stack are logged before the exception is rethrown
			// as a CException.
			Log.err.println("SQLException Code in ConnectionManager.closeConnection : "+sqle.getErrorCode());
			Log.err.println("SQLException Status in ConnectionManager.closeConnection : "+sqle.getSQLState());
			Log.err.println("SQLException Message in ConnectionManager.closeConnection : "+sqle.getMessage());
			Log.err.println("Stack Trace : "+sqle.fillInStackTrace());
			throw new CException(sqle.getMessage(),sqle);
		}
	}	
}
