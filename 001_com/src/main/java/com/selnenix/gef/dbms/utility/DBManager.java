/*
 * Hands out JDBC connections by pool name and sets up those pools once, on first use.
 * getConnection lazily calls initDrivers, which builds a DBManager and runs loadDrivers; that
 * method reads the default pool and four extension pools from Configuration and turns each enabled
 * one into a BasicDataSource. Depending on the framework.dbms.dbcp.jndi flag, each data source is
 * either bound into JNDI or wrapped in a DBCP pool registered with the PoolingDriver.
 * getConnection later reads the same flag to pick the matching lookup path. The static instance is
 * the shared state that marks setup as done.
 */
package com.selnenix.gef.dbms.utility;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DataSourceConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * DBMS 접속을 위한 CONNECTION POOLING 관리 클래스
 */
public class DBManager {
	
	/**
	 * Set only by initDrivers, and only after loadDrivers finished without an exception, so a
	 * non-null value means every enabled pool was bound or registered.
	 */
	private static DBManager	instance	= null;

	/**
	* pool-key를 인수로 만들어진 Connection을 return한다.
	* @param key String Connection pool key
	* @exception CException
	*/
	public static Connection getConnection(String key) throws CException {
    	// Configuration is fetched on every call, so the jndi flag is read again here; it must
    	// still match the value loadDrivers saw, or the lookup goes to the wrong registry.
    	Configuration conf = Configuration.getInstance();
    	
        Connection conn = null;

	    //DBManager를 초기화 한다
	    if(instance == null) {
	    	// When setup fails, instance stays null and the caller gets null instead of an
	    	// exception; the next call tries the whole setup again.
	    	if(!initDrivers()) {
    		    return null;
    		}
	    }

		try {
			// In JNDI mode the key is looked up as given, for example "jdbc/main", which matches
			// the name loadDrivers bound through getSubcontext.
			if(conf.getBoolean("framework.dbms.dbcp.jndi")){
		        InitialContext ctx = new InitialContext();
		        DataSource ds = (DataSource)ctx.lookup(key);
				conn = ds.getConnection();
			} else {
				// The PoolingDriver answers URLs with this prefix and uses the rest as the pool
				// name, so key "default" becomes "jdbc:apache:commons:dbcp:default" and reaches
				// the pool registered by createPools under "default".
				conn = DriverManager.getConnection(new StringBuffer("jdbc:apache:commons:dbcp:").append(key).toString());
			}
			return conn;
		} catch(SQLException sqle) {
		    System.out.println(sqle.fillInStackTrace());
		    // An SQLException here usually means no pool was registered under the key; the message
		    // points the user to the pool.enable setting for that key.
		    throw new CException(new StringBuffer(32).append("☞지정된 [").append(key).append("] Pool의  Connection이 null입니다.\nframework.conf의 해당 pool의 framework.dbms.")
		    		.append(key).append(".pool.enable값이 true인지 확인해 주십시오.").toString());
		} catch(NamingException ne) {
			// A NamingException covers a JNDI name that is not bound, or a context that cannot be
			// created.
			throw new CException(new StringBuffer(32).append("☞지정된 [").append(key).append("] 데이터 소스 명이 JNDI에 등록되어있지 않습니다.\nConfiguration과 DataSource명을 확인해 주세요.").toString());
		}
	}

	/**
	 * Init Connection Pool
	 */
	public static synchronized boolean initDrivers() {
		// The method is synchronized and checks again, so threads that all saw a null instance in
		// getConnection still run loadDrivers only once at a time.
		if(instance == null) {
			DBManager connPool = new DBManager();
		    try {
                // The DBManager is built before the pools, and it is published only if every
                // enabled pool was set up; any exception is swallowed and reported as false.
                connPool.loadDrivers();
		    } catch(Exception e){
				return false;
		    }
		    // Pools set up before a failure stay bound or registered even though instance stays
		    // null, so a retry rebinds or registers them again.
		    instance = connPool;
		}
		return true;
	}

	/**
	*
	* Connection Pool을 생성한다.<br><br>
	* 즉, JDBC드라이버를 등록한다.
	* @exception CException
	*/
	@SuppressWarnings("unchecked")
	private void loadDrivers() throws CException {
        // One variable is reused for all five blocks; each enabled block gives it a new data
        // source, so pools never share settings.
        BasicDataSource bds = null;
        
		try {
			// The context is created even when the jndi flag is off, so a failing InitialContext
			// aborts setup in either mode.
			InitialContext ctx = new InitialContext();
			Configuration conf = Configuration.getInstance();
			
			/**
			 * 기본 pool 생성.
			 */
			if(conf.getBoolean("framework.dbms.default.pool.enable")) {
                bds = new BasicDataSource();
                
                // These values come straight from configuration; getInt and getBoolean parse the
                // pool limits and connection defaults that createPools later copies.
                bds.setDriverClassName(conf.get("framework.dbms.default.driver"));
                bds.setUrl(conf.get("framework.dbms.default.url"));
                bds.setUsername(conf.get("framework.dbms.default.user"));
                bds.setPassword(conf.get("framework.dbms.default.password"));
                bds.setMaxActive(conf.getInt("framework.dbms.default.maxActive"));
                bds.setMaxIdle(conf.getInt("framework.dbms.default.maxIdle"));
                bds.setMaxWait(conf.getInt("framework.dbms.default.maxWait"));
                bds.setDefaultAutoCommit(conf.getBoolean("framework.dbms.default.defaultAutoCommit"));
                bds.setDefaultReadOnly(conf.getBoolean("framework.dbms.default.defaultReadOnly"));

                if(conf.getBoolean("framework.dbms.dbcp.jndi")){
                    
    				// A name with a slash is split at the first slash: for "jdbc/main" the
    				// subcontext "jdbc" is fetched or created, and "main" is bound inside it.
    				if(conf.get("framework.dbms.default.pool").indexOf("/") != -1) {
    					Context ct = getSubcontext(ctx, conf.get("framework.dbms.default.pool").substring(0, conf.get("framework.dbms.default.pool").indexOf("/")));
    					ct.rebind(conf.get("framework.dbms.default.pool").substring(conf.get("framework.dbms.default.pool").indexOf("/")+1), bds);
    				} else {
                        // rebind replaces any object already bound under the name, so running
                        // setup again does not fail on a duplicate name.
                        ctx.rebind(conf.get("framework.dbms.default.pool"), bds);
                    }

                } else {
                    // Outside JNDI mode the pool name from configuration becomes the key that
                    // getConnection appends to the dbcp URL.
                    createPools(conf.get("framework.dbms.default.pool"), bds);
                }

    			// Logged only after the bind or registration returned, so each log line marks a
    			// pool that is ready.
    			Log.main.println(new StringBuffer(32).append("Initialized pool : ").append(conf.get("framework.dbms.default.pool")).toString());
			}

			/**
			 * 확장 pool 1 생성.
			 */
			if(conf.getBoolean("framework.dbms.extends1.pool.enable")) {
                bds = new BasicDataSource();
                
                bds.setDriverClassName(conf.get("framework.dbms.extends1.driver"));
                bds.setUrl(conf.get("framework.dbms.extends1.url"));
                bds.setUsername(conf.get("framework.dbms.extends1.user"));
                bds.setPassword(conf.get("framework.dbms.extends1.password"));
                bds.setMaxActive(conf.getInt("framework.dbms.extends1.maxActive"));
                bds.setMaxIdle(conf.getInt("framework.dbms.extends1.maxIdle"));
                bds.setMaxWait(conf.getInt("framework.dbms.extends1.maxWait"));
                bds.setDefaultAutoCommit(conf.getBoolean("framework.dbms.extends1.defaultAutoCommit"));
                bds.setDefaultReadOnly(conf.getBoolean("framework.dbms.extends1.defaultReadOnly"));

                if(conf.getBoolean("framework.dbms.dbcp.jndi")){

    				if(conf.get("framework.dbms.extends1.pool").indexOf("/") != -1) {
    					Context ct = getSubcontext(ctx, conf.get("framework.dbms.extends1.pool").substring(0, conf.get("framework.dbms.extends1.pool").indexOf("/")));
    					ct.rebind(conf.get("framework.dbms.extends1.pool").substring(conf.get("framework.dbms.extends1.pool").indexOf("/")+1), bds);
    				} else {
                        ctx.rebind(conf.get("framework.dbms.extends1.pool"), bds);
                    }

                } else {
                    createPools(conf.get("framework.dbms.extends1.pool"), bds);
                }

    			Log.main.println(new StringBuffer(32).append("Initialized pool : ").append(conf.get("framework.dbms.extends1.pool")).toString());
			}

			/**
			 * 확장 pool 2 생성.
			 */
			if(conf.getBoolean("framework.dbms.extends2.pool.enable")) {
                bds = new BasicDataSource();
                
                bds.setDriverClassName(conf.get("framework.dbms.extends2.driver"));
                bds.setUrl(conf.get("framework.dbms.extends2.url"));
                bds.setUsername(conf.get("framework.dbms.extends2.user"));
                bds.setPassword(conf.get("framework.dbms.extends2.password"));
                bds.setMaxActive(conf.getInt("framework.dbms.extends2.maxActive"));
                bds.setMaxIdle(conf.getInt("framework.dbms.extends2.maxIdle"));
                bds.setMaxWait(conf.getInt("framework.dbms.extends2.maxWait"));
                bds.setDefaultAutoCommit(conf.getBoolean("framework.dbms.extends2.defaultAutoCommit"));
                bds.setDefaultReadOnly(conf.getBoolean("framework.dbms.extends2.defaultReadOnly"));

                if(conf.getBoolean("framework.dbms.dbcp.jndi")){

    				if(conf.get("framework.dbms.extends2.pool").indexOf("/") != -1) {
    					Context ct = getSubcontext(ctx, conf.get("framework.dbms.extends2.pool").substring(0, conf.get("framework.dbms.extends2.pool").indexOf("/")));
    					ct.rebind(conf.get("framework.dbms.extends2.pool").substring(conf.get("framework.dbms.extends2.pool").indexOf("/")+1), bds);
    				} else {
                        ctx.rebind(conf.get("framework.dbms.extends2.pool"), bds);
                    }

                } else {
                    createPools(conf.get("framework.dbms.extends2.pool"), bds);
                }

    			Log.main.println(new StringBuffer(32).append("Initialized pool : ").append(conf.get("framework.dbms.extends2.pool")).toString());
			}

			/**
			 * 확장 pool 3 생성.
			 */
			if(conf.getBoolean("framework.dbms.extends3.pool.enable")) {
                bds = new BasicDataSource();
                
                bds.setDriverClassName(conf.get("framework.dbms.extends3.driver"));
                bds.setUrl(conf.get("framework.dbms.extends3.url"));
                bds.setUsername(conf.get("framework.dbms.extends3.user"));
                bds.setPassword(conf.get("framework.dbms.extends3.password"));
                bds.setMaxActive(conf.getInt("framework.dbms.extends3.maxActive"));
                bds.setMaxIdle(conf.getInt("framework.dbms.extends3.maxIdle"));
                bds.setMaxWait(conf.getInt("framework.dbms.extends3.maxWait"));
                bds.setDefaultAutoCommit(conf.getBoolean("framework.dbms.extends3.defaultAutoCommit"));
                bds.setDefaultReadOnly(conf.getBoolean("framework.dbms.extends3.defaultReadOnly"));

                if(conf.getBoolean("framework.dbms.dbcp.jndi")){

    				if(conf.get("framework.dbms.extends3.pool").indexOf("/") != -1) {
    					Context ct = getSubcontext(ctx, conf.get("framework.dbms.extends3.pool").substring(0, conf.get("framework.dbms.extends3.pool").indexOf("/")));
    					ct.rebind(conf.get("framework.dbms.extends3.pool").substring(conf.get("framework.dbms.extends3.pool").indexOf("/")+1), bds);
    				} else {
                        ctx.rebind(conf.get("framework.dbms.extends3.pool"), bds);
                    }

                } else {
                    createPools(conf.get("framework.dbms.extends3.pool"), bds);
                }

    			Log.main.println(new StringBuffer(32).append("Initialized pool : ").append(conf.get("framework.dbms.extends3.pool")).toString());
			}

			/**
			 * 확장 pool 4 생성.
			 */
			if(conf.getBoolean("framework.dbms.extends4.pool.enable")) {
                bds = new BasicDataSource();
                
                bds.setDriverClassName(conf.get("framework.dbms.extends4.driver"));
                bds.setUrl(conf.get("framework.dbms.extends4.url"));
                bds.setUsername(conf.get("framework.dbms.extends4.user"));
                bds.setPassword(conf.get("framework.dbms.extends4.password"));
                bds.setMaxActive(conf.getInt("framework.dbms.extends4.maxActive"));
                bds.setMaxIdle(conf.getInt("framework.dbms.extends4.maxIdle"));
                bds.setMaxWait(conf.getInt("framework.dbms.extends4.maxWait"));
                bds.setDefaultAutoCommit(conf.getBoolean("framework.dbms.extends4.defaultAutoCommit"));
                bds.setDefaultReadOnly(conf.getBoolean("framework.dbms.extends4.defaultReadOnly"));

                if(conf.getBoolean("framework.dbms.dbcp.jndi")){

    				if(conf.get("framework.dbms.extends4.pool").indexOf("/") != -1) {
    					Context ct = getSubcontext(ctx, conf.get("framework.dbms.extends4.pool").substring(0, conf.get("framework.dbms.extends4.pool").indexOf("/")));
    					ct.rebind(conf.get("framework.dbms.extends4.pool").substring(conf.get("framework.dbms.extends4.pool").indexOf("/")+1), bds);
    				} else {
                        ctx.rebind(conf.get("framework.dbms.extends4.pool"), bds);
                    }

                } else {
                    createPools(conf.get("framework.dbms.extends4.pool"), bds);
                }

    			Log.main.println(new StringBuffer(32).append("Initialized pool : ").append(conf.get("framework.dbms.extends4.pool")).toString());
			}
		} catch (Exception e) {
			// Any failure in any block ends up here; later blocks are skipped and the cause is
			// wrapped in a CException so initDrivers can report false.
			Log.err.println(new StringBuffer(32).append("Can't initialize pool : ").append(e.fillInStackTrace()).toString());
			throw new CException(e.getMessage(), e);
		}
	}

	/**
	 * 이미 있는 JNDI 하위 컨텍스트를 돌려주고, 없으면 만든다. 이름 앞부분이 같은 pool들이 함께 쓴다.
	 */
	private Context getSubcontext(Context p_ctx, String p_name) throws NamingException {
		try {
			// A second pool under the same prefix finds the subcontext made by the first and binds
			// next to it.
			return (Context) p_ctx.lookup(p_name);
		} catch (NameNotFoundException nnfe) {
			// Only a missing name leads to creation; other naming errors reach the caller.
			return p_ctx.createSubcontext(p_name);
		}
	}

	/**
	*
	* dbcp 기반의 pool 을 생성한다.
	* @param pool pool의 이름 
	* @param bds Database source class
	* @exception Exception
	*/
	private void createPools(String pool, BasicDataSource bds) throws Exception {
		try {
			ConnectionFactory connectionFactory = null;
			
			// The pool is created without an object factory; the PoolableConnectionFactory built
			// below attaches itself to it.
			GenericObjectPool connectionPool = new GenericObjectPool(null);
					
			// The object pool gets the same active, idle and wait limits as the data source it
			// wraps.
			connectionPool.setMaxActive(bds.getMaxActive());
			connectionPool.setMaxIdle(bds.getMaxIdle());
			connectionPool.setMaxWait(bds.getMaxWait());

			// Each pooled connection is opened through bds, so connections pass through the
			// BasicDataSource before this outer pool holds them.
			connectionFactory = new DataSourceConnectionFactory(bds);

			try {
				// The arguments are no statement pool, no validation query, read-only false and
				// auto-commit true; these two flags are passed here, not copied from bds.
				new PoolableConnectionFactory(connectionFactory, connectionPool, null, null, false, true);
			} catch(Exception e) {
	            Log.err.println(new StringBuffer(32).append("Create Pool Exception [ ").append(pool).append(" ] : ").append(e.fillInStackTrace()).toString());
				// When the factory cannot be built, the error is logged and nothing is registered,
				// so getConnection for this name later gets an SQLException.
				return;
			}

			// Loading the class makes the PoolingDriver register itself with DriverManager, so
			// getDriver can find it by the dbcp URL prefix.
			Class.forName("org.apache.commons.dbcp.PoolingDriver");
			PoolingDriver driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");

			// Registering under the configured name lets the DriverManager URL in getConnection
			// resolve to this pool.
			driver.registerPool(pool, connectionPool);

		} catch (Exception e) {
			// The exception is rethrown unchanged, so loadDrivers wraps it into a CException.
			throw e;
		}
	}

}
