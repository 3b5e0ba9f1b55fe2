package com.selnenix.gef.dbms.mediator;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.dbms.utility.ConnectionManager;
import com.selnenix.gef.dbms.utility.DBManager;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * 메인 프로퍼티에 등록되어 있는 DB_Connection Pool에 대해서 자동적으로 커넥션을 얻는다.
 * 2개 이상의 다중 DB를 동시에 사용할 경우 AbstractMediator를 활용하면 편리하다.
 *
 * <pre>
 *<h3>■ 사용 예 ■</h3>
 * 1. AbstractMediator를 상속받는다.
 * public class Mediator extends AbstractMediator {
 *		private static Mediator instance = null;
 *		public Mediator() {}
 *		public static Mediator getInstance(){
 *			if (instance == null){
 *				instance = new Mediator();
 *			}
 *		return instance;
 *		}
 *	}
 * 2. 필요할 경우 Override 한다.
 * </pre>
 */
public class AbstractMediator{	
	/**
	 * 프레임워크 Property 얻고 제어하기 위한 클래스 인스턴스
	 */
	Configuration conf = null;
	/**
	 * Connection이 이미 설정되어 있는지 혹은 최초 사용인지 판별하기 위한 변수
	 */
	Connection connDefault = null;
	/**
	 *	Connection이 이미 설정되어 있는지 혹은 최초 사용인지 판별하기 위한 변수
	 */
	Connection connExtends1 = null;
	/**
	 * Connection이 이미 설정되어 있는지 혹은 최초 사용인지 판별하기 위한 변수
	 */
	Connection connExtends2 = null;
	/**
	 * Connection이 이미 설정되어 있는지 혹은 최초 사용인지 판별하기 위한 변수
	 */
	Connection connExtends3 = null;
	/**
	 * Connection이 이미 설정되어 있는지 혹은 최초 사용인지 판별하기 위한 변수
	 */
	Connection connExtends4 = null;
		
	/**
	* <pre>
	* <h3>■ 서비스 설명 ■</h3>
	* conf의 framework.dbms.default.pool에 설정되어 있는 Connection Property를 기본으로 Connection을 얻는다. 이미 커넥션이 있다면 그것을 사용한다.
	*
	* <h3>■ 리턴값 ■</h3>
	* Connection 객체
	* </pre>
	*/
	public synchronized Connection getConnection() throws CException{	
		// The configuration instance is fetched again on every call, so pool names and the dbcp
		// flag are read at call time rather than once.
		conf = Configuration.getInstance();
		// initializeConnection assigns connDefault itself, so connDefault is read only after that
		// call returns.
		if(conf.getBoolean("framework.dbms.dbcp.use")) {
			if(connDefault == null){				
				initializeConnection(conf.get("framework.dbms.default.pool"));
			}
			return connDefault;
		}
		// 만일 이 클래스를 통해 처음으로 Connection을 얻는 것이라면 Connection을 
		// 얻어서 connDefault로 할당한다. 만일 이미 클래스 내 connDefault가 얻어진 
		// Connection을 가지고 있다면 새로 만들지 않고 기존에 만들어져 있는 것을 사용한다.
		if(connDefault == null){
			// Without dbcp, the default connection comes from ConnectionManager.getConnection
			// rather than getConnectionMediater, which the named overloads use.
			connDefault = ConnectionManager.getConnection();
		}
		return connDefault;
	}
	
	/**
	* <pre>
	* <h3>■ 서비스 설명 ■</h3>
	* conf의 framework.dbms.default.pool에 설정되어 있는 Connection Property를 기본으로 Connection을 얻고 autoCommit을 설정한다. 이미 커넥션이 있다면 그것을 사용한다.
	*
	* <h3>■ 리턴값 ■</h3>
	* Connection 객체
	* </pre>
	*/
	public synchronized Connection getConnection(boolean autoCommit) throws CException{	
		conf = Configuration.getInstance();
		
		if(conf.getBoolean("framework.dbms.dbcp.use")) {
			if(connDefault == null){				
				initializeConnection(conf.get("framework.dbms.default.pool"));
			}	
			try {
				// Auto-commit is applied on every call, including to a cached connection. The flag
				// from the most recent caller therefore holds for everyone sharing this
				// connection.
				connDefault.setAutoCommit(autoCommit);	
			} catch (SQLException sqle) {
			}			
			return connDefault;
		}
		// 만일 이 클래스를 통해 처음으로 Connection을 얻는 것이라면 Connection을 
		// 얻어서 connDefault로 할당한다. 만일 이미 클래스 내 connDefault가 얻어진 
		// Connection을 가지고 있다면 새로 만들지 않고 기존에 만들어져 있는 것을 사용한다.
		if(connDefault == null){
			connDefault = ConnectionManager.getConnection();
		}	
		try {
			connDefault.setAutoCommit(autoCommit);	
		} catch (SQLException sqle) {
		}			
		return connDefault;
	}
	
	/**
	* <pre>
	* <h3>■ 서비스 설명 ■</h3>
	* dsName과 일치하는 conf의 pool 설정으로 Connection을 얻는다. 이미 커넥션이 있다면 그것을 사용한다.
	*
	* <h3>■ 리턴값 ■</h3>
	* Connection 객체
	* </pre>
	*/
	public synchronized Connection getConnection(String dsName ) throws CException{	
		conf = Configuration.getInstance();
		PrintWriter out = null;
		// When main-log tracing is off, pool messages go to the info log. When tracing is on, they
		// go to the main log.
		if (!conf.getBoolean("framework.log.main.trace") ) {
			out = Log.info;
		} else {
			out = Log.main;
		}	
		
		// Every requested name is logged before it is checked against the configuration, so
		// unknown names also appear in the log.
		out.println("pool name : " + dsName);
		
		// With dbcp enabled, connections come from DBManager through initializeConnection, which
		// fills the field as a side effect. Otherwise they come from
		// ConnectionManager.getConnectionMediater and are assigned here directly.
		if(conf.getBoolean("framework.dbms.dbcp.use")) {
			//  extends1 pool에 접속하고자 할 경우
			if (conf.get("framework.dbms.extends1.pool").equals(dsName)){
				// Once a field is set, later calls return the same connection without asking the
				// pool again. This holds until close clears the field.
				if(connExtends1 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				return connExtends1;
			// extends2 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends2.pool").equals(dsName)){
				if(connExtends2 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				return connExtends2;
			// extends3 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends3.pool").equals(dsName)){
				if(connExtends3 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
			
				return connExtends3;
			// extends4 pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.extends4.pool").equals(dsName)){
				if(connExtends4 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				return connExtends4;
			// default pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.default.pool").equals(dsName)){
				if(connDefault == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}	
				return connDefault;
			// 받아들여진 파라메터의 값이 conf에 설정된 값과 다를경우 에러를 내뱉는다.
			} else {
				// Nothing is cached for an unregistered name, so every retry with that name fails
				// the same way.
				throw new BizException("\n☞ 입력하신 ["+dsName+"] Connection Pool이 등록되어있지 않습니다.\nframework.conf를 확인해 주십시오.");
			}
		} else {
			//  extends1 pool에 접속하고자 할 경우
			if (conf.get("framework.dbms.extends1.pool").equals(dsName)){
				if(connExtends1 == null){
					connExtends1 = ConnectionManager.getConnectionMediater(dsName);
				}
				return connExtends1;
				// extends2 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends2.pool").equals(dsName)){
				if(connExtends2 == null){
					connExtends2 = ConnectionManager.getConnectionMediater(dsName);
				}
				return connExtends2;
				// extends3 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends3.pool").equals(dsName)){
				if(connExtends3 == null){
					connExtends3 = ConnectionManager.getConnectionMediater(dsName);
				}
				
				return connExtends3;
				// extends4 pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.extends4.pool").equals(dsName)){
				if(connExtends4 == null){
					connExtends4 = ConnectionManager.getConnectionMediater(dsName);
				}
				return connExtends4;
				// default pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.default.pool").equals(dsName)){
				if(connDefault == null){
					connDefault = ConnectionManager.getConnectionMediater(dsName);
				}	
				return connDefault;
				// 받아들여진 파라메터의 값이 conf에 설정된 값과 다를경우 에러를 내뱉는다.
			} else {
				throw new BizException("\n☞ 입력하신 ["+dsName+"] Connection Pool이 등록되어있지 않습니다.\nframework.conf를 확인해 주십시오.");
			}
		}
	}
	
	/**
	* <pre>
	* <h3>■ 서비스 설명 ■</h3>
	* dsName과 일치하는 conf의 pool 설정으로 Connection을 얻고 autoCommit을 설정한다. 이미 커넥션이 있다면 그것을 사용한다.
	*
	* <h3>■ 리턴값 ■</h3>
	* Connection 객체
	* </pre>
	*/
	public synchronized Connection getConnection(String dsName, boolean autoCommit) throws CException{	
		conf = Configuration.getInstance();
		PrintWriter out = null;
		if (!conf.getBoolean("framework.log.main.trace") ) {
		 out = Log.info;
		} else {
		 out = Log.main;
        }	
		out.println("pool name : " + dsName);
		
		if(conf.getBoolean("framework.dbms.dbcp.use")) {
			//  extends1 pool에 접속하고자 할 경우
			if (conf.get("framework.dbms.extends1.pool").equals(dsName)){
				if(connExtends1 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				try {
					connExtends1.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}				
				return connExtends1;
				// extends2 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends2.pool").equals(dsName)){
				if(connExtends2 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				
				try {
					connExtends2.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}
				return connExtends2;
				// extends3 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends3.pool").equals(dsName)){
				if(connExtends3 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				
				try {
					connExtends3.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}				
				return connExtends3;
				// extends4 pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.extends4.pool").equals(dsName)){
				if(connExtends4 == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				try {
					connExtends4.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}	
				return connExtends4;
				// default pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.default.pool").equals(dsName)){
				if(connDefault == null){
					out.println("init pool : " + dsName);
					initializeConnection(dsName);
				}
				try {
					connDefault.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}	
				return connDefault;
				// 받아들여진 파라메터의 값이 conf에 설정된 값과 다를경우 에러를 내뱉는다.
			} else {
				throw new BizException("\n☞ 입력하신 ["+dsName+"] Connection Pool이 등록되어있지 않습니다.\nframework.conf를 확인해 주십시오.");
			}
		} else {
			//  extends1 pool에 접속하고자 할 경우
			if (conf.get("framework.dbms.extends1.pool").equals(dsName)){
				if(connExtends1 == null){
					connExtends1 = ConnectionManager.getConnectionMediater(dsName);
				}
				
				try {
					connExtends1.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}
				return connExtends1;
				// extends2 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends2.pool").equals(dsName)){
				if(connExtends2 == null){
					connExtends2 = ConnectionManager.getConnectionMediater(dsName);
				}

				try {
					connExtends2.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}								
				return connExtends2;
				// extends3 pool에 접속하고자 할 경우
			} else if (conf.get("framework.dbms.extends3.pool").equals(dsName)){
				if(connExtends3 == null){
					connExtends3 = ConnectionManager.getConnectionMediater(dsName);
				}
				try {
					connExtends3.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}	
				return connExtends3;
				// extends4 pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.extends4.pool").equals(dsName)){
				if(connExtends4 == null){
					connExtends4 = ConnectionManager.getConnectionMediater(dsName);
				}
				
				try {
					connExtends4.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}	
				return connExtends4;
				// default pool에 접속하고자 할 경우
			}else if (conf.get("framework.dbms.default.pool").equals(dsName)){
				if(connDefault == null){
					connDefault = ConnectionManager.getConnectionMediater(dsName);
				}
				
				try {
					connDefault.setAutoCommit(autoCommit);	
				} catch (SQLException sqle) {
				}
				return connDefault;
				// 받아들여진 파라메터의 값이 conf에 설정된 값과 다를경우 에러를 내뱉는다.
			} else {
				throw new BizException("\n☞ 입력하신 ["+dsName+"] Connection Pool이 등록되어있지 않습니다.\nframework.conf를 확인해 주십시오.");
			}
		}
	}
	
	/**
	 * <pre>
	 * <h3>■ 서비스 설명 ■</h3>
	 * poolName과 일치하는 Connection 변수에 DBManager로부터 새로운 Connection을 할당한다.
	 * </pre>
	 */
	protected synchronized void initializeConnection(String poolName) throws CException {
		conf = Configuration.getInstance();
		// Names are tested in a fixed order: extends1 to extends4, then default. Each configured
		// pool name must be distinct, or the connection lands in the first matching field rather
		// than the one the caller returns. A name that matches none of them changes no field and
		// throws nothing.
		if (conf.get("framework.dbms.extends1.pool").equals(poolName)){
			connExtends1 = DBManager.getConnection(poolName);	
		} else if (conf.get("framework.dbms.extends2.pool").equals(poolName)){
			connExtends2 = DBManager.getConnection(poolName);	
		} else if (conf.get("framework.dbms.extends3.pool").equals(poolName)){
			connExtends3 = DBManager.getConnection(poolName);	
		} else if (conf.get("framework.dbms.extends4.pool").equals(poolName)){
			connExtends4 = DBManager.getConnection(poolName);	
		} else if (conf.get("framework.dbms.default.pool").equals(poolName)){
			connDefault = DBManager.getConnection(poolName);	
		} 
	}

	/**
	 * <pre>
	 * <h3>■ 서비스 설명 ■</h3>
	 * 각 인스턴스가 가지고 있는 Connection Instance들을 모두 close한다.
	 * </pre>
	 */	
	public synchronized void close(){
		// Connection이 NULL이거나 close에 실패해도 예외를 무시하고 참조 변수는 항상 NULL로 만든다.
		try{
			// Auto-commit is set back to true before closing. Under JDBC, switching auto-commit on
			// in the middle of a transaction commits that transaction, so work that was not
			// committed is rolled back first.
			if (!connDefault.getAutoCommit()) connDefault.rollback();
			connDefault.setAutoCommit(true);
			connDefault.close();
		} catch(Exception ignored){
		} finally {
			// The field is cleared even when close fails, so the next getConnection acquires a
			// fresh connection instead of reusing a closed one.
			connDefault = null;
		}
		
		// Each connection is handled in its own try block, so a connection that was never
		// obtained, or one that fails to close, does not stop the others from closing.
		try{
			if (!connExtends1.getAutoCommit()) connExtends1.rollback();
			connExtends1.setAutoCommit(true);
			connExtends1.close();
		} catch(Exception ignored){
		} finally {
			connExtends1 = null;
		}	
		
		try{
			if (!connExtends2.getAutoCommit()) connExtends2.rollback();
			connExtends2.setAutoCommit(true);
			connExtends2.close();
		} catch(Exception ignored){
		} finally {
			connExtends2 = null;
		}		
		
		try{
			if (!connExtends3.getAutoCommit()) connExtends3.rollback();
			connExtends3.setAutoCommit(true);
			connExtends3.close();
		} catch(Exception ignored){
		} finally {
			connExtends3 = null;
		}
		
		try{
			if (!connExtends4.getAutoCommit()) connExtends4.rollback();
			connExtends4.setAutoCommit(true);
			connExtends4.close();
		} catch(Exception ignored){
		} finally {
			connExtends4 = null;
		}
	}
	
	/**
	 * <pre>
	 * <h3>■ 서비스 설명 ■</h3>
	 * 각 인스턴스가 가지고 있는 Connection Instance들을 모두 commit한다.
	 * </pre>
	 */
	public void commit() throws CException{									
		// Each connection is committed in a separate try block, so one failure does not stop the
		// rest; a database error is thrown after all were tried. A connection that was never
		// obtained throws NullPointerException here and is passed over.
		CException le = null;
		try {
			connDefault.commit();				
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends1.commit();	
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends2.commit();	
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends3.commit();		
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends4.commit();		
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		if (le != null) throw le;
		Log.main.println("☞ 트랜젝션이 Commit 되었습니다.");							
	}
	
	/**
	 * <pre>
	 * <h3>■ 서비스 설명 ■</h3>
	 * 각 인스턴스가 가지고 있는 Connection Instance들을 모두 rollback한다.
	 * </pre>
	 */
	public void rollback() throws CException{
		// Rollback runs per connection in the same way as commit, each in its own try block, so
		// one failure does not prevent the others from rolling back.
		CException le = null;
		try {
			connDefault.rollback();				
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends1.rollback();	
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends2.rollback();	
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends3.rollback();		
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		try {
			connExtends4.rollback();		
		} catch(SQLException sqle) {
			le = new CException(sqle.getMessage(), sqle);
		} catch(Exception ignored) {
			
		}
		if (le != null) throw le;
		Log.main.println("☞ 트랜젝션이 RollBack 되었습니다.");						
	}
}
