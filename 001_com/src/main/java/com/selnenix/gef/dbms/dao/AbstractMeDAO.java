/*
 * Wraps JDBC calls for select, paged select, Excel export, insert, batch insert, CLOB write,
 * update, delete and stored procedures. Each method prepares a statement, binds values, optionally
 * logs the SQL, executes, converts the result and releases the shared statement fields. Values
 * arrive either as a positional Object array or as a HashMap whose PREPARED_STATEMENT entry holds
 * the SQL and whose BIND_VARIABLE list names keys to look up in a CBox or TorrivelValueObject.
 * When the debug flag is on, statements are built as SqlLogPreparedStatement, so the bound SQL can
 * be printed and added to error text by errorLog. The class also keeps page-navigation fields that
 * selectPageProcess fills from a row count before it wraps the query in a ROWNUM window.
 */
package com.selnenix.gef.dbms.dao;

import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.io.TorrivelOutputStream;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.DuplicateKeyException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.core.exception.UpdateException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.dbms.utility.SqlLogPreparedStatement;
import com.selnenix.gef.torrivel.utility.ColumnProp;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.utility.ExcelUtil;
import com.selnenix.gef.support.utility.Mapper;
import com.selnenix.gef.support.vo.DynamicValueObject;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;

/**
 * Runs SQL on one caller-supplied Connection and maps results into Torrivel datasets, value objects,
 * Excel text or a CBox. The statement, callable statement and result set live in fields, and every
 * public method closes them in finally. An instance therefore runs one statement at a time and
 * must not be shared between threads. The connection itself is never closed here.
 */
public class AbstractMeDAO  {
	
		/**
		 * Shared configuration instance, read for the framework.sql.debug and
		 * framework.log.main.trace flags.
		 */
		private Configuration conf = Configuration.getInstance();
		
		/**
		 * When true, statements are created as SqlLogPreparedStatement and their SQL is printed;
		 * the casts to that type in the logging blocks are only reached while this flag is set.
		 */
		private boolean debug = false;
		 
		/**
		 * Message for the SysException that every constructor raises when the connection argument
		 * is null.
		 */
		private String CONNECTION_NULL_ERROR = "현재 DataAccessObject에 적용된 Connection이 NULL입니다.\n" +
				  "Configuration파일에서 해당 DataSource쪽 설정을 점검해 주세요.\n" +
				  "또는 WAS와 Database간의 연결 상태를 점검해 주세요.";
		
		/**
		 * Connection used by every method except the selectProcessFirstRow overload that takes its
		 * own Connection; no method here closes it or commits on it.
		 */
		protected Connection conn = null;
		
		/**
		 * Output stream handed to Mapper by the selectProcessFirstRow variants; set only by the
		 * second and third constructors.
		 */
		protected TorrivelOutputStream gos = null;
		
		/**
		 * Current statement; each method reassigns it, and close() sets it back to null.
		 */
		private PreparedStatement pstmt = null;
		
		/**
		 * Callable statement, used only by executeProcedure.
		 */
		private CallableStatement call = null;
		
		/**
		 * Result set of the current statement, or the procedure cursor; close() releases it first.
		 */
		private ResultSet rset = null;
		
		/**
		 * Created empty by every constructor, so it is non-null after construction.
		 */
		public ColumnProp prop = null;
		
		/**
		 * Request taken from the TrBox constructor and passed to Mapper by the
		 * selectProcessFirstRow variants that use this DAO's connection; null with the other
		 * constructors.
		 */
		public HttpTorrivelRequest req = null;
		
	
		/**
		 * Rejects a null connection before any field is set, then reads the debug flag from
		 * configuration.
		 */
		public AbstractMeDAO(Connection conn) throws CException {
		  if(conn==null) {
		    throw new SysException(CONNECTION_NULL_ERROR);
		  }
		  
		  debug = conf.getBoolean("framework.sql.debug");
		  this.conn = conn;
		  
		  this.prop = new ColumnProp();
		}
	
		
		/**
		 * Same checks as the first constructor, and also keeps the caller's output stream.
		 */
		public AbstractMeDAO(Connection conn, TorrivelOutputStream p_gos) throws CException {
		  if(conn==null) {
		    throw new SysException(CONNECTION_NULL_ERROR);
		  }
		  
		  debug = conf.getBoolean("framework.sql.debug");
		  this.conn = conn;
		  
		  this.prop = new ColumnProp();
		  gos=p_gos;
		}
		/**
		 * Takes both the output stream and the request from p_tr; a null p_tr fails with
		 * NullPointerException after the connection check.
		 */
		public AbstractMeDAO(Connection conn, TrBox p_tr) throws CException {
		  if(conn==null) {
		    throw new SysException(CONNECTION_NULL_ERROR);
		  }
		  
		  debug = conf.getBoolean("framework.sql.debug");
		  this.conn = conn;
		  
		  this.prop = new ColumnProp();
		  gos = p_tr.getTorrivelOutputStream();
		  this.req = p_tr.getRequest();
		   
		}
		/**
		 * Turns SQL logging on for later calls, overriding the configured framework.sql.debug
		 * value until setLogOff is called.
		 */
		public void setLogOn(){
			debug = true;
		
		}
		public void setLogOff(){
			debug = false;
		}
		  
		/**
		 * Any SQLException from the driver is discarded, so the caller is not told when the change
		 * fails.
		 */
		public void setAutoCommit(boolean bool) {
			try {
				this.conn.setAutoCommit(bool);
			}
			catch(SQLException e) {
				 
			}
		}
		/**
		 * Numbers the rows of p_query with ROWNUM as RNUM and keeps only RNUM from p_startRow to
		 * p_endRow, both inclusive and 1-based, to match getStart() and getLast(). For example, 21
		 * and 30 give WHERE RNUM >= 21 AND RNUM <=30. Bind markers inside p_query keep their
		 * order, so the same bind array still applies.
		 */
		private String getPagingQuery(String p_query, int p_startRow, int p_endRow) throws CException {
			
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT * FROM ( SELECT ROWNUM AS RNUM, PAGE.* \n")
			  .append("                 FROM   ( ").append(p_query).append(" ) PAGE ) \n")
			  .append(" WHERE  RNUM >= ").append(p_startRow).append(" AND RNUM <=").append(p_endRow); 
			return sb.toString();
		}
		
		/**
		 * Counts the rows of p_query as the single column NUM_OF_ROWS by using it as a subquery;
		 * bind positions are unchanged, so the caller binds the same values here.
		 */
		private String getTotalQuery(String p_query) throws CException {

			StringBuffer sb= new StringBuffer();

			sb.append(" SELECT COUNT(ROWNUM) NUM_OF_ROWS \n") 
			  .append(" FROM ( ").append(p_query).append(" ) \n ");
			return sb.toString();
				
			
		}
		/**
		 * Paged select whose paging state lives in p_return, which must be a DynamicValueObject.
		 * The count query sets its total, init(p_cbox) sets its page and sizes, and its getStart()
		 * and getLast() bound the window. The mapped page is then written into that same object,
		 * which is returned.
		 */
		public Object selectPageProcess(String p_query,Object[] p_bind, CBox p_cbox, Object p_return) throws CException {
				Object returnObj = null;
				
				int rsltCnt =0;
				// The count query is built from the plain query, before p_query is reassigned to
				// its paged form below.
				String p_totalCountQuery = getTotalQuery(p_query);
				
				try {
					// This count statement is a local rather than the pstmt field, so close()
					// never sees it; it is closed directly once read.
					PreparedStatement totalPsmt = conn.prepareStatement(p_totalCountQuery);
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								totalPsmt.setNull(i+1, Types.VARCHAR);
							}
							else {
								totalPsmt.setObject(i+1, p_bind[i]);
							}
						}
					}
					ResultSet totalRset=totalPsmt.executeQuery();
					// COUNT returns one row; the loop keeps the last value read, and rsltCnt stays
					// 0 if no row arrives.
					while(totalRset.next()){
						rsltCnt=totalRset.getInt(1);
					}
					totalRset.close();
					totalPsmt.close();
					
					((DynamicValueObject) p_return).setTotalCnt(rsltCnt);
					((DynamicValueObject) p_return).init(p_cbox);
					
					// Total and init must come first, because getStart() and getLast() read the
					// page, line size and total they set. For example, total 95, page 9 and 10
					// lines give RNUM 91 to 95.
					p_query = getPagingQuery(p_query,  ((DynamicValueObject) p_return).getStart(),((DynamicValueObject) p_return).getLast());

					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, p_query);
					}else{
						pstmt = conn.prepareStatement(p_query);
					}

					// Clears earlier parameters, then binds p_bind[i] at marker i+1; null elements
					// are bound as a VARCHAR-typed NULL, and a null array binds nothing.
					pstmt.clearParameters();
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								pstmt.setNull(i+1, Types.VARCHAR);
							}
							else {
								pstmt.setObject(i+1, p_bind[i]);
							}
						}
					}

					// Timing covers executeQuery only, not the mapping, and is printed only when
					// debug is on.
					long startTime = System.currentTimeMillis();
					rset = pstmt.executeQuery();
					long endTime   = System.currentTimeMillis();
					if(debug) {
						PrintWriter out = null;
						// When framework.log.main.trace is false the SQL goes to Log.info,
						// otherwise to Log.main.
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}

						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
						out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
					}

					
				DynamicValueObject dvo = null;
				// This type check runs after the query has executed; if it throws, the finally
				// block still closes the result set.
				if(!(p_return instanceof DynamicValueObject)) {
						throw new SysException("조회 결과를 저장할 객체가 적절하지 않습니다.");
				}
				
				dvo = (DynamicValueObject) p_return;
				// Mapper reads the still-open result set into the caller's object, so mapping must
				// finish before close() runs in finally.
				dvo = Mapper.getDynamicValueObject(rset, dvo);
				returnObj = dvo;
				}
				catch(SQLException sqle) {
					// errorLog runs inside the catch, before finally closes pstmt, so it can still
					// read the logged SQL from that field.
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					// Non-SQL failures are rethrown as CException whose message is the original
					// message, the separator $$, then each stack frame on its own line; the
					// original exception is not attached as the cause.
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
					// Releases rset and pstmt whether the call returned or threw; an exception
					// from close() here replaces one already in flight.
					this.close();
				}
				
				return returnObj;
					
			
		}
		/**
		 * Paged select that keeps its paging state in this DAO's own fields rather than in a value
		 * object, and returns the page as a TorrivelDataSet built without column properties.
		 */
		public TorrivelDataSet selectPageProcess(String p_query,Object[] p_bind, CBox p_cbox) throws CException {
				
				int rsltCnt =0;
				String p_totalCountQuery = getTotalQuery(p_query);
				
				try {
					PreparedStatement totalPsmt = conn.prepareStatement(p_totalCountQuery);
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								totalPsmt.setNull(i+1, Types.VARCHAR);
							}
							else {
								totalPsmt.setObject(i+1, p_bind[i]);
							}
						}
					}
					ResultSet totalRset=totalPsmt.executeQuery();
					while(totalRset.next()){
						rsltCnt=totalRset.getInt(1);
					}
					totalRset.close();
					totalPsmt.close();
					
					// setTotalCnt must precede init(p_cbox), because init copies getTotalCnt()
					// back into the total just before calculate().
					this.setTotalCnt(rsltCnt);
					this.init(p_cbox);
					
					p_query = getPagingQuery(p_query, this.getStart(), this.getLast());

					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, p_query);
					}else{
						pstmt = conn.prepareStatement(p_query);
					}

					pstmt.clearParameters();
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								pstmt.setNull(i+1, Types.VARCHAR);
							}
							else {
								pstmt.setObject(i+1, p_bind[i]);
							}
						}
					}

					long startTime = System.currentTimeMillis();
					rset = pstmt.executeQuery();
					long endTime   = System.currentTimeMillis();
					if(debug) {
						PrintWriter out = null;
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}

						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
						out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
					}
					 
					 // These page values are collected and printed to standard output only; the
					 // returned dataset does not contain them.
					 Hashtable ht = new Hashtable();
					 ht.put("CURRENT_PAGE",Integer.toString(this.getCurrentPage()));
					 ht.put("TOTAL_CNT",Integer.toString(this.getTotalCnt()));
					 ht.put("MAX_LINE",Integer.toString(this.getMaxLine()));
					 ht.put("MAX_BLOCK",Integer.toString(this.getMaxBlock()));
					 ht.put("FROM_LINK", "");
					
					System.out.println(ht);
					TorrivelDataSet dataSet = Mapper.getDataSet(rset, null);
					return dataSet;
					
				
				}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
					this.close();
				}
					
			
		}
		
		
		
		
		/**
		 * Runs p_query and passes the open result set, with the sheet name, column ids, names,
		 * sizes, merge cells and file id, to ExcelUtil.getExcel, returning its text. Unlike the
		 * select methods, it logs no query time.
		 */
		public String selectExcel(String p_query, Object[] p_bind, String p_sheetName, String[] p_colId
				, String[] p_colName, int[] p_colSize, String[] p_mergeCell,String p_fileId) throws CException {
				try {
					

					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, p_query);
					}else{
						pstmt = conn.prepareStatement(p_query);
					}

					pstmt.clearParameters();
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								pstmt.setNull(i+1, Types.VARCHAR);
							}
							else {
								pstmt.setObject(i+1, p_bind[i]);
							}
						}
					}

					
					rset = pstmt.executeQuery();
					 
					if(debug) {
						PrintWriter out = null;
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}

						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
					}
					 
					// The result set must still be open here; close() in finally runs only after
					// ExcelUtil has returned.
					String excel = ExcelUtil.getExcel(rset, p_sheetName, p_colId, p_colName, p_colSize, p_mergeCell,p_fileId);
					return excel;
					
				
				}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
					this.close();
				}
					
			
		}
		
		
		/**
		 * Runs the SQL stored under PREPARED_STATEMENT and, for each entry of the BIND_VARIABLE
		 * list, binds the value p_box holds under that key. For example, the list ["ID", null]
		 * binds p_box.get("ID") at 1 and NULL at 2.
		 */
		public TorrivelDataSet selectProcess(HashMap p_map, CBox p_box) throws CException {
			try {
				// BIND_VARIABLE must be present: a missing list makes size() below throw
				// NullPointerException, which reaches the caller as CException.
				List bindList = (List)p_map.get("BIND_VARIABLE"); 
					
					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
					}
					else {
						pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
					}
					pstmt.clearParameters();
					// An empty list skips binding, so the SQL must then contain no markers.
					if(bindList.size() != 0) {
						for(int i = 0; i < bindList.size(); i++) {
							if(bindList.get(i) == null) {
								pstmt.setNull(i+1, Types.VARCHAR);
							}
							else {
								// Binds whatever p_box returns for the key, which may itself be
								// null; only a null list entry produces a VARCHAR-typed NULL.
								pstmt.setObject(i+1, p_box.get((String)bindList.get(i)));
							}
						}
					}
	
					long startTime = System.currentTimeMillis();
					rset = pstmt.executeQuery();
					long endTime   = System.currentTimeMillis();
					if(debug) {
						PrintWriter out = null;
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}
	
						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
						out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
					}
					// No column properties are passed to Mapper here.
					TorrivelDataSet dataSet = Mapper.getDataSet(rset, null);
					return dataSet;
				}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
					this.close();
				}
					
			
		}
		
		/**
		 * Positional select: p_bind[i] goes to marker i+1, a null p_bind means no binds, and the
		 * mapped TorrivelDataSet is returned while finally closes the statement.
		 */
		public TorrivelDataSet selectProcess(String p_query, Object[] p_bind) throws CException {
				try {
					
					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, p_query);
					}else{
						pstmt = conn.prepareStatement(p_query);
					}
	
					pstmt.clearParameters();
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								
								pstmt.setNull(i+1, Types.VARCHAR);
								
								
							}
							else {
								pstmt.setObject(i+1, p_bind[i]);
								
								
							}
						}
					}
	
					long startTime = System.currentTimeMillis();
					rset = pstmt.executeQuery();
					long endTime   = System.currentTimeMillis();
					if(debug) {
						PrintWriter out = null;
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}
	
						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
						out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
					}
					TorrivelDataSet dataSet = Mapper.getDataSet(rset, null);
					return dataSet;
				}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
					this.close();
				}
					
			
		}
		
		/**
		 * Same as selectProcess(HashMap, CBox), except that p_colProp is passed to Mapper to shape
		 * the dataset.
		 */
		public TorrivelDataSet selectProcess(HashMap p_map, CBox p_box, ColumnProp p_colProp) throws CException {
			
			try { 
				List bindList = (List)p_map.get("BIND_VARIABLE"); 
				 
					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
					}
					else {
						pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
					}
					pstmt.clearParameters();
					if(bindList.size() != 0) {
						for(int i = 0; i < bindList.size(); i++) {
							if(bindList.get(i) == null) {
								 
								pstmt.setNull(i+1, Types.VARCHAR);
								 
								
							}
							else {
								 
								pstmt.setObject(i+1, p_box.get((String)bindList.get(i)));
								 
							}
						}
					}
	
					long startTime = System.currentTimeMillis();
					 
					rset = pstmt.executeQuery();
					long endTime   = System.currentTimeMillis();
					if(debug) {
						PrintWriter out = null;
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}
	
						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
						out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
					}
					TorrivelDataSet dataSet = Mapper.getDataSet(rset, p_colProp);
					return dataSet;
				}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
				 
					this.close();
				}
					
			 
		}
		
		/**
		 * Same as selectProcess(String, Object[]), except that p_colProp is passed to Mapper.
		 */
		public TorrivelDataSet selectProcess(String p_query, Object[] p_bind, ColumnProp p_colProp) throws CException {
				try {
					if(debug) {
						pstmt = new SqlLogPreparedStatement(conn, p_query);
					}else{
						pstmt = conn.prepareStatement(p_query);
					}
	
					pstmt.clearParameters();
					if(p_bind != null) {
						for(int i = 0; i < p_bind.length; i++) {
							if(p_bind[i] == null) {
								
								pstmt.setNull(i+1, Types.VARCHAR);
								
								
							}
							else {
								pstmt.setObject(i+1, p_bind[i]);
								
								
							}
						}
					}
					
					long startTime = System.currentTimeMillis();
					rset = pstmt.executeQuery();
					long endTime   = System.currentTimeMillis();
					if(debug) {
						PrintWriter out = null;
						if(! conf.getBoolean("framework.log.main.trace")) {
							out = Log.info;
						}
						else {
							out = Log.main;
						}
	
						out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
						out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
					}

					TorrivelDataSet dataSet = Mapper.getDataSet(rset, p_colProp);
					return dataSet;
				}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
					this.close();
				}
					
			
		}
		
		/**
		 * Executes the query and passes the request, result set, column properties and output
		 * stream to Mapper.getDataSet. Nothing is returned, so the result reaches the caller only
		 * through what Mapper writes to gos.
		 */
		public void selectProcessFirstRow(String p_query, Object[] p_bind, ColumnProp p_colProp) throws CException {
		  	try {
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, p_query);
	  			}
	  			else {
	  				pstmt = conn.prepareStatement(p_query);
	  			}
  
	  			pstmt.clearParameters();
	  			if(p_bind != null) {
	  				for(int i = 0; i < p_bind.length; i++) {
	  					if(p_bind[i] == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						pstmt.setObject(i+1, p_bind[i]);
	  					}
	  				}
	  			}
	
	  			long startTime = System.currentTimeMillis();
	  			rset = pstmt.executeQuery();
	  			long endTime   = System.currentTimeMillis();
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}
	
	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  				out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
	  			}
	
	  			// Must complete before finally closes rset; req and gos are null when a
	  			// constructor that does not set them was used.
	  			Mapper.getDataSet(req,rset, p_colProp, gos);
	  			
	  		}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
	  			this.close();
	  		}
		}
		
		/**
		 * Map-bound form of selectProcessFirstRow: values come from p_box under the BIND_VARIABLE
		 * keys, as in selectProcess(HashMap, CBox).
		 */
		public void selectProcessFirstRow(HashMap p_map, CBox p_box, ColumnProp p_prop) throws CException {
			
			// Fetched outside the try, so a null p_map throws an unwrapped NullPointerException,
			// while a missing key fails later at size() inside the try.
			List bindList = (List)p_map.get("BIND_VARIABLE");

		  	try {
				
	  			if(debug) {
	  				pstmt =new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
	  			}
	  			else {
	  				pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
	  			}
	  			pstmt.clearParameters();
	  			if(bindList.size() != 0) {
	  				for(int i = 0; i < bindList.size(); i++) {
	  					if(bindList.get(i) == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						pstmt.setObject(i+1, p_box.get((String)bindList.get(i)));
	  					}
	  				}
	  			}
	
	  			long startTime = System.currentTimeMillis();
	  			rset = pstmt.executeQuery();
	  			long endTime   = System.currentTimeMillis();
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}
	
	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  				out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
	  			}
	
	  			Mapper.getDataSet(req,rset, p_prop, gos);
	  			
	  		}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
	  			this.close();
	  		}
		}
		
		/**
		 * Takes its bind values from the CBox stored under BOX_DATA in p_map itself, and passes
		 * null column properties to Mapper.
		 */
		private void selectProcessFirstRow(HashMap p_map) throws CException {
			List bindList = (List)p_map.get("BIND_VARIABLE");
		  	// A BOX_DATA value that is not a CBox throws ClassCastException here, outside the try,
		  	// so it is not wrapped.
		  	CBox box = (CBox)p_map.get("BOX_DATA");

		  	try {
				
	  			if(debug) {
	  				pstmt =new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
	  			}
	  			else {
	  				pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
	  			}
	  			pstmt.clearParameters();
	  			if(bindList.size() != 0) {
	  				for(int i = 0; i < bindList.size(); i++) {
	  					if(bindList.get(i) == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						pstmt.setObject(i+1, box.get((String)bindList.get(i)));
	  					}
	  				}
	  			}
	
	  			long startTime = System.currentTimeMillis();
	  			rset = pstmt.executeQuery();
	  			long endTime   = System.currentTimeMillis();
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}
	
	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  				out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
	  			}
	
	  			Mapper.getDataSet(req,rset, null, gos);
	  			
	  		}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
	  			this.close();
	  		}
		}
		
		/**
		 * Runs on p_con instead of this DAO's connection and calls the Mapper overload that takes
		 * no request. close() still releases the statement and result set, but p_con is left open.
		 */
		public void selectProcessFirstRow(Connection p_con, String p_query, Object[] p_bind, ColumnProp p_colProp) throws CException {
		  	try {
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(p_con, p_query);
	  			}
	  			else {
	  				pstmt = p_con.prepareStatement(p_query);
	  			}

	  			pstmt.clearParameters();
	  			if(p_bind != null) {
	  				for(int i = 0; i < p_bind.length; i++) {
	  					if(p_bind[i] == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						pstmt.setObject(i+1, p_bind[i]);
	  					}
	  				}
	  			}

	  			long startTime = System.currentTimeMillis();
	  			rset = pstmt.executeQuery();
	  			long endTime   = System.currentTimeMillis();
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}

	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  				out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
	  			}

	  			// Only the result set, the column properties and the output stream are passed.
	  			Mapper.getDataSet(rset, p_colProp, gos);
	  		}
				catch(SQLException sqle) {
					throw new SysException(errorLog(sqle), sqle);
				}
				catch(Exception e) {
					StringBuffer sb = new StringBuffer();
					StackTraceElement[] ee = e.getStackTrace();
					
					for(int i=0; i<ee.length; i++) {
						sb.append(ee[i]+"\n");
					}
					throw new CException(e.getMessage()+"$$"+sb.toString());
				}
				finally {
	  			this.close();
	  		}
		}
		
		/**
		 * Positional select mapped into a new TorrivelValueObject by
		 * Mapper.getTorrivelValueObject.
		 */
		public TorrivelValueObject selectProcessGvo(String p_query, Object[] p_bind) throws CException {
			
		  	try {
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, p_query);
	  			}
	  			else {
	  				pstmt = conn.prepareStatement(p_query);
	  			}
	
	  			pstmt.clearParameters();
	  			if(p_bind != null) {
	  				for(int i = 0; i < p_bind.length; i++) {
	  					if(p_bind[i] == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						pstmt.setObject(i+1, p_bind[i]);
	  					}
	  				}
	  			}
	
	  			long startTime = System.currentTimeMillis();
	  			rset = pstmt.executeQuery();
	  			long endTime   = System.currentTimeMillis();
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}
	
	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  				out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
	  			}
	
	  			TorrivelValueObject torrivelValueObject = Mapper.getTorrivelValueObject(rset, new TorrivelValueObject());
	  			return torrivelValueObject;
	  			
	  		}
			catch(SQLException sqle) {
				throw new SysException(errorLog(sqle), sqle);
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }

	  /**
	   * Positional select mapped into a new DynamicValueObject; no paging values are set on it.
	   */
	  public DynamicValueObject selectProcessDvo(String p_query, Object[] p_bind) throws CException {
			  
		  	try {
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, p_query);
	  			}
	  			else {
	  				pstmt = conn.prepareStatement(p_query);
	  			}
	
	  			pstmt.clearParameters();
	  			if(p_bind != null) {
	  				for(int i = 0; i < p_bind.length; i++) {
	  					if(p_bind[i] == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						pstmt.setObject(i+1, p_bind[i]);
	  					}
	  				}
	  			}
	
	  			long startTime = System.currentTimeMillis();
	  			rset = pstmt.executeQuery();
	  			long endTime   = System.currentTimeMillis();
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}
	
	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  				out.println("AbstractDAO.selectProcess Query Time : "+(endTime - startTime)+"ms");
	  			}
	
	  			DynamicValueObject dvo = Mapper.getDynamicValueObject(rset, new DynamicValueObject());
	  			return dvo;
	  			
	  		}
			catch(SQLException sqle) {
				throw new SysException(errorLog(sqle), sqle);
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }

	  /**
	   * Executes a positional insert and returns the driver's update count. Each non-null value is
	   * bound as a character stream of its toString() text, so numbers and dates reach the
	   * database as strings. For example, Integer 42 is bound as the two-character stream "42".
	   */
	  public int insertProcess(String p_query, Object[] p_bind) throws CException {
			  
		  	try {
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, p_query);
	  			}else{
	  				pstmt = conn.prepareStatement(p_query);
	  			}
				
	  			if(p_bind != null) {
	  				for(int i = 0; i < p_bind.length; i++) {
	  					if(p_bind[i] == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  					    StringReader is = new StringReader(p_bind[i].toString());
	  						pstmt.setCharacterStream(i+1, is, p_bind[i].toString().length());
	  					}
	  				}
	  			}
	  			
	  			// Unlike the selects, the SQL is logged before execution and without timing.
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}

	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  			}
	  			int retVal = pstmt.executeUpdate();
	  			return retVal;
	  		}
			catch(SQLException sqle) {
				// 00001 is an octal literal equal to 1; that vendor error code is logged and
				// turned into DuplicateKeyException, and every other code becomes SysException.
				if(sqle.getErrorCode() == 00001) {
					errorLog(sqle);
					throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				}
				else {
					throw new SysException(errorLog(sqle), sqle);
				}
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }

	  
	  /**
	   * Map-bound insert: each BIND_VARIABLE key is looked up in p_vo and bound as a character
	   * stream, and a null list entry binds NULL. A null list binds nothing instead of failing.
	   */
	  public int insertProcess(HashMap p_map, TorrivelValueObject p_vo) throws CException {
		  
		  
		  List bindList = (List)p_map.get("BIND_VARIABLE");
		  try {
			 
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
	  			}else{
	  				pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
	  			}
				
	  			if(bindList != null) {
	  				for(int i = 0; i < bindList.size(); i++) {
	  					if(bindList.get(i) == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  					    // p_vo.get is called twice, once for the reader and once for the
	  					    // length; a null value under a present key makes the StringReader
	  					    // constructor throw NullPointerException, which reaches the caller as
	  					    // CException.
	  					    StringReader is = new StringReader(p_vo.get((String)bindList.get(i)));
	  						pstmt.setCharacterStream(i+1, is, p_vo.get((String)bindList.get(i)).toString().length());
	  					}
	  				}
	  			}
	  			
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}

	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  			}
	  			int retVal = pstmt.executeUpdate();
	  			return retVal;
	  		}
			catch(SQLException sqle) {
				if(sqle.getErrorCode() == 00001) {
					errorLog(sqle);
					throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				}
				else {
					throw new SysException(errorLog(sqle), sqle);
				}
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }
	  

	  
	  /**
	   * Adds one batch row per entry of p_voList and executes the batch, ignoring the per-row
	   * counts. For example, p_bind {"NAME", "X"} with two rows whose NAME values are A and B adds
	   * (A, X) and (B, X).
	   */
	  @SuppressWarnings("finally")
	public void insertBatchProcess(String p_query, Object[] p_bind, TorrivelValueObject p_voList) throws CException {
		  
	  	try {
				if(debug) {
					pstmt = new SqlLogPreparedStatement(conn, p_query);
				}else{
					pstmt = conn.prepareStatement(p_query);
				}
				
				// Each p_bind entry is either a String key present in the row, in which case that
				// row's value is bound, or a literal bound unchanged for every row. A null p_bind
				// adds no rows, so an empty batch is executed.
				if(p_bind != null) {
					for(int j = 0; j < p_voList.size(); j++) {
						// Rows are read by index from p_voList, which serves here as a list of
						// TorrivelValueObject rows.
						TorrivelValueObject vo = p_voList.get(j);
						for(int i = 0; i < p_bind.length; i++) {
		  					if(p_bind[i] instanceof String && vo.containsKey((String)p_bind[i])) {
		  						if(p_bind[i] == null) {
		  							pstmt.setNull(i+1, Types.VARCHAR);
		  						}
		  						else {
		  							StringReader is = new StringReader(vo.get((String)p_bind[i]));
		  	  						// The row's value for the key is bound as character data, with
		  	  						// its length taken from a second get call.
		  	  						pstmt.setCharacterStream(i+1, is, vo.get((String)p_bind[i]).toString().length());
		  						}
		  					}
		  					else {
		  						if(p_bind[i] == null) {
		  	  						pstmt.setNull(i+1, Types.VARCHAR);
		  	  					}
		  	  					else {
		  	  						StringReader is = new StringReader(p_bind[i].toString());
		  	  						pstmt.setCharacterStream(i+1, is, p_bind[i].toString().length());
		  	  					}
		  					}
		  				}
						// addBatch captures the parameters set for this row; the next row then
						// overwrites them.
						pstmt.addBatch();
					}
				}
				
				if(debug) {
					PrintWriter out = null;
					if(! conf.getBoolean("framework.log.main.trace")) {
						out = Log.info;
					}
					else {
						out = Log.main;
					}

					out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
				}
				// The count array from executeBatch is discarded; a failure in any row surfaces as
				// the SQLException handled below.
				pstmt.executeBatch();
	  	}
	  	catch(ClassCastException cce) {
	  		// Reached when a cast in the row loop fails. Exceptions thrown inside a catch block
	  		// are not caught by its sibling catches, so this inner try repeats the duplicate-key
	  		// mapping itself.
	  		try {
	  			// 앞서 쌓인 행은 버리고 p_bind 값으로 한 행만 넣는다
	  			pstmt.clearBatch();
	  			if(p_bind != null) {
					for(int i = 0; i < p_bind.length; i++) {
						if(p_bind[i] == null) {
							pstmt.setNull(i+1, Types.VARCHAR);
						}
						else {
							StringReader is = new StringReader(p_bind[i].toString());
							pstmt.setCharacterStream(i+1, is, p_bind[i].toString().length());
						}
					}
					pstmt.addBatch();
				}
				if(debug) {
					PrintWriter out = null;
					if(! conf.getBoolean("framework.log.main.trace")) {
						out = Log.info;
					}
					else {
						out = Log.main;
					}

					out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
				}
				// Executes the one-row fallback batch; when p_bind is null, the batch is empty.
				pstmt.executeBatch();
	  		}
	  		catch(SQLException sqle) {
	  			if(sqle.getErrorCode() == 00001) {
	  				errorLog(sqle);
	  				throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
	  			}
	  			else {
	  				throw new SysException(errorLog(sqle), sqle);
	  			}
	  		}
			
	  	}
		catch(SQLException sqle) {
			// Error code 1 becomes DuplicateKeyException; other SQL errors become SysException
			// carrying the errorLog text.
			if(sqle.getErrorCode() == 00001) {
				errorLog(sqle);
				throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
			}
			else {
				throw new SysException(errorLog(sqle), sqle);
			}
		}
		catch(Exception e) {
			StringBuffer sb = new StringBuffer();
			StackTraceElement[] ee = e.getStackTrace();
			
			for(int i=0; i<ee.length; i++) {
				sb.append(ee[i]+"\n");
			}
			throw new CException(e.getMessage()+"$$"+sb.toString());
		}
		finally {
  			this.close();
  		}
	}
	  /**
	   * Runs p_sql with p_bind bound as character streams, then runs p_clobSql with p_clobBind
	   * and, on its first row, writes p_clobData[i] into the CLOB in column i+1. Both steps use
	   * this connection and nothing here commits, so the caller's transaction settings decide
	   * whether the row and the CLOB text are saved together.
	   */
	  @SuppressWarnings("finally")
	public void clobProcess(String p_sql, Object[] p_bind, String p_clobSql,Object[] p_clobBind,Object[] p_clobData) throws CException {
		  
	  	String clob_master_query = p_sql;
		Object[] clob_master_bind = p_bind;
	  	try {
				if(debug) {
					pstmt = new SqlLogPreparedStatement(conn, clob_master_query);
				}else{
					pstmt = conn.prepareStatement(clob_master_query);
				}
				
				pstmt.clearParameters();
				if(clob_master_bind != null) {
					for(int i = 0; i < clob_master_bind.length; i++) {
						if(clob_master_bind[i] == null) {
							pstmt.setNull(i+1, Types.VARCHAR);
						}
						else {
							// Same character-stream binding as insertProcess, with null elements
							// bound as VARCHAR NULL.
							StringReader is = new StringReader(clob_master_bind[i].toString());
							pstmt.setCharacterStream(i+1, is, clob_master_bind[i].toString().length());
						}
					}
				}
				if(debug) {
					PrintWriter out = null;
					if(! conf.getBoolean("framework.log.main.trace")) {
						out = Log.info;
					}
					else {
						out = Log.main;
					}

					out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
				}
				pstmt.executeUpdate();
				// The master statement is closed here because pstmt is about to be reused for the
				// CLOB query, which leaves only that second statement for close().
				pstmt.close();
	  			
		  		
		  		if(debug) {
					pstmt = new SqlLogPreparedStatement(conn, p_clobSql);
				}else{
					pstmt = conn.prepareStatement(p_clobSql);
				}
				
	  			
	  			
	  			pstmt.clearParameters();
	  			if(p_clobBind != null) {
	  				for(int i = 0; i < p_clobBind.length; i++) {
	  					if(p_clobBind[i] == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  						// These binds use setObject, unlike the character streams of the
	  						// master statement.
	  						pstmt.setObject(i+1, p_clobBind[i]);
	  					}
	  				}
	  			}

	  			if(debug) {
	  				// This log line always goes to Log.main, whatever framework.log.main.trace
	  				// says.
	  				Log.main.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  			}
	  			
	  			rset = pstmt.executeQuery();
	  			
	  			// Only the first row is used; when there is no row, no CLOB is written and the
	  			// method returns normally.
	  			if(rset.next()){
	  				ResultSetMetaData rsmd = rset.getMetaData();
	  				rsmd.getColumnType(1);
	  				// p_clobData must not have more entries than the query has columns, since
	  				// entry i is written to column i+1.
	  				for(int i = 0; i < p_clobData.length; i++){
		  				try{
			  				int index = i+1;
							// The cast requires the Oracle driver's CLOB class; the writer streams
							// into that locator, and close() flushes and completes the write.
							CLOB cl = (CLOB) rset.getClob(index);
		  					BufferedWriter writer = new BufferedWriter(cl.getCharacterOutputStream());
		  					writer.write(p_clobData[i].toString());
		  					
		  					writer.close();
		  				}catch(Exception e){
		  					// 첫 쓰기가 실패하면 한 번 더 시도한다.
		  					int index = i+1;
		  					// The retry fetches the locator again; a failure in its write or close
		  					// throws CException with the cause attached.
		  					CLOB cl = (CLOB) rset.getClob(index);
			  				BufferedWriter writer = new BufferedWriter(cl.getCharacterOutputStream());
		  					try {
		  						writer.write(p_clobData[i].toString());	
		  						writer.close();
		  					} catch (Exception ioe) {
		  						throw new CException("CLOB입력중에  Error가 발생했습니다!",ioe);
		  					}
		  				}
			  		}
				}
		  		
			}
			catch(SQLException sqle) {
				throw new SysException(errorLog(sqle), sqle);
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	}
	 
	  
	  

	  /**
	   * Map-bound update with the same binding as insertProcess(HashMap, TorrivelValueObject); an
	   * update that changes no rows is treated as a failure.
	   */
	  public int updateProcess(HashMap p_map, TorrivelValueObject p_vo) throws CException {
		  
		  List bindList = (List)p_map.get("BIND_VARIABLE"); 
		  try {
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
	  			}else{
	  				pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
	  			}
				
	  			if(bindList != null) {
	  				for(int i = 0; i < bindList.size(); i++) {
	  					if(bindList.get(i) == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  					    StringReader is = new StringReader(p_vo.get((String)bindList.get(i)));
	  						pstmt.setCharacterStream(i+1, is, p_vo.get((String)bindList.get(i)).toString().length());
	  					}
	  				}
	  			}
	  			
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}
					out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  			}
	  			
	  			int retVal = pstmt.executeUpdate();
	  			// An update count of 0 raises UpdateException with a failure message, so a call
	  			// whose WHERE clause matches nothing does not return normally.
	  			if(retVal < 1) {
	  				throw new UpdateException("업데이트가 실패했습니다.");
	  			}
	  			return retVal;
	  		}
			catch(SQLException sqle) {
				if(sqle.getErrorCode() == 00001) {
					errorLog(sqle);
					throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				}
				else {
					throw new SysException(errorLog(sqle), sqle);
				}
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }

	  /**
	   * Positional update that binds non-null values as character streams, rejects an update count
	   * below 1 and maps error code 1 to DuplicateKeyException.
	   */
	  public int updateProcess(String p_query, Object[] p_bind) throws CException {
		  
		  
		  try {

				if(debug) {
					pstmt = new SqlLogPreparedStatement(conn, p_query);
				}
				else {
					pstmt = conn.prepareStatement(p_query);
				}

				if(p_bind != null) {
					for(int i = 0; i < p_bind.length; i++) {
						if(p_bind[i] == null) {
							pstmt.setNull(i+1, Types.VARCHAR);
						}
						else {
							StringReader is = new StringReader(p_bind[i].toString());
							pstmt.setCharacterStream(i+1, is, p_bind[i].toString().length());
						}
					}
				}

				if(debug) {
					PrintWriter out = null;
					if(! conf.getBoolean("framework.log.main.trace")) {
						out = Log.info;
					}
					else {
						out = Log.main;
					}

					out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
				}

				int ret = pstmt.executeUpdate();
				if(ret < 1) {
	  				throw new UpdateException("업데이트가 실패했습니다.");
	  			}
				return ret;
					
	  		}
			catch(SQLException sqle) {
				if(sqle.getErrorCode() == 00001) {
					errorLog(sqle);
					throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				}
				else {
					throw new SysException(errorLog(sqle), sqle);
				}
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
			 
	  }
	  


	  /**
	   * Map-bound delete; unlike update, an update count of 0 is returned rather than raised, and
	   * every SQLException, code 1 included, becomes SysException.
	   */
	  public int deleteProcess(HashMap p_map, TorrivelValueObject p_vo) throws CException {
		  
		  List bindList = (List)p_map.get("BIND_VARIABLE");
		  
		  int retVal = 0;
		  try {
			
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, (String)p_map.get("PREPARED_STATEMENT"));
	  			}else{
	  				pstmt = conn.prepareStatement((String)p_map.get("PREPARED_STATEMENT"));
	  			}
				
	  			if(bindList != null) {
	  				for(int i = 0; i < bindList.size(); i++) {
	  					if(bindList.get(i) == null) {
	  						pstmt.setNull(i+1, Types.VARCHAR);
	  					}
	  					else {
	  					    StringReader is = new StringReader(p_vo.get((String)bindList.get(i)));
	  						pstmt.setCharacterStream(i+1, is, p_vo.get((String)bindList.get(i)).toString().length());
	  						
	  					}
	  				}
	  			}
	  			
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}

	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  			}
	  			retVal = pstmt.executeUpdate();
	  			return retVal;
	  		}
			catch(SQLException sqle) {
				throw new SysException(errorLog(sqle), sqle);
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }

	  /**
	   * Positional delete that binds values with setObject rather than character streams and
	   * returns the update count.
	   */
	  public int deleteProcess(String p_query, Object[] p_bind) throws CException {
		  
		  
		  try {
			
	  			if(debug) {
	  				pstmt = new SqlLogPreparedStatement(conn, p_query);
	  			}else{
	  				pstmt = conn.prepareStatement(p_query);
	  			}
				
	  			if(p_bind != null) {
	  				for(int i = 0; i < p_bind.length; i++) {
	  					// Null elements go straight to setObject with no type, unlike the
	  					// VARCHAR-typed NULL used by the other methods.
	  					pstmt.setObject(i+1, p_bind[i]);
	  				}
	  			}
	  			
	  			if(debug) {
	  				PrintWriter out = null;
	  				if(! conf.getBoolean("framework.log.main.trace")) {
	  					out = Log.info;
	  				}
	  				else {
	  					out = Log.main;
	  				}

	  				out.println(((SqlLogPreparedStatement)pstmt).getSqlLog());
	  			}
	  			
	  			return pstmt.executeUpdate();
	  		}
			catch(SQLException sqle) {
				throw new SysException(errorLog(sqle), sqle);
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  			
	  		}
			

	  }

	  /**
	   * Calls a stored procedure described row by row in bind: for parameter i+1, bind[i][0] is
	   * the mode, [1] the result key, [2] the input value and [3] a java.sql type code as a
	   * String. A type of -10 marks the parameter read later with getCursor. For example,
	   * {{"IN","ID","7",null},{"OUT","NAME",null,String.valueOf(Types.VARCHAR)}} sets "7" at 1,
	   * registers 2 and returns a CBox holding NAME.
	   */
	  public Object executeProcedure(String p_sql, Object[][] bind, ColumnProp p_colProp) throws CException {
		  
		  
		  Object obj = null;
		int cursorIdx;
	  	try {
			
	  			// Uses the call field, not pstmt, so errorLog never sees this SQL.
	  			call = conn.prepareCall(p_sql);
	  			cursorIdx = -1;
	  			for(int i=0; i < bind.length; i++) {
	  		
	  				// The slash test must come first, because a mode such as IN/OUT also contains
	  				// IN. A mode without a slash that contains IN is input only, and any other
	  				// mode is output only.
	  				if(bind[i][0].toString().toUpperCase().indexOf("/") != -1) {
	  					call.setString(i+1, (String)bind[i][2]);
	  					// bind[i][3] must parse as an int; otherwise the NumberFormatException
	  					// reaches the caller as CException.
	  					call.registerOutParameter(i+1, Integer.parseInt((String)bind[i][3]));
	    				if(-10 == Integer.parseInt((String)bind[i][3])) {
	    					// If several parameters are cursors, the last index wins.
	    					cursorIdx = i+1;
	    				}
	  				}
	  				
	  				else if(bind[i][0].toString().toUpperCase().indexOf("IN") != -1) {
	  					call.setString(i+1, (String)bind[i][2]);
	  				}
	  				else {
	  					call.registerOutParameter(i+1, Integer.parseInt((String)bind[i][3]));
	    				if(-10 == Integer.parseInt((String)bind[i][3])) {
	    					cursorIdx = i+1;
	    				}
	  				}
	  			}
	  			call.execute();
	  			
	  			// When a cursor parameter exists, the result is a TorrivelDataSet built from it, and
	  			// scalar out values are not returned. Otherwise the result is a CBox holding every
	  			// parameter whose mode contains "OUT", in-out included, keyed by bind[i][1] and
	  			// read with getString.
	  			if(cursorIdx != -1) {
	  				
	  				 // The cast requires the Oracle driver's statement class; the cursor is stored
	  				 // in rset so that close() releases it.
	  				 OracleCallableStatement ocs = (OracleCallableStatement)call;
	  				 
   				     rset = ocs.getCursor(cursorIdx);
   				     TorrivelDataSet dataSet = Mapper.getDataSet(rset, p_colProp);
   				     obj = dataSet;
	  			}
	  			else {
	  				CBox ret = new CBox();
	  				for(int i=0; i < bind.length; i++) {
	  					// In-out modes contain OUT as well and are read here too; every value is
	  					// read with getString.
	  					if(bind[i][0].toString().toUpperCase().indexOf("OUT") != -1) {
		  					ret.set((String)bind[i][1], call.getString(i+1));
		  				}
	  				}
	  				obj = ret;
	  			}
	  			return obj;

	  		}
			catch(SQLException sqle) {
				// Procedure SQL errors become CException with only the driver message; errorLog is
				// not called and no cause is attached.
				throw new CException(sqle.getMessage());
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
			finally {
	  			this.close();
	  		}
	  }
	  

	  /**
	   * Releases rset, call and pstmt in that order, setting each field to null only after its
	   * close succeeds. A failure closing the result set or the prepared statement is written to
	   * Log.err and rethrown as CException.
	   */
	  public void close() throws CException {
		  try {
			if(rset != null) 
				rset.close();
			rset = null;
		} catch (SQLException sqle) {
			StringBuffer sb = new StringBuffer();
			sb.append("\n-[SQL Exception Info : ResultSet Close]------------------------\n")
			  .append(" SQLException Code in rset : " + sqle.getErrorCode()).append("\n")
			  .append(" SQLException Status in rset : " + sqle.getSQLState()).append("\n")
			  .append(" SQLException Message in rset : " + sqle.getMessage()).append("\n")
			  .append("Stack Trace : " + sqle.fillInStackTrace()).append("\n")
			  .append("---------------------------------------------------------------\n");

			Log.err.println(sb.toString());
			
			throw new CException(sqle.getMessage(), sqle);
		}
		  
		try {
			if(call != null) 
				call.close();
			// A failure closing the callable statement is swallowed without logging.
			call = null;
		} catch (SQLException sqle) {
		}

  		try {
			if(pstmt != null) 
				pstmt.close();
			pstmt = null;
		} catch (SQLException sqle) {
			StringBuffer sb = new StringBuffer();
			sb.append("\n-[SQL Exception Info : PreparedStatement Close]----------------\n")
			  .append(" SQLException Code in pstmt : " + sqle.getErrorCode()).append("\n")
			  .append(" SQLException Status in pstmt : " + sqle.getSQLState()).append("\n")
			  .append(" SQLException Message in pstmt : " + sqle.getMessage()).append("\n")
			  .append("Stack Trace : " + sqle.fillInStackTrace()).append("\n")
			  .append("---------------------------------------------------------------\n");

			Log.err.println(sb.toString());
			throw new CException(sqle.getMessage(), sqle);
			
		}
  		
	  }
	
	  /**
	   * Reads p_reader one character at a time until read() returns -1 and returns all the text;
	   * the reader is not closed here, and an empty reader gives an empty string.
	   */
	  public static String getString(Reader p_reader) throws CException{
			StringWriter sw = new StringWriter();
			
			try{
				for(int c; (c = p_reader.read()) != -1; sw.write(c));
				return sw.toString();
			}
			catch(IOException ioe) {
				throw new CException(ioe.getMessage(), ioe);
			}
			catch(Exception e) {
				StringBuffer sb = new StringBuffer();
				StackTraceElement[] ee = e.getStackTrace();
				
				for(int i=0; i<ee.length; i++) {
					sb.append(ee[i]+"\n");
				}
				throw new CException(e.getMessage()+"$$"+sb.toString());
			}
		}

		private int li_CurrentGroup = 0;	// 현재 페이지 그룹 (0부터 시작)

		private int li_CurrentPage = 0;		// 현재 페이지 (0부터 시작)

		private int li_MaxLine = 10;		// 한 페이지에 보여줄 라인수

		private int li_MaxBlock = 10;		// 리스트에 보여줄 페이지 수

		private int li_Total;			// 전체 라인 수

		private int li_PageSize;			// 전체 리스트 페이지 수

		private int li_PageGroup;			// 전체 페이지 그룹 수

		/**
		 * Zero-based offset of the current page's first row, set as a side effect of getStart().
		 */
		private int li_Start;			

		/**
		 * Last row number of the current page, set by getLast().
		 */
		private int li_Last;			

		/**
		 * Scratch value shared by getLast() and getPageListEnd(); each of them overwrites it.
		 */
		private int li_Limit;

		/**
		 * Set by getPageListStart(), and read back only through that method's return value.
		 */
		private int li_PageListStart;

		private int li_PageListEnd;

		public void setCurrentGroup(int groupNum) { li_CurrentGroup = groupNum; }

		public void setCurrentPage(int nCurrentPage) { li_CurrentPage = nCurrentPage; }

		public void setMaxLine(int nMaxLine) { li_MaxLine = nMaxLine;}

		public int getMaxLine() {return li_MaxLine;}

		public void setMaxBlock(int nMaxBlock) { li_MaxBlock = nMaxBlock;}

		/**
		 * Stores the total only; call init or calculate afterwards so that the page and group
		 * counts follow it.
		 */
		public void setTotalCnt(int nTotal) { li_Total = nTotal; }

		/**
		 * 초기화한다.
		 */
		public void init()
		{
			// Recomputes the page and group counts from the current fields without changing any of
			// the inputs.
			calculate();
		}

		/**
		 * 초기화한다.
		 */
		public void init(CBox p_cbox)
		{

			// 링크로 넘어온 경우에만 현재 그룹 번호와 현재 페이지를 설정한다.
			if(p_cbox.get("coFromLink").equals("Y")) {
				// Each key is optional inside the link branch; a missing key keeps the previous
				// value.
				if(p_cbox.containsKey("coCurrentGroup")) {
					li_CurrentGroup = p_cbox.getInt("coCurrentGroup");
				}
				if(p_cbox.containsKey("coCurrentPage")) {
					li_CurrentPage = p_cbox.getInt("coCurrentPage");
				}
			} else {
				// Any coFromLink value other than Y resets navigation to the first group and page.
				li_CurrentGroup = 0;
				li_CurrentPage = 0;
			}

			// coMaxLine and coMaxBlock override the sizes when present; otherwise the defaults of
			// 10, or values set earlier, remain.
			if(p_cbox.containsKey("coMaxLine")) {
				li_MaxLine = p_cbox.getInt("coMaxLine");
			}

			if(p_cbox.containsKey("coMaxBlock")) {
				li_MaxBlock = p_cbox.getInt("coMaxBlock");
			}

			// The total is not taken from p_cbox; it keeps what setTotalCnt stored before.
			li_Total = getTotalCnt();

			calculate();
		}

		/**
		 * 초기화한다.
		 */
		public void init(int nCurrentGroup, int nCurrentPage, int nMaxLine, int nMaxBlock, int nTotal)
		{
			// Sets all five inputs directly and then recomputes the derived counts.
			li_CurrentGroup = nCurrentGroup;
			li_CurrentPage = nCurrentPage;
			li_MaxLine = nMaxLine;
			li_MaxBlock = nMaxBlock;
			li_Total = nTotal;

			calculate();
		}

		/**
		 * Both counts are ceiling divisions: 95 rows at 10 lines give 10 pages, 101 rows give 11,
		 * and 11 pages at 10 per block give 2 groups. Zero rows give 0 pages and 0 groups, and a
		 * zero li_MaxLine or li_MaxBlock throws ArithmeticException.
		 */
		public void calculate() {
			// 전체 페이지 수를 구한다.
			if(li_Total%li_MaxLine==0) {
				li_PageSize = li_Total/li_MaxLine; 
			} else {
				li_PageSize = li_Total/li_MaxLine+1;
			}

			// 전체 페이지 그룹수를 구한다.
			if(li_PageSize%li_MaxBlock==0){
				li_PageGroup = li_PageSize/li_MaxBlock; 
			} else {
				li_PageGroup = li_PageSize/li_MaxBlock+1;
			}
		}

		/**
		 * Same ceiling as li_PageGroup in calculate(), recomputed from li_PageSize: 11 pages in
		 * blocks of 10 give 2.
		 */
		public int getLastPageBlock() {
			// 마지막 페이지 블럭수를 구한다.
			if(li_PageSize%li_MaxBlock==0){
				return li_PageSize/li_MaxBlock; 
			} else {
				return li_PageSize/li_MaxBlock+1;
			}
		}

		public int getStart() 
		{
			// For page 2 with 10 lines, li_Start becomes 20 and the method returns 21.
			li_Start = li_CurrentPage*li_MaxLine;
			return li_Start+1;	// RNUM은 1부터 시작하므로 +1 한다.
		}

		public int getLast() 
		{
			// The limit trims the last page: total 95, page 9 and 10 lines give min(10, 5) = 5, so
			// the last row is 95. A total of 0 gives a last row of 0, so the window after RNUM 1
			// is empty.
			li_Limit = Math.min(li_MaxLine, li_Total-(li_CurrentPage*li_MaxLine));
			li_Last = li_CurrentPage*li_MaxLine+li_Limit;
			return li_Last;
		}

		public boolean hasPrev() {
			// True for every group after the first.
			if(li_CurrentGroup>0) {
				return true; 
			}else {
				return false;
			} 
		}

		public boolean hasNext() {
			// With 2 groups, group 0 has a next group and group 1 does not; with 0 groups the
			// result is false.
			if(li_CurrentGroup<li_PageGroup-1) {
				return true; 
			} else {
				return false;
			}
		}

		/**
		 * Page index just before the current group's first page, so -1 for group 0.
		 */
		public int getPrevPageGroupLastPage() {
			return getPageListStart()-1;
		}

		/**
		 * Page index just after the current group's listed pages.
		 */
		public int getNextPageGroupFirstPage() {
			return getPageListEnd()+1;
		}

		public int getPageListStart() {
			// Group 1 in blocks of 10 starts at page 10.
			li_PageListStart = li_CurrentGroup*li_MaxBlock;
			return li_PageListStart;
		}

		public int getPageListEnd() {
			// Trims the final group: 11 pages, group 1 and blocks of 10 give min(10, 1) = 1, so
			// the end is 11, one past the zero-based page 10.
			li_Limit = Math.min(li_MaxBlock, li_PageSize-(li_CurrentGroup*li_MaxBlock));
			li_PageListEnd = li_CurrentGroup*li_MaxBlock+li_Limit;
			return li_PageListEnd;
		}

		/**
		 * Plain arithmetic on the group fields: group 2 in blocks of 10 gives a previous page
		 * start of 19, and getNextPageStart gives 30.
		 */
		public int getPrevPageStart() {return li_MaxBlock*li_CurrentGroup-1;}
		public int getPrevPageEnd() {return li_CurrentGroup-1;}

		public int getNextPageStart() {return li_MaxBlock*(li_CurrentGroup+1);}
		public int getNextPageEnd() {return li_CurrentGroup+1;}
		/**
		 * Returns the page count li_PageSize, not li_PageGroup.
		 */
		public int getTotalPageGroup() {return li_PageSize;}

		public int getCurrentPage() {return li_CurrentPage;}
		public int getCurrentGroup() {return li_CurrentGroup;}
		public int getTotalCnt() {return li_Total;}

		public int getMaxBlock() {
			return li_MaxBlock;
		}

	/**
	 * Builds the error text as the driver message, then $$, then a framed block, writes it to
	 * Log.err and returns it for use as a SysException message. Error code 1 gets a duplicate-key
	 * frame; other codes get a general frame, plus the bound SQL from getNormalSqlLog when debug
	 * is on and pstmt is a SqlLogPreparedStatement.
	 */
	private String errorLog(SQLException sqle) throws CException {
	  StringBuffer sb = new StringBuffer();
	  sb.append(sqle.getMessage()+"$$");
	  if(sqle.getErrorCode() == 00001) {
	    sb.append("\n-[DuplicateKeyException]------------------------------------------------------\n")
	      .append("  ☞ SQL Error : \n")
	      .append("------------------------------------------------------------------------------\n")
	      .append(sqle.getMessage())
	      .append("------------------------------------------------------------------------------\n");

	  }
	  else {
	    sb.append("\n-[SQLException]---------------------------------------------------------------\n")
	      .append("  ☞ SQL Error : \n")
	      .append("------------------------------------------------------------------------------\n")
	      .append(sqle.getMessage());

	    // The instanceof test is also false when pstmt is null, so this method can be called
	    // whether or not a statement was prepared.
	    if(debug && pstmt instanceof SqlLogPreparedStatement) {
	      sb.append("\n-[Error SQL]------------------------------------------------------------------\n")
	        .append(((SqlLogPreparedStatement)pstmt).getNormalSqlLog()).append("\n");
	    }
	    sb.append("------------------------------------------------------------------------------\n");
	  }

	  // Logging happens here, so the duplicate-key paths call this method for its logging alone
	  // and discard the returned text.
	  Log.err.println(sb.toString());
	  return sb.toString();
	}
	
	
}
