/*
 * Opens a direct, unpooled JDBC connection through DriverManager, using the driver, URL, user and
 * password read from configuration under a caller-chosen key.
 */
package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection 객체를 생성한다.
 */
public class DBConnection
{

	public static Connection getConnection (String p_key) throws CException
	{

		Configuration conf   = Configuration.getInstance();
		Connection    conn   = null;

		try
		{

			/*
				파라미터로 넘어온 key 값을 이용하여 아래 설정에서 db connection 정보를 읽어온다.
				framework.db.conn.[key].driver
				framework.db.conn.[key].url
				framework.db.conn.[key].user
				framework.db.conn.[key].password
			*/
			Class.forName(conf.get("framework.db.conn." + p_key + ".driver"));

			String url     = conf.get("framework.db.conn." + p_key + ".url");
			String user    = conf.get("framework.db.conn." + p_key + ".user");
			String passwd  = conf.get("framework.db.conn." + p_key + ".password");

			// The driver class is loaded first so DriverManager can match it to the URL; a load or
			// connect failure is wrapped in CException.
			conn = DriverManager.getConnection(url, user, passwd);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new CException(cnfe);
		}
		catch (SQLException sqle)
		{
			throw new CException(sqle);
		}

		return conn;
	}

	/**
	 * Closes quietly: an SQLException from close is discarded, so callers get no signal.
	 */
	public static void close (Connection p_conn)
	{
		try
		{
			p_conn.close();
		}
		catch (SQLException sqle) {}
	}
}
