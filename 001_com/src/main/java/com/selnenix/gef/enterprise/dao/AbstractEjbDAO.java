package com.selnenix.gef.enterprise.dao;

import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.DuplicateKeyException;
import com.selnenix.gef.core.exception.UpdateException;
import com.selnenix.gef.dbms.utility.ConnectionManager;
import com.selnenix.gef.dbms.utility.SqlLogPreparedStatement;
import com.selnenix.gef.torrivel.utility.ColumnProp;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.utility.ExcelUtil;
import com.selnenix.gef.support.utility.Mapper;
import com.selnenix.gef.support.vo.DynamicValueObject;

import java.io.BufferedWriter;
import java.io.IOException;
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
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;

/**
 * <p>
 * SHIFT Framework EJB DAO를 위한 Abstract Class
 * 
 * <p>
 * <b>본 Class는 ejb Tier 에서만 사용되어야 한다. </b>\n
 * 
 * <ul>
 * <li>ConnectionManager Class 제공</li>
 * <li>기본 CRUD 처리 메소드 제공</li>
 * <li>CLOB 데이터 처리 기능 제공</li>
 * </ul>
 *  
 */
public class AbstractEjbDAO {

	/**
	 * 프레임워크 구성환경 설정 가져오기
	 */
	private Configuration conf = Configuration.getInstance();
	
	/**
	 * SQL문 디버깅여부 체크
	 */
	private String debug = null;
	
	/**
	 *  Connection 선언
	 */
	public Connection conn = null;
	
	/**
	 *  PreparedStatement 선언
	 */
	public PreparedStatement pstmt = null;
	
	/**
	 * CallableStatement 선언
	 */
	private CallableStatement call = null;
	
	/**
	 *  ResultSet 선언
	 */
	public ResultSet rset = null;

	/**
	 * Construcor
	 */
	public AbstractEjbDAO() throws CException{
		// Every query path calls debug.equals, so this key must be set in the framework
		// configuration. Only the exact value "true" turns on SQL logging.
		debug = conf.get("framework.sql.debug");
	}

	/**
	 * default Connection 을 가져오는 메소드 
	 * 
	 * @throws CException Connection 관련시 발생한 Exception
	 */
	public void getConnection() throws CException {
		long start = System.currentTimeMillis();
		conn = ConnectionManager.getConnection();
		long end = System.currentTimeMillis();
        
        StringBuffer sb = new StringBuffer();
        sb.append("\n=[Info Message]============================================================\n")
          .append(" Connection Time : ").append((end - start)).append(" ms")
          .append("\n===========================================================================\n");
        System.out.println(sb.toString());		
	}
	
	/**  
	 * 로그기록 on 설정
	 */
	public void setLogOn(){
		// This overrides the configured setting for this instance only.
		debug = "true";
	}
	
	/**
	 * 로그기록 off 설정
	 */
	public void setLogOff(){
		debug = "false";
	}
	 
	/**  
	 * Connection 을 가져오는 메소드 
	 * 
	 * @param p_connNm Connection 명칭
	 * @throws CException Connection 관련시 발생한 Exception
	 */
	public void getConnection(String p_connNm) throws CException {
		// A null, empty or "default" name goes to the default connection, which also prints how
		// long it took to obtain.
		if (p_connNm == null || p_connNm.equals("") || p_connNm.equals("default")) {
			getConnection();
		} else {
			conn = ConnectionManager.getConnection(p_connNm);
		}
	}

	/**
	 * 페이징을 위한 쿼리를 가져오는 메소드
	 *	
	 * @param p_query 기존 쿼리
	 * @param p_startRow 시작로우수 
	 * @param p_endRow 마지막 로우수 
	 * @return 페이징 쿼리
	 * @throws CException 페이징 쿼리 생성시 발생한 Exception
	 */
	public String getPagingQuery(String p_query, int p_startRow, int p_endRow) throws CException{
		StringBuffer sb = new StringBuffer();

		// ROWNUM is assigned inside the wrapper and filtered outside, with both bounds inclusive
		// and counting from 1. Example: start 11 and end 20 return rows 11 to 20, ten rows. Any
		// ORDER BY in the inner query is applied before the numbering.
		sb.append("SELECT * FROM (SELECT ROWNUM AS rNum, PAGE.* FROM ( \n ")
			.append(p_query)
			.append(") PAGE ) WHERE rNum >=")
			.append(p_startRow)
			.append(" AND rNum <=")
			.append(p_endRow);
		return sb.toString();
	}
	
	/**
	 * 전체건수를 구하기 위한 쿼리를 반환하는 메소드
	 *	
	 * @param p_query 기존 쿼리
	 * @return 전체 건수 가져오는 쿼리
	 * @throws CException 전체 건수 가져오는 쿼리 생성시 발생한 Exception
	 */
	public String getTotalQuery(String p_query) throws CException{
		StringBuffer sb = new StringBuffer();

		// The query is wrapped unchanged, so it takes the same bind values in the same order.
		// Example: "SELECT a FROM t WHERE b = ?" becomes a COUNT(*) over that query, still with
		// one placeholder.
		sb.append("SELECT COUNT(*) NUM_OF_ROWS FROM ( \n ")
			.append(p_query)
			.append(") \n ");
		return sb.toString();
	}
	
	/**
	 * S1. 메인 데이타를 반환하는 메소드
	 * 
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_return 비지니스 오브젝트 
	 * @return Object
	 * @throws CException 데이터 조회 처리시 발생한 Exception
	 */
	public Object selectProcess(String p_query, Object[] p_bind, Object p_return) throws CException {
		return this.selectProcess("default", p_query, p_bind, p_return);
	}
	
	/**
	 * S2. 메인 데이타를 반환하는 메소드
	 * 
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_return 비지니스 오브젝트 
	 * @return Object
	 * @throws CException 데이터 조회 처리시 발생한 Exception
	 */
	public Object selectProcess(String p_query, Object[] p_bind, String p_msgKey, Object p_return) throws CException {
		return this.selectProcess("default", p_query, p_bind, p_return);
	}
	
	/**
	 * S3. 메인 데이타를 반환하는 메소드
	 * 
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @param p_return 비지니스 오브젝트 
	 * @return Object
	 * @throws CException 데이터 조회 처리시 발생한 Exception
	 */
	public Object selectProcess(String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep, Object p_return) throws CException {
		return this.selectProcess("default", p_query, p_bind, p_return);
	}
	
	/**
	 * D1. 메인 데이타를 반환하는 메소드(Paging 처리 )
	 * 
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_cbox 조회조건데이타(default,tranId,start,last 포함)
	 * @param p_return 담기는 비지니스 오브젝트
	 * @return Object
	 * @throws CException 데이터 조회 처리시 발생한 Exception
	 */
	public Object selectPageProcess(String p_query, Object[] p_bind, CBox p_cbox, Object p_return) throws CException {
		return this.selectPageProcess("default", p_query, p_bind, p_cbox, p_return);
	}
	
	/**
	 * D2. 메인 데이타를 반환하는 메소드(Paging 처리 )
	 * 
	 * @param p_connNm Connection 명칭
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_cbox 조회조건데이타(default,tranId,start,last 포함)
	 * @param p_return 담기는 비지니스 오브젝트
	 * @return Object
	 * @throws CException 데이터 조회 처리시 발생한 Exception
	 */
	public Object selectPageProcess(String p_connNm, String p_query, Object[] p_bind, CBox p_cbox, Object p_return) throws CException{
		DynamicValueObject object = null;
		try {
			int rsltCnt = 0;
			
			String p_totalCountQuery = this.getTotalQuery(p_query);

			// At the end of every call, close() passes conn to ConnectionManager while the field
			// keeps the reference, so isClosed decides whether a new connection is fetched.
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}
			
			// Get Total Count
			PreparedStatement totalPsmt = conn.prepareStatement(p_totalCountQuery);
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						totalPsmt.setNull(i + 1, Types.VARCHAR);
					} else {
						totalPsmt.setObject(i + 1, p_bind[i]);
					}
				}
			}
			ResultSet totalRset = totalPsmt.executeQuery();
			// COUNT(*) yields a single row. The loop keeps its value, and 0 stays if no row is
			// read.
			while (totalRset.next()) {
				rsltCnt = totalRset.getInt(1);
			}
			// The count statement is closed here because close() only handles the pstmt and rset
			// fields.
			totalRset.close();
			totalPsmt.close();

			((DynamicValueObject) p_return).setTotalCnt(rsltCnt);
			((DynamicValueObject) p_return).init(p_cbox);

			// p_return must be a DynamicValueObject, since it is cast above before the instanceof
			// check below. The total is stored and init(p_cbox) runs before getStart and getLast
			// supply the page bounds.
			p_query = this.getPagingQuery(p_query,
					((DynamicValueObject) p_return).getStart(),
					((DynamicValueObject) p_return).getLast());
			
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}
			long start = System.currentTimeMillis();
			
			if (debug.equals("true")) {
				System.out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}			

			rset = pstmt.executeQuery();
			long end = System.currentTimeMillis();

			// Only executeQuery is timed; the count query and the mapping fall outside this span.
			System.out.println(new StringBuffer("AbstractDAO.selectProcess Query Time : ").append((end - start)).append("ms").toString());
			DynamicValueObject dvo = null;
			if (p_return instanceof DynamicValueObject) {
				dvo = Mapper.getDynamicValueObject(rset, (DynamicValueObject)p_return);
			} else {
				throw new CException("조회 결과를 저장할 객체가 적절하지 않습니다.");
			}
			dvo.size();
			
			object = dvo;
			
		} catch (SQLException sqle) {
			System.out.println(
					  new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
					.append("  ☞ SQL Error : \n")
					.append("------------------------------------------------------------------------------\n")
					.append(sqle.getMessage())
					.append("------------------------------------------------------------------------------\n")
					.toString());
						
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			this.close();
		}
		return object;
	}
	
	/**
	 * D3. Excel파일 작성 메소드
	 * 
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_sheetName excel sheet Name
	 * @param p_colId Column ID
	 * @param p_colName Column Name	
	 * @param p_mergeCell 머지셀
	 * @param p_fileId 파일명 
	 * @return Object
	 * @throws CException excel 파일 생성시 발생한 Exception
	 */
      
    public Object selectExcel(String p_query, Object[] p_bind, String p_sheetName, String[] p_colId, String[] p_colName, CBox p_cbox, int[] p_colSize, String[] p_mergeCell, String p_fileId) throws CException{
    	try {
			if (conn == null || conn.isClosed()) {
				// Always uses the default connection.
				this.getConnection("default");
			}
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			if (debug.equals("true")) {
				System.out
						.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}
			
			rset = pstmt.executeQuery();
			// The return value is computed before the finally block runs close(), so ExcelUtil
			// reads the result set while it is still open.
			return ExcelUtil.getExcel(rset, p_sheetName, p_colId, p_colName, p_colSize, p_mergeCell, p_fileId);
			
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
					.append("  ☞ SQL Error : \n")
					.append("------------------------------------------------------------------------------\n")
					.append(sqle.getMessage())
					.append("------------------------------------------------------------------------------\n")
					.toString());
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			this.close();
		}
    }
	
	/**
	 * S1. 메인 데이타를 반환하는 메소드
	 * 
	 * @param p_connNm Connection 명칭
	 * @param p_query 처리할 쿼리
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_return 담기는 비지니스 오브젝트
	 * @return Object
	 * @throws CException 데이터 조회 처리시 발생한 Exception
	 */
	public Object selectProcess(String p_connNm, String p_query, Object[] p_bind, Object p_return) throws CException {
		DynamicValueObject object = null;
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}
			
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}
			long start = System.currentTimeMillis();
			
			if (debug.equals("true")) {
				System.out
						.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			// Mapper fills p_return from rset before the finally block closes it.
			rset = pstmt.executeQuery();
			long end = System.currentTimeMillis();

			System.out.println(new StringBuffer("AbstractDAO.selectProcess Query Time : ").append((end - start)).toString());
			DynamicValueObject dvo = null;
			// A p_return that is not a DynamicValueObject raises CException only after the query
			// has already run.
			if (p_return instanceof DynamicValueObject) {
				dvo = Mapper.getDynamicValueObject(rset, (DynamicValueObject)p_return);
			} else {
				throw new CException("조회결과를 저장할 객체가 적절하지 않습니다.");
			}
			
			object = dvo;
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
					.append("  ☞ SQL Error : \n")
					.append("------------------------------------------------------------------------------\n")
					.append(sqle.getMessage())
					.append("------------------------------------------------------------------------------\n")
					.toString());
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			this.close();
		}

		return object;
	}
	
	/**  
	 * 배치 데이타 delete 처리 메소드 
	 *
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	protected void deleteBatchProcess(String p_query, Object[] p_bind) throws CException {
		deleteBatchProcess("default", p_query, p_bind, null, null);
	}
	
	/**  
	 * 배치 데이타 delete 처리 메소드 
	 *
	 * @param p_connNm Connection 명칭
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	protected void deleteBatchProcess(String p_connNm, String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep)throws CException {
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}

			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			if (p_bind != null) {
				// p_bind[0] must be a Vector, and its size sets the number of batch rows. Each
				// Vector element of p_bind supplies its j-th entry for row j, and each non-Vector
				// element is bound unchanged on every row. Example: {Vector[a,b,c], "X"} adds
				// three rows: (a,X), (b,X), (c,X).
				for (int j = 0; j < ((Vector) p_bind[0]).size(); j++) {
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] instanceof Vector) {
							if (((Vector) p_bind[i]).get(j) == null) {
								pstmt.setNull(i + 1, Types.VARCHAR);
							} else {
								// Vector entries are bound as their text. A ClassCastException from
								// casting p_bind[0] is caught below.
								StringReader reader = new StringReader(((Vector) p_bind[i]).get(j).toString());
								// Every non-null value is sent as a character stream of its text,
								// so the column receives the string form. The length passed is the
								// character count.
								pstmt.setCharacterStream(i + 1, reader,
										(((Vector) p_bind[i]).get(j).toString())
												.length());
							}
						} else {
							if (p_bind[i] == null) {
								pstmt.setNull(i + 1, Types.VARCHAR);
							} else {
								StringReader reader = new StringReader(p_bind[i]
										.toString());
								pstmt.setCharacterStream(i + 1, reader,
										p_bind[i].toString().length());
							}
						}
					}
					pstmt.addBatch();
				}
			}

			if (debug.equals("true")) {
				System.out
						.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}
			
			pstmt.executeBatch();

		} catch (ClassCastException cce) {
			try {
				if (p_bind != null) {
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] == null) {
							pstmt.setNull(i + 1, Types.VARCHAR);
						} else {
							StringReader reader = new StringReader(p_bind[i]
									.toString());
							pstmt.setCharacterStream(i + 1, reader,
									p_bind[i].toString().length());
						}
					}
				}
				pstmt.addBatch();

				if (debug.equals("true")) {
					System.out.println(((SqlLogPreparedStatement) pstmt)
							.getSqlLog());
				}

				pstmt.executeBatch();
			} catch (SQLException sqle) {
				if(sqle.getErrorCode() == 1) {
					System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
							.append("  ☞ SQL Error : \n")
							.append("------------------------------------------------------------------------------\n")
							.append(sqle.getMessage())
							.append("------------------------------------------------------------------------------\n").toString());
					
					DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
					throw le;
				} else {
					System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
							.append("  ☞ SQL Error : \n")
							.append("------------------------------------------------------------------------------\n")
							.append(sqle.getMessage())
							.append("------------------------------------------------------------------------------\n")
							.toString());
					
					throw new CException(sqle.getMessage(), sqle);
				}
			}
		} catch (SQLException sqle) {
			// Oracle error code 1 is the unique constraint violation and is reported as
			// DuplicateKeyException. Any other code becomes a CException.
			if(sqle.getErrorCode() == 1) {
				System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n").toString());
				
				DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				throw le;
			} else {
				System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n")
						.toString());
				
				throw new CException(sqle.getMessage(), sqle);
			}
		} finally {
			this.close();
		}
	}
	
	/**  
	 * 배치 데이타 update 처리 메소드 
	 *
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public void updateBatchProcess(String p_query, Object[] p_bind) throws CException {
		updateBatchProcess("default", p_query, p_bind, null, null);
	}
	
	/**  
	 * 배치 데이타 update 처리 메소드 
	 *
	 * @param p_connNm Connection 명칭
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public void updateBatchProcess(String p_connNm, String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep)
			throws CException {
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}

			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			if (p_bind != null) {
				// Same row layout as deleteBatchProcess: p_bind[0] must be a Vector whose size
				// gives the row count, and non-Vector elements repeat on every row.
				for (int j = 0; j < ((Vector) p_bind[0]).size(); j++) {
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] instanceof Vector) {
							if (((Vector) p_bind[i]).get(j) == null) {
								pstmt.setNull(i + 1, Types.VARCHAR);
							} else {
								StringReader reader = new StringReader(((Vector) p_bind[i]).get(j).toString());
								pstmt.setCharacterStream(i + 1, reader,
										(((Vector) p_bind[i]).get(j).toString())
												.length());
							}
						} else {
							if (p_bind[i] == null) {
								pstmt.setNull(i + 1, Types.VARCHAR);
							} else {
								StringReader reader = new StringReader(p_bind[i]
										.toString());
								pstmt.setCharacterStream(i + 1, reader,
										p_bind[i].toString().length());
							}
						}
					}
					pstmt.addBatch();
				}
			}

			if (debug.equals("true")) {
				System.out
						.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			pstmt.executeBatch();

		} catch (ClassCastException cce) {
			try {
				if (p_bind != null) {
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] == null) {
							pstmt.setNull(i + 1, Types.VARCHAR);
						} else {
							StringReader reader = new StringReader(p_bind[i]
									.toString());
							pstmt.setCharacterStream(i + 1, reader,
									p_bind[i].toString().length());
						}
					}
				}
				pstmt.addBatch();

				if (debug.equals("true")) {
					System.out.println(((SqlLogPreparedStatement) pstmt)
							.getSqlLog());
				}

				pstmt.executeBatch();
			} catch (SQLException sqle) {
				if(sqle.getErrorCode() == 1) {
					System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
							.append("  ☞ SQL Error : \n")
							.append("------------------------------------------------------------------------------\n")
							.append(sqle.getMessage())
							.append("------------------------------------------------------------------------------\n").toString());
					
					DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
					throw le;
				} else {
					System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
							.append("  ☞ SQL Error : \n")
							.append("------------------------------------------------------------------------------\n")
							.append(sqle.getMessage())
							.append("------------------------------------------------------------------------------\n")
							.toString());
					
					throw new CException(sqle.getMessage(), sqle);
				}
			}
		} catch (SQLException sqle) {
			if(sqle.getErrorCode() == 1) {
				System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n").toString());
				
				DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				throw le;
			} else {
				System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n")
						.toString());
				
				throw new CException(sqle.getMessage(), sqle);
			}
		} finally {
			this.close();
		}
	}
	
	/**  
	 * 배치 데이타 insert 처리 메소드 
	 *
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public void insertBatchProcess(String p_query, Object[] p_bind) throws CException {
		insertBatchProcess("default", p_query, p_bind, null, null);
	}
	
	/**  
	 * 배치 데이타 insert 처리 메소드 
	 *
	 * @param p_connNm Connection 명칭
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public void insertBatchProcess(String p_connNm, String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep)
			throws CException {
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}

			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			if (p_bind != null) {
				// Same row layout as deleteBatchProcess: p_bind[0] must be a Vector whose size
				// gives the row count, and non-Vector elements repeat on every row.
				for (int j = 0; j < ((Vector) p_bind[0]).size(); j++) {
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] instanceof Vector) {
							if (((Vector) p_bind[i]).get(j) == null) {
								pstmt.setNull(i + 1, Types.VARCHAR);
							} else {
								StringReader reader = new StringReader(((Vector) p_bind[i]).get(j).toString());
								pstmt.setCharacterStream(i + 1, reader,
										(((Vector) p_bind[i]).get(j).toString())
												.length());
							}
						} else {
							if (p_bind[i] == null) {
								pstmt.setNull(i + 1, Types.VARCHAR);
							} else {
								StringReader reader = new StringReader(p_bind[i]
										.toString());
								pstmt.setCharacterStream(i + 1, reader,
										p_bind[i].toString().length());
							}
						}
					}
					pstmt.addBatch();
				}
			}

			if (debug.equals("true")) {
				System.out
						.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			pstmt.executeBatch();

		} catch (ClassCastException cce) {
			try {
				if (p_bind != null) {
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] == null) {
							pstmt.setNull(i + 1, Types.VARCHAR);
						} else {
							StringReader reader = new StringReader(p_bind[i]
									.toString());
							pstmt.setCharacterStream(i + 1, reader,
									p_bind[i].toString().length());
						}
					}
				}
				pstmt.addBatch();

				if (debug.equals("true")) {
					System.out.println(((SqlLogPreparedStatement) pstmt)
							.getSqlLog());
				}

				pstmt.executeBatch();
			} catch (SQLException sqle) {
				if(sqle.getErrorCode() == 1) {
					System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
							.append("  ☞ SQL Error : \n")
							.append("------------------------------------------------------------------------------\n")
							.append(sqle.getMessage())
							.append("------------------------------------------------------------------------------\n").toString());
					
					DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
					throw le;
				} else {
					System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
							.append("  ☞ SQL Error : \n")
							.append("------------------------------------------------------------------------------\n")
							.append(sqle.getMessage())
							.append("------------------------------------------------------------------------------\n")
							.toString());
					
					throw new CException(sqle.getMessage(), sqle);
				}
			}
		} catch (SQLException sqle) {
			if(sqle.getErrorCode() == 1) {
				System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n").toString());
				
				DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				throw le;
			} else {
				System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n")
						.toString());
				
				throw new CException(sqle.getMessage(), sqle);
			}
		} finally {
			this.close();
		}
	}

	/**  
	 * S1. 데이타 insert 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @return int insert 처리 건수
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	protected int insertProcess(String p_query, Object[] p_bind) throws CException {
		return insertProcess("default", p_query, p_bind, null, null);
	}
	
	/**  
	 * S2. 데이타 insert 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @return int insert 처리 건수
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int insertProcess(String p_query, Object[] p_bind, String p_msgKey) throws CException {
		return insertProcess("default", p_query, p_bind, p_msgKey, null);
	}
	
	/**  
	 * S3. 데이타 insert 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @return int insert 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int insertProcess(String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep) throws CException {
		return insertProcess("default", p_query, p_bind, p_msgKey, p_msgRep);
	}

	/**  
	 * S4. 데이타 insert 처리 메소드
	 * 
	 * @param p_connNm Connection 명칭
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @return int insert 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int insertProcess(String p_connNm, String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep) throws CException {
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}
			
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						// Non-null values are bound as character streams of their toString() text,
						// with the character count as length. Null binds as VARCHAR NULL.
						StringReader reader = new StringReader(p_bind[i]
								.toString());
						pstmt.setCharacterStream(i + 1, reader, p_bind[i]
								.toString().length());
					}
				}
			}

			if (debug.equals("true")) {
				System.out.println(
						((SqlLogPreparedStatement) pstmt).getSqlLog());
			}
			return pstmt.executeUpdate();

    	} catch (SQLException sqle) {

    		// Error code 1 is Oracle's unique constraint violation. It is rethrown as
    		// DuplicateKeyException so callers can tell duplicates apart from other SQL failures.
    		if(sqle.getErrorCode() == 1) {
    			System.out.println(new StringBuffer("-[DuplicateKeyException]------------------------------------------------------\n")
    					.append("  ☞ SQL Error : \n")
    					.append("------------------------------------------------------------------------------\n")
    					.append(sqle.getMessage())
    					.append("------------------------------------------------------------------------------\n").toString());
    			
    			DuplicateKeyException le = new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
    			throw le;

    		} else {
    			System.out.println(new StringBuffer("-[SqlException]---------------------------------------------------------------\n")
    					.append("  ☞ SQL Error : \n")
    					.append("------------------------------------------------------------------------------\n")
    					.append(sqle.getMessage())
    					.append("------------------------------------------------------------------------------\n")
    					.toString());
    			
    			throw new CException(sqle.getMessage(), sqle);
    		}
    	} finally {
    		this.close();
    	}
    }

	/**  
	 * S1. 데이타 update 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @return int update 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int updateProcess(String p_query, Object[] p_bind) throws CException {
		return updateProcess("default", p_query, p_bind, null, null);
	}
	
	/**  
	 * S2. 데이타 update 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @return int update 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int updateProcess(String p_query, Object[] p_bind, String p_msgKey) throws CException {
		return updateProcess("default", p_query, p_bind, p_msgKey, null);
	}
	
	/**  
	 * S3. 데이타 update 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @return int update 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int updateProcess(String p_query, Object[] p_bind, String p_msgKey,
			Object[] p_msgRep) throws CException {
		return updateProcess("default", p_query, p_bind, p_msgKey, p_msgRep);
	}

	/**  
	 * S4. 데이타 update 처리 메소드
	 * 
	 * @param p_connNm Connection 명칭
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @return int update 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int updateProcess(String p_connNm, String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep) throws CException {
		int ret = 0;
		
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}
	
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
	
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						StringReader reader = new StringReader(p_bind[i]
								.toString());
						pstmt.setCharacterStream(i + 1, reader, p_bind[i]
								.toString().length());
					}
				}
			}
			
			if (debug.equals("true")) {
				System.out.println(
						((SqlLogPreparedStatement) pstmt).getSqlLog());
			}
			
			ret = pstmt.executeUpdate();
			// Zero affected rows counts as an error: an UpdateException with the key "0159" is
			// thrown instead of returning 0.
			if (ret < 1) {
				throw new UpdateException("0159");
			}
		} catch (SQLException sqle) {
			if(sqle.getErrorCode() == 1) {
				throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
			} else {
				System.out.println(new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
						.append("  ☞ SQL Error : \n")
						.append("------------------------------------------------------------------------------\n")
						.append(sqle.getMessage())
						.append("------------------------------------------------------------------------------\n")
						.toString());
							
				throw new CException(sqle.getMessage(), sqle);
			}
		} finally {
			this.close();
		}
		
		return ret;

	}
	
	/**  
	 * S1. 데이타 delete 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @return int delete 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int deleteProcess(String p_query, Object[] p_bind) throws CException {
		return deleteProcess("default", p_query, p_bind, null, null);
	}
	
	/**  
	 * S2. 데이타 delete 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @return int delete 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int deleteProcess(String p_query, Object[] p_bind, String p_msgKey) throws CException {
		return deleteProcess("default", p_query, p_bind, p_msgKey, null);
	}
	
	/**  
	 * S3. 데이타 delete 처리 메소드
	 * 
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @return int delete 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int deleteProcess(String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep) throws CException {
		return deleteProcess("default", p_query, p_bind, p_msgKey, p_msgRep);
	}
     
	/**  
	 * S4. 데이타 delete 처리 메소드
	 * 
	 * @param p_connNm Connection 명칭
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 조회조건 데이타
	 * @param p_msgKey 메시지 Key
	 * @param p_msgRep 메시지 파라미터
	 * @return int delete 처리 건수 
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public int deleteProcess(String p_connNm, String p_query, Object[] p_bind, String p_msgKey, Object[] p_msgRep) throws CException {
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}
	
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					// Unlike the insert and update paths, values here go through setObject
					// unchanged, null elements included.
					pstmt.setObject(i+1, p_bind[i]);
				}
			}
			
			if (debug.equals("true")) {
				System.out.println(
						((SqlLogPreparedStatement) pstmt).getSqlLog());
			}
			
			return pstmt.executeUpdate();
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
					.append("  ☞ SQL Error : \n")
					.append("------------------------------------------------------------------------------\n")
					.append(sqle.getMessage())
					.append("------------------------------------------------------------------------------\n")
					.toString());
						
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			this.close();
		}

	}
	
	/**  
	 * S1. 데이타 batch 처리 메소드
	 * 
	 * @param p_connNm  DB 연결정보
	 * @param p_query  SQL query
	 * @param p_bind 쿼리 사용되는 바인드 데이타
	 * @param p_msgKey 메시지 키값
	 * @param p_msgRep  메시지 값
	 * @return int[] batch 처리 건수 
	 * @exception CException 데이터 처리시 발생한 Exception
	 */
	public int[] executeBatch(String p_connNm, String p_query, Object[][] p_bind, String p_msgKey, Object[] p_msgRep) throws CException {
		
		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection(p_connNm);
			}
	
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			
			Object [] temp = null;
			// Each inner array of p_bind is one batch row, with element j bound to placeholder j +
			// 1. The returned array holds one update count per row, in that order.
			for ( int i=0; i<p_bind.length; i++) {
				temp = p_bind[i];
				for (int j=0; j<temp.length; j++) {
					pstmt.setObject(j+1, p_bind[i][j]);
				}				
				pstmt.addBatch();
			}
			
			if (debug.equals("true")) {
				System.out.println(
						((SqlLogPreparedStatement) pstmt).getSqlLog());
			}
			
			return pstmt.executeBatch();
			
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
					.append("  ☞ SQL Error : \n")
					.append("------------------------------------------------------------------------------\n")
					.append(sqle.getMessage())
					.append("------------------------------------------------------------------------------\n")
					.toString());
						
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			this.close();
		}
	}

	/**
	 * 2. Connection 및 PreparedStatement, Resultset의 close 처리 메소드
	 *
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public void close() throws CException {
		// Each process method overwrites the shared conn, pstmt and rset fields, so an instance
		// runs one statement at a time. Closing goes result set, then statements, then connection,
		// and the fields but call are not reset to null.
		try {
			if (rset != null) {
				rset.close();
			}
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("SQLException Code in rset : ").append(sqle.getErrorCode()).toString());
			System.out.println(new StringBuffer("SQLException Status in rset : ").append(sqle.getSQLState()).toString());
			System.out.println(new StringBuffer("SQLException Message in rset : ").append(sqle.getMessage()).toString());
			throw new CException(sqle.getMessage(), sqle);
		}

		try {
			if (call != null)
				call.close();
			call = null;
		} catch (SQLException sqle) {
		}

		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("SQLException Code in pstmt : ").append(sqle.getErrorCode()).toString());
			System.out.println(new StringBuffer("SQLException Status in pstmt : ").append(sqle.getSQLState()).toString());
			System.out.println(new StringBuffer("SQLException Message in pstmt : ").append(sqle.getMessage()).toString());
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			// The connection step sits in finally so it runs even when closing the statement
			// throws.
			try {
				if(conn != null){
					ConnectionManager.closeConnection(conn);
				}
			} catch (Exception e) {
				// A failure while closing the connection is only printed, not thrown.
				System.out.println(e.fillInStackTrace());
			}
		}

	}

	/**
	 * 3. Reader에 내용을 String으로 반환하는 메소드
	 */
	public static String getString(Reader p_reader) throws CException {
		StringWriter sw = new StringWriter();

		try {
			int c;
			// Reads one character at a time until read() returns -1. The reader is not closed
			// here.
			while ((c = p_reader.read()) != -1) {
				sw.write(c);
			}

			return sw.toString();
		} catch (IOException ioe) {
			throw new CException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * 4. CLOB 를 처리하기 위한 insert 처리 메소드
	 * 
	 * @param p_master_query CLOB를 제외한 나머지 데이타를 처리하기 위한 SQL질의문
	 * @param p_master_bind p_master_query의 바인드변수 값들
	 * @param p_stream_query CLOB를 처리하기 위한 SQL질의문
	 * @param p_stream_bind p_stream_query의 바인드변수 값들
	 * @param p_stream CLOB 필드값들. 주의사항 CLOB 필드의 순서를 맞추어야함.
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public void insertClob(String p_master_query, Object[] p_master_bind, String p_stream_query, Object[] p_stream_bind, Object[] p_stream) throws CException {
		String clob_master_query = p_master_query;
		Object[] clob_master_bind = p_master_bind;
		                                      
		clob_master_query.indexOf("removing from debug.log");

		try {
			if (conn == null || conn.isClosed()) {
				this.getConnection("default");
			}
			
			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, clob_master_query);
			} else {
				pstmt = conn.prepareStatement(clob_master_query);
			}
			pstmt.clearParameters();
			if (clob_master_bind != null) {
				for (int i = 0; i < clob_master_bind.length; i++) {
					if (clob_master_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						StringReader reader = new StringReader(clob_master_bind[i].toString());
						pstmt.setCharacterStream(i + 1, reader, clob_master_bind[i].toString().length());
					}
				}
			}

			if (debug.equals("true")) {
				System.out.println(((SqlLogPreparedStatement) pstmt)
						.getSqlLog());
			}

			// The master insert runs first on the same connection, before the stream query reads
			// the CLOB columns.
			pstmt.executeUpdate();

			if (debug.equals("true")) {
				pstmt = new SqlLogPreparedStatement(conn, p_stream_query);
			} else {
				pstmt = conn.prepareStatement(p_stream_query);
			}
			pstmt.clearParameters();
			if (p_stream_bind != null) {
				for (int i = 0; i < p_stream_bind.length; i++) {
					if (p_stream_bind[i] == null) {
						pstmt.setNull(i + 1, Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_stream_bind[i]);
					}
				}
			}

			if (debug.equals("true")) {
				System.out.println(((SqlLogPreparedStatement) pstmt)
						.getSqlLog());
			}

			rset = pstmt.executeQuery();

			if (rset.next()) {
				ResultSetMetaData rsmd = rset.getMetaData();
				rsmd.getColumnType(1);

				// Column i + 1 of the first row receives p_stream[i], so the stream query must
				// select the CLOB columns in the same order as p_stream. Further rows are ignored,
				// and nothing is written when no row comes back.
				for (int i = 0; i < p_stream.length; i++) {
					try {
						// The cast requires the Oracle driver's CLOB. The text is written through
						// the locator's character stream.
						CLOB cl = (CLOB) rset.getClob(i + 1);
						BufferedWriter writer = new BufferedWriter(cl.getCharacterOutputStream());
						writer.write(p_stream[i].toString());
						writer.close();
					} catch (Exception e) {
						// A failed write is retried once on a freshly fetched locator. A second
						// failure ends the call with CException.
						CLOB cl = (CLOB) rset.getClob(i + 1);
						BufferedWriter writer = new BufferedWriter(cl.getCharacterOutputStream());
						try {
							writer.write(p_stream[i].toString());
							writer.close();
						} catch (Exception ioe) {
							throw new CException("CLOB입력중에  Error가 발생했습니다!", ioe);
						}
					}
				}
			}
		} catch (SQLException sqle) {
			System.out.println(new StringBuffer("-[SQLException]---------------------------------------------------------------\n")
					.append("  ☞ SQL Error : \n")
					.append("------------------------------------------------------------------------------\n")
					.append(sqle.getMessage())
					.append("------------------------------------------------------------------------------\n")
					.toString());
						
			throw new CException(sqle.getMessage(), sqle);
		} finally {
			this.close();
		}

	}

	/**
	 * 5. 프로시져 수행 메소드<br>
	 * - Input 변수 <br>
	 * p_sql          :SQL<br>
	 * bind    :Binding<br>
	 * p_colProp  :조회 데이터 셋일 경우 반환되는<code>TorrivelDataSet</code>에 대한 각 필드 속성값 정의<br>
	 *  
	 * @param p_sql 프로시져 호출을 위한 SQL질의문
	 * @param bind 프로시져 파라미터 정보(구분/이름/값/데이터타입)
	 * @return Object 프로시져 호출결과 (InOut/Out 파라메터의 경우 CBox, CURSOR 리턴의 경우 TorrivelDataSet)
	 * @throws CException Business Logic 처리시 발생한 Exception
	 */
	public Object executeProcedure(String p_sql, Object[][] bind, ColumnProp p_colProp) throws CException {
		try {
			// This uses the conn field as it stands, without calling getConnection, so an open
			// connection must already be in place. The finally block still passes it to close()
			// afterwards.
			call = conn.prepareCall(p_sql);

			int cursorIdx = -1;
			CBox ret;

			// Each bind row is read as [0] direction text, [1] the name used as the CBox key, [2]
			// the input value as a String, and [3] the JDBC type code as a String. Row i binds to
			// placeholder i + 1.
			for (int i = 0; i < bind.length; i++) {
				// The "/" test must come before the "IN" test. A combined direction such as
				// "IN/OUT" also contains "IN", and would otherwise be bound as input only and
				// never registered as an out parameter.
				if (bind[i][0].toString().toUpperCase().indexOf("/") != -1) {
					call.setString(i + 1, (String) bind[i][2]);
					call.registerOutParameter(i + 1, Integer.parseInt((String) bind[i][3]));

					// -10 is the Oracle driver's cursor type code. Only the index of the last
					// cursor parameter is kept.
					if (-10 == Integer.parseInt((String) bind[i][3])) {
						cursorIdx = i + 1;
					}
				} else if (bind[i][0].toString().toUpperCase().indexOf("IN") != -1) {
					call.setString(i + 1, (String) bind[i][2]);
				} else {
					call.registerOutParameter(i + 1, Integer.parseInt((String) bind[i][3]));

					if (-10 == Integer.parseInt((String) bind[i][3])) {
						cursorIdx = i + 1;
					}
				}
			}

			call.execute();

			// When any cursor parameter exists, only its rows come back, as a TorrivelDataSet, and no
			// out values are collected.
			if (cursorIdx != -1) {
				// The cast requires the statement to come from the Oracle JDBC driver.
				OracleCallableStatement ocs = (OracleCallableStatement) call;
				rset = ocs.getCursor(cursorIdx);
				TorrivelDataSet dataSet = Mapper.getDataSet(rset, p_colProp);
				return dataSet;
			} else {
				ret = new CBox();

				for (int i = 0; i < bind.length; i++) {
					// This collects both pure out and combined in-out parameters, since both
					// direction texts contain "OUT".
					if (bind[i][0].toString().toUpperCase().indexOf("OUT") != -1) {
						ret.set((String) bind[i][1], call.getString(i + 1));
					}
				}
			}

			return ret;
		} catch (SQLException sqle) {
			// Only the message is kept; the SQLException is not attached as the cause.
			throw new CException(sqle.getMessage());
		} catch (Exception ex) {
			StringBuffer sb = new StringBuffer();
			StackTraceElement[] elements = ex.getStackTrace();

			for (int i = 0; i < elements.length; i++) {
				sb.append(elements[i] + "\n");
			}

			// The message is followed by "$$" and then one stack frame per line.
			throw new CException(ex.getMessage() + "$$" + sb.toString());
		} finally {
			this.close();
		}
	}
}
