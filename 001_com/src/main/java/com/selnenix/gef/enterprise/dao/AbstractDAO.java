package com.selnenix.gef.enterprise.dao;

import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.io.TorrivelOutputStream;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.DuplicateKeyException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.core.exception.UpdateException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.dbms.utility.ConnectionManager;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;

/**
 *
 * 데이터 접속에 관련된 API를 정의한 클래스
 *
 */
public class AbstractDAO {

	/**
	 * Every query method below ends in close(), which closes rset and pstmt and then passes conn
	 * to ConnectionManager.closeConnection. One instance therefore serves one statement unless
	 * getConnection is called again in between.
	 */
	private Configuration conf = Configuration.getInstance();

	private boolean debug = false; // 원본 쿼리가 출력될지에 대한 Flag

	private String CONNECTION_NULL_ERROR = "현재 DataAccessObject에 적용된 Connection이 NULL입니다.\n"
		+ "Configuration파일에서 해당 DataSource쪽 설정을 점검해 주세요.\n"
		+ "또는 WAS와 Database간의 연결 상태를 점검해 주세요.";

	// Connection Pool기능을 사용하려면 다음의 Connection을 사용합니다.
	protected Connection conn = null;

	/**
	 * Only the constructors taking a TorrivelOutputStream or a TrBox set gos, and the streaming
	 * selectProcessFirstRow methods write to it. req is set only by the TrBox constructor.
	 */
	protected TorrivelOutputStream gos = null;

	/**
	 * pstmt and rset are shared by all methods and released by close(). Each method creates pstmt
	 * as a SqlLogPreparedStatement when debug is true, and the casts in its log block depend on
	 * that.
	 */
	private PreparedStatement pstmt = null;

	private CallableStatement call = null;

	private ResultSet rset = null;

	public ColumnProp prop = null; // 트랜젝션 저버 객체의 출력 컬럼 프로퍼티

	public HttpTorrivelRequest req = null; // 트랜젝션 요청 객체

	/**
	 * Default Connection을 이용하여 New DAO를 생성한다.
	 */
	public AbstractDAO() throws CException {
		// debug comes from framework.sql.debug. setLogOn and setLogOff override it per instance
		// afterwards.
		debug = conf.getBoolean("framework.sql.debug");
		getConnection();
		prop = new ColumnProp();
	}

	/**
	 * 기본 데이타 소스 외에 또하나의 데이타 소스를 추가하기 위해 지정된 이름의 데이터 소스의 Connection을 이용하여 New DAO를 생성한다.
	 */
	public AbstractDAO(String p_dsId) throws CException {
		getConnection(p_dsId);
		debug = conf.getBoolean("framework.sql.debug");
		prop = new ColumnProp();
	}

	/**
	 * 대용량 데이터를 처리하는 프로세스를 위한 스트리밍 객체를 지정하기 위해 TorrivelOutputStream을 이용하여 New DAO를 생성한다.
	 */
	public AbstractDAO(String p_dsId, TorrivelOutputStream p_gos) throws CException {
		getConnection(p_dsId);
		debug = conf.getBoolean("framework.sql.debug");
		prop = new ColumnProp();
		gos = p_gos;
	}

	/**
	 * 가우스 트랜젝션 오브젝트를 이용하여 New DAO를 생성한다.
	 */
	public AbstractDAO(String p_dsId, TrBox p_tr) throws CException {
		getConnection(p_dsId);
		debug = conf.getBoolean("framework.sql.debug");
		prop = new ColumnProp();
		gos = p_tr.getTorrivelOutputStream();
		req = p_tr.getRequest();
	}

	/**
	 * SQL문을 찍을지 말지의 Flag를 ON(= Print Log SQL)
	 */
	public void setLogOn() {
		debug = true;
	}

	/**
	 * SQL문을 찍을지 말지의 Flag를 OFF(= not Print Log SQL)
	 */
	public void setLogOff() {
		debug = false;
	}

	/**
	 * Connection에 CommitMode를 설정하다.
	 *
	 * @param bool
	 *            commit flag(true : AutoCommit, false : no AutoCommit)
	 */
	public void setAutoCommit(boolean bool) {
		try {
			conn.setAutoCommit(bool);
		} catch (SQLException sqle) {}
	}

	/**
	 * RecordSet을 Paging처리한 쿼리를 생성한다.(Oracle Database에만 적용, Ex- SELECT * FROM ( SELECT ROWNUM
	 * AS RNUM, PAGE.* FROM ( ORIGINAL_QUERY ) PAGE ) WHERE RNUM >= ? AND RNUM <= ?
	 *
	 * @param p_query
	 *            RecordSet을 Paging처리 하기 위한 쿼리
	 * @param p_startRow
	 *            첫번째 로우 값
	 * @param p_endRow
	 *            마지막 로우 값
	 */
	private String getPagingQuery(String p_query, int p_startRow, int p_endRow) throws CException {

		StringBuffer sb = new StringBuffer();

		// Start and last row are appended as literals rather than placeholders, so the caller's
		// bind values keep their original positions. ROWNUM counts from 1 and both bounds are
		// inclusive, e.g. start 11 and last 20 give rows 11 to 20.
		sb.append(" SELECT * FROM ( SELECT ROWNUM AS RNUM, PAGE.* \n")
			.append("                 FROM   ( ").append(p_query).append(" ) PAGE ) \n").append(" WHERE  RNUM >= ").append(p_startRow).append(" AND RNUM <=")
			.append(p_endRow);

		return sb.toString();

	}

	/**
	 * RecordSet을 Paging처리할 전체 쿼리를 생성한다.(Oracle Database에만 적용, Ex- SELECT COUNT(ROWNUM)
	 * AS NUM_OF_ROWS FROM ( ORIGINAL_QUERY )
	 *
	 * @param p_query
	 *            RecordSet을 Paging처리 하기 위한 쿼리
	 */
	private String getTotalQuery(String p_query) throws CException {
		StringBuffer sb = new StringBuffer();

		// The count query wraps the original unchanged, so the same p_bind applies to it in the
		// same order.
		sb.append(" SELECT COUNT(ROWNUM) NUM_OF_ROWS \n").append(" FROM ( ").append(p_query).append(" ) \n ");

		return sb.toString();
	}

	/**
	 * RecordSet을 Paging처리한 쿼리문의 실행결과를 DynamicValueObject로 반환한다.(Oracle Database에만 적용, Ex-
	 * SELECT * FROM ( SELECT ROWNUM AS RNUM, PAGE.* FROM ( ORIGINAL_QUERY ) PAGE ) WHERE
	 * RNUM >= ? AND RNUM <= ?
	 *
	 * @param p_query
	 *            RecordSet을 Paging처리 하기 위한 쿼리
	 * @param p_bind
	 *            bind data
	 * @param p_cbox
	 *            current paging data
	 * @param p_return
	 *            return 할 DynamicValueObject객체
	 */
	public Object selectPageProcess(String p_query, Object[] p_bind, CBox p_cbox, Object p_return) throws CException {

		int rsltCnt = 0;
		String p_totalCountQuery = getTotalQuery(p_query);
		// Paging 전체 쿼리를 바인딩해서 대입한다.

		try {

			// The count runs first because setTotalCnt and init need the total before getStart and
			// getLast can bound the page. This count statement is prepared directly, so it is not
			// logged even in debug mode.
			PreparedStatement totalPsmt = conn.prepareStatement(p_totalCountQuery);
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						totalPsmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						totalPsmt.setObject(i + 1, p_bind[i]);
					}
				}
			}
			ResultSet totalRset = totalPsmt.executeQuery();
			// COUNT returns one row. The loop keeps the last value read, and rsltCnt stays 0 if
			// none is read.
			while (totalRset.next())
				rsltCnt = totalRset.getInt(1);

			totalRset.close();
			totalPsmt.close();

			// 토탈카운트 문장 실행 후 Cbox의 데이타로 초기화를 한다. 그리고 쿼리를 변경해준다.
			((DynamicValueObject) p_return).setTotalCnt(rsltCnt);
			((DynamicValueObject) p_return).init(p_cbox);

			// Must follow init, since the start and last rows are derived from the state it sets.
			p_query = this.getPagingQuery(p_query, ((DynamicValueObject) p_return).getStart(), ((DynamicValueObject) p_return).getLast());

			// RecordSet을 Paging처리한 쿼리와 바인딩한다.

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();
			if (debug) {
				PrintWriter out = null;
				// With framework.log.main.trace off the SQL goes to Log.info, otherwise to
				// Log.main.
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			DynamicValueObject dvo = null;

			// RecordSet을 부모 클래스로 구별해서 결과를 처리한다.
			if (p_return instanceof DynamicValueObject) {
				dvo = Mapper.getDynamicValueObject(rset, (DynamicValueObject) p_return);

			} else {
				throw new SysException("조회 결과를 저장할 객체가 적절하지 않습니다.");
			}

			return dvo;

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}

	}

	/**
	 * RecordSet을 Paging처리한 쿼리문의 실행결과를 TorrivelDataSet으로 반환한다.(Oracle Database에만 적용, Ex- SELECT
	 * * FROM ( SELECT ROWNUM AS RNUM, PAGE.* FROM ( ORIGINAL_QUERY ) PAGE ) WHERE RNUM
	 * >= ? AND RNUM <= ?
	 *
	 * @param p_query
	 *            RecordSet을 Paging처리 하기 위한 쿼리
	 * @param p_bind
	 *            Bind data
	 * @param p_cbox
	 *            Current paging data
	 */
	public TorrivelDataSet selectPageProcess(String p_query, Object[] p_bind, CBox p_cbox) throws CException {

		int rsltCnt = 0;

		// p_query로 전체 건수 쿼리를 생성한다.
		String p_totalCountQuery = this.getTotalQuery(p_query);

		// Paging 전체 쿼리를 바인딩시켜서 생성한다.

		try {

			PreparedStatement totalPsmt = conn.prepareStatement(p_totalCountQuery);
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						totalPsmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						totalPsmt.setObject(i + 1, p_bind[i]);
					}
				}
			}
			ResultSet totalRset = totalPsmt.executeQuery();
			while (totalRset.next())
				rsltCnt = totalRset.getInt(1);

			totalRset.close();
			totalPsmt.close();

			// 토탈카운트 문장 실행 후 Cbox의 데이타로 초기화를 한다. 그리고 쿼리를 변경해준다.
			this.setTotalCnt(rsltCnt);
			// setTotalCnt must come before init, because init ends in calculate, which derives
			// page and group counts from li_Total.
			this.init(p_cbox);

			// With 10 lines per page and 25 rows, zero-based page 2 gives start 21 and last 25.
			p_query = this.getPagingQuery(p_query, this.getStart(), this.getLast());

			// RecordSet을 Paging처리한 쿼리와 바인딩한다.

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.

			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// 페이징 관련 파라메터를 Hashtable에 담아서 출력한다.
			Hashtable ht = new Hashtable();

			ht.put("CURRENT_PAGE", Integer.toString(this.getCurrentPage()));
			ht.put("TOTAL_CNT", Integer.toString(this.getTotalCnt()));
			ht.put("MAX_LINE", Integer.toString(this.getMaxLine()));
			ht.put("MAX_BLOCK", Integer.toString(this.getMaxBlock()));
			ht.put("FROM_LINK", "");

			System.out.println(ht);

			return Mapper.getDataSet(rset, null);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}

	}

	/**
	 * RecordSet을 엑셀로 반환한다.
	 *
	 * @param p_query
	 *            엑셀로 변환하기 위한 쿼리
	 * @param p_bind
	 *            bind data
	 * @param p_sheetName
	 *            excel sheet명
	 * @param p_colId
	 *            엑셀로 변환하고자 하는 필드 명
	 * @param p_colName
	 *            엑셀의 필드명
	 * @param p_colSize
	 *            엑셀의 필드 사이즈
	 * @param p_mergeCell
	 *            Merge 쉘
	 * @param p_fileId
	 *            파일id
	 */
	public String selectExcel(String p_query, Object[] p_bind, String p_sheetName, String[] p_colId, String[] p_colName, int[] p_colSize, String[] p_mergeCell,
		String p_fileId) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			rset = pstmt.executeQuery();

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			// 엑셀 파일을 생성한다.
			return ExcelUtil.getExcel(rset, p_sheetName, p_colId, p_colName, p_colSize, p_mergeCell, p_fileId);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * SELECT쿼리문의 실행결과를 TorrivelDataSet으로 반환한다. <br>
	 * 대부분의 SELECT쿼리문을 실행하는 메소드로 SELECT를 위한 쿼리, 바인딩 변수를 파라미터로 입력한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno"), vo.get("ename")}; query = "SELECT * FROM
	 * EMP WHERE EMPNO = ? AND ENAME = ?"; TorrivelDataSet dataSet = selectProcess(query,
	 * p_bind);
	 * <p>
	 *
	 * @param p_query
	 *            SELECT 쿼리문
	 * @param p_bind
	 *            바인딩 변수
	 */
	public TorrivelDataSet selectProcess(String p_query, Object[] p_bind) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다

			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 bean에 담아 반환한다.
			return Mapper.getDataSet(rset, null);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * SELECT쿼리문의 실행결과를 TorrivelDataSet으로 반환한다. <br>
	 * 대부분의 SELECT쿼리문을 실행하는 메소드로 SELECT를 위한 쿼리, 바인딩 변수, 컬럼 프로퍼티를 파라미터로 입력한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno"), vo.get("ename")}; query = "SELECT * FROM
	 * EMP WHERE EMPNO = ? AND ENAME = ?"; ColumnProp prop = new ColumnProp();
	 * prop.setColumnProp(query); TorrivelDataSet dataSet = selectProcess(query, p_bind,
	 * prop);
	 * <p>
	 *
	 * @param p_query
	 *            SELECT 쿼리문
	 * @param p_bind
	 *            바인딩 변수
	 * @param p_colProp
	 *            컬럼 정보
	 */
	public TorrivelDataSet selectProcess(String p_query, Object[] p_bind, ColumnProp p_colProp) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 bean에 담아 반환한다.

			return Mapper.getDataSet(rset, p_colProp);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * 조회 데이터를 대용량 Streaming 방식으로 처리하기 위해 실제 연결된 HTTP Socket으로 DataSet에 담지 않은 1건의 Row를
	 * 전송한다.
	 */
	public void selectProcessFirstRow(String p_query, Object[] p_bind, ColumnProp p_colProp) throws CException {
		try {
			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 전송한다.
			Mapper.getDataSet(req, rset, p_colProp, gos);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * 조회 데이터를 대용량 Streaming 방식으로 처리하기 위해 실제 연결된 HTTP Socket으로 DataSet에 담지 않은 1건의 Row를
	 * 전송한다.
	 */
	public void selectProcessFirstRow(HashMap p_map) throws CException {
		// The map holds the SQL under PREPARED_STATEMENT, bind names under BIND_VARIABLE and their
		// values in a CBox under BOX_DATA. BIND_VARIABLE must be present, since size() is called
		// on it.
		List bindList = (List) p_map.get("BIND_VARIABLE");
		CBox box = (CBox) p_map.get("BOX_DATA");

		try {
			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, (String) p_map.get("PREPARED_STATEMENT"));
			} else {
				pstmt = conn.prepareStatement((String) p_map.get("PREPARED_STATEMENT"));
			}
			pstmt.clearParameters();

			// BIND VARIABLE의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (bindList.size() != 0) {
				for (int i = 0; i < bindList.size(); i++) {
					if (bindList.get(i) == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						// Each list entry is a key into box, and the value found there is bound,
						// not the name itself.
						pstmt.setObject(i + 1, box.get((String) bindList.get(i)));
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 전송한다.
			Mapper.getDataSet(req, rset, null, gos);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * 지정된 Connection으로 SELECT쿼리문을 실행하고 그 결과를 TorrivelOutputStream으로 전송한다.
	 *
	 * @param p_con
	 *            쿼리를 실행할 Connection
	 * @param p_query
	 *            SELECT 쿼리문
	 * @param p_bind
	 *            바인딩 변수
	 * @param p_colProp
	 *            컬럼 정보
	 */
	public void selectProcessFirstRow(Connection p_con, String p_query, Object[] p_bind, ColumnProp p_colProp) throws CException {

		try {

			// close() below releases this instance's conn, not p_con, so p_con stays open for the
			// caller.
			if (debug) {
				pstmt = new SqlLogPreparedStatement(p_con, p_query);
			} else {
				pstmt = p_con.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 전송한다.
			Mapper.getDataSet(rset, p_colProp, gos);

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * SELECT쿼리문의 실행결과를 TorrivelValueObject로 반환한다. <br>
	 * 대부분의 SELECT쿼리문을 실행하는 메소드로 SELECT를 위한 쿼리, 바인딩 변수를 파라미터로 입력한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno"), vo.get("ename")}; query = "SELECT * FROM
	 * EMP WHERE EMPNO = ? AND ENAME = ?"; TorrivelValueObject childVo = selectProcessGvo(query,
	 * p_bind);
	 * <p>
	 *
	 * @param p_query
	 *            SELECT 쿼리문
	 * @param p_bind
	 *            바인딩 변수
	 */
	public TorrivelValueObject selectProcessGvo(String p_query, Object[] p_bind) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 bean에 담아 반환한다.
			return Mapper.getTorrivelValueObject(rset, new TorrivelValueObject());

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * SELECT쿼리문의 실행결과를 DynamicValueObject로 반환한다. <br>
	 * 대부분의 SELECT쿼리문을 실행하는 메소드로 SELECT를 위한 쿼리, 바인딩 변수를 파라미터로 입력한다 <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno"), vo.get("ename")}; query = "SELECT
	 * * FROM EMP WHERE EMPNO = ? AND ENAME = ?"; DynamicValueObject childVo =
	 * selectProcessDvo(query, p_bind);
	 * <p>
	 *
	 * @param p_query
	 *            SELECT 쿼리문
	 * @param p_bind
	 *            바인딩 변수
	 */
	public DynamicValueObject selectProcessDvo(String p_query, Object[] p_bind) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}
			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_bind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			long startTime = System.currentTimeMillis();

			rset = pstmt.executeQuery();

			long endTime = System.currentTimeMillis();

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				out.println("AbstractDAO.selectProcess Query Time : " + (endTime - startTime) + "ms");
			}

			// RecordSet을 Mapper를 이용해 bean에 담아 반환한다.
			return Mapper.getDynamicValueObject(rset, new DynamicValueObject());

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * INSERT쿼리문을 실행한다. 실행결과 에러 발생 시 프로세스를 중단한다. <br>
	 * 대부분의 INSERT쿼리문을 실행하는 메소드로 INSERT를 위한 쿼리, 바인딩 변수를 파라미터로 입력한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno"), vo.get("ename")}; query = "INSERT INTO
	 * EMP(EMPNO, ENAME) VALUES(?,?)";
	 * <p>
	 *
	 * @param p_query
	 *            INSERT를 위한 쿼리
	 * @param p_bind
	 *            바인딩 변수
	 */
	public int insertProcess(String p_query, Object[] p_bind) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			// ※ Bind 처리 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						// Every non-null value is bound as a character stream of its toString(),
						// with the char count as length, so numbers and dates reach the database
						// as text.
						StringReader is = new StringReader(p_bind[i].toString());
						pstmt.setCharacterStream(i + 1, is, p_bind[i].toString().length());
					}
				}
			}

			// PreparedStatement를 실행한다.
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			int retVal = pstmt.executeUpdate();

			return retVal;

		} catch (SQLException sqle) {

			// Oracle reports a unique-constraint violation as error code 1. It becomes
			// DuplicateKeyException, and errorLog is called only for its log output.
			if (sqle.getErrorCode() == 1) {
				errorLog(sqle);
				throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
			} else {
				throw new SysException(errorLog(sqle), sqle);
			}

		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * INSERT쿼리문을 일괄 실행한다. 실행결과 에러 발생 시 프로세스를 중단한다. <br>
	 * p_voList의 각 행에 대해 바인딩 변수 이름에 해당하는 값을 바인딩하여 Batch로 입력한다. <br>
	 * 행에 없는 바인딩 변수는 그 값 자체를 바인딩한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{"empno", "ename"}; query = "INSERT INTO
	 * EMP(EMPNO, ENAME) VALUES(?,?)";
	 * <p>
	 *
	 * @param p_query
	 *            INSERT를 위한 쿼리
	 * @param p_bind
	 *            바인딩 변수
	 * @param p_voList
	 *            입력할 데이터 목록
	 */
	public void insertBatchProcess(String p_query, Object[] p_bind, TorrivelValueObject p_voList) throws CException {
		try {
			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			// ※ Bind 처리 ※
			if (p_bind != null) {
				// An empty p_voList adds no rows, and executeBatch then runs an empty batch. A
				// null p_bind does the same.
				for (int j = 0; j < p_voList.size(); j++) {
					TorrivelValueObject vo = p_voList.get(j);
					for (int i = 0; i < p_bind.length; i++) {
						// Each p_bind entry is a key into the row. A non-String entry makes this
						// cast throw ClassCastException, which leads to the single-row path in the
						// catch below. A key missing from the row is bound as its own text.
						if (vo.containsKey((String) p_bind[i])) {
							if (p_bind[i] == null) {
								pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
							} else {
								StringReader is = new StringReader(vo.get((String) p_bind[i]));
								pstmt.setCharacterStream(i + 1, is, vo.get((String) p_bind[i]).toString().length());
							}
						} else {
							if (p_bind[i] == null) {
								pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
							} else {
								StringReader is = new StringReader(p_bind[i].toString());
								pstmt.setCharacterStream(i + 1, is, p_bind[i].toString().length());
							}
						}
					}
					pstmt.addBatch();
				}
			}

			// PreparedStatement를 실행한다.
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			pstmt.executeBatch();
		} catch (ClassCastException cce) {
			// 바인딩 변수가 이름이 아닌 경우 그 값 자체로 1건을 입력한다.
			try {
				// ※ Bind 처리 ※
				if (p_bind != null) {
					// Reached only through the cast failure above. p_bind is bound as literal
					// values for one row on the pstmt already prepared.
					for (int i = 0; i < p_bind.length; i++) {
						if (p_bind[i] == null) {
							pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
						} else {
							StringReader is = new StringReader(p_bind[i].toString());
							pstmt.setCharacterStream(i + 1, is, p_bind[i].toString().length());
						}
					}
					pstmt.addBatch();
				}

				// PreparedStatement를 실행한다.
				if (debug) {
					PrintWriter out = null;
					if (!conf.getBoolean("framework.log.main.trace")) {
						out = Log.info;
					} else {
						out = Log.main;
					}
					out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
				}

				pstmt.executeBatch();
			} catch (SQLException sqle) {
				if (sqle.getErrorCode() == 1) {
					errorLog(sqle);
					throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
				} else {
					throw new SysException(errorLog(sqle), sqle);
				}
			}
		} catch (SQLException sqle) {
			if (sqle.getErrorCode() == 1) {
				errorLog(sqle);
				throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
			} else {
				throw new SysException(errorLog(sqle), sqle);
			}
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * 마스터 쿼리를 실행한 후 CLOB 조회 쿼리의 첫 행에 있는 CLOB 컬럼들에 데이터를 순서대로 기록한다.
	 */
	public void clobProcess(String p_sql, Object[] p_bind, String p_clobSql, Object[] p_clobBind, Object[] p_clobData) throws CException {
		String clob_master_query = p_sql;
		Object[] clob_master_bind = p_bind;

		try {
			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, clob_master_query);
			} else {
				pstmt = conn.prepareStatement(clob_master_query);
			}

			pstmt.clearParameters();

			// ※ 바인딩 변수 셋팅 ※
			if (clob_master_bind != null) {
				for (int i = 0; i < clob_master_bind.length; i++) {
					if (clob_master_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						StringReader is = new StringReader(clob_master_bind[i].toString());
						pstmt.setCharacterStream(i + 1, is, clob_master_bind[i].toString().length());
					}
				}
			}

			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			pstmt.executeUpdate();
			pstmt.close();

			// CLOB 조회 쿼리 만들기
			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_clobSql);
			} else {
				pstmt = conn.prepareStatement(p_clobSql);
			}

			// ※ 바인딩 변수 셋팅 ※
			pstmt.clearParameters();
			if (p_clobBind != null) {
				for (int i = 0; i < p_clobBind.length; i++) {
					if (p_clobBind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						pstmt.setObject(i + 1, p_clobBind[i]);
					}
				}
			}

			// PreparedStatement를 처리한다.
			if (debug) {
				Log.main.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			rset = pstmt.executeQuery();

			// Only the first row is used; with no row nothing is written and no error is raised.
			// p_clobData[i] goes to column i+1, so the CLOB query must select at least as many
			// CLOB columns as there are data items, in the same order.
			if (rset.next()) {
				// 첫번째 컬럼의 타입을 조회한다.
				ResultSetMetaData rsmd = rset.getMetaData();
				rsmd.getColumnType(1);

				for (int i = 0; i < p_clobData.length; i++) {

					CLOB cl = null;
					BufferedWriter writer = null;

					try {
						// A failed write is retried once with a fresh locator. A second failure is
						// raised as CException.
						cl = (CLOB) rset.getClob(i + 1);
						writer = new BufferedWriter(cl.getCharacterOutputStream());
						writer.write(p_clobData[i].toString());
						writer.close();
					} catch (Exception e) {
						cl = (CLOB) rset.getClob(i + 1);
						writer = new BufferedWriter(cl.getCharacterOutputStream());
						try {
							writer.write(p_clobData[i].toString());
							writer.close();
						} catch (Exception ioe) {
							throw new CException("CLOB입력중에  Error가 발생했습니다!", ioe);
						}
					}
				}

			}

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * UPDATE쿼리문을 실행한다. 실행 결과 업데이트된 레코드가 없는 경우 프로세스를 중단한다. <br>
	 * 대부분의 UPDATE쿼리문을 실행하는 메소드로 UPDATE를 위한 쿼리, 바인딩 변수를 파라미터로 입력한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno"), vo.get("ename")}; query = "UPDATE EMP
	 * SET ENAME = ? WHERE EMPNO = ?";
	 * <p>
	 *
	 * @param p_query
	 *            UPDATE를 위한 쿼리
	 * @param p_bind
	 *            바인딩 변수
	 * @throws CException
	 */
	public int updateProcess(String p_query, Object[] p_bind) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			// ※ 바인딩 변수 셋팅 ※
			// 바인드 셋팅시 Parameter의 값이 NULL일 경우
			// pstmt.setNull(i+1, java.sql.Types.VARCHAR); 로 처리한다
			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {

					if (p_bind[i] == null) {
						pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
					} else {
						StringReader is = new StringReader(p_bind[i].toString());
						pstmt.setCharacterStream(i + 1, is, p_bind[i].toString().length());
					}
				}
			}

			// PreparedStatement를 실행한다.
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			// Zero affected rows counts as failure and raises UpdateException. That is not a
			// SQLException, so it passes the catch below, and close still runs.
			int ret = 0;
			ret = pstmt.executeUpdate();

			// 실행 결과 업데이트된 레코드가 없는 경우 프로세스를 중단한다.
			if (ret < 1) {
				throw new UpdateException("업데이트가 실패했습니다.");
			}

			return ret;

		} catch (SQLException sqle) {
			if (sqle.getErrorCode() == 1) {
				errorLog(sqle);
				throw new DuplicateKeyException("이미 존재하는 데이터 입니다.", sqle);
			} else {
				throw new SysException(errorLog(sqle), sqle);
			}
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * DELETE쿼리문을 실행한다. <br>
	 * 대부분의 DELETE쿼리문을 실행하는 메소드로 DELETE를 위한 쿼리, 바인딩 변수를 파라미터로 입력한다. <br>
	 * <br>
	 * 사용예 p_bind = new Object[]{vo.get("empno")}; query = "DELETE FROM EMP WHERE EMPNO
	 * = ?";
	 * <p>
	 *
	 * @param p_query
	 *            DELETE를 위한 쿼리
	 * @param p_bind
	 *            바인딩 변수
	 */
	public int deleteProcess(String p_query, Object[] p_bind) throws CException {

		try {

			if (debug) {
				pstmt = new SqlLogPreparedStatement(conn, p_query);
			} else {
				pstmt = conn.prepareStatement(p_query);
			}

			// ※ 바인딩 변수 셋팅 ※

			if (p_bind != null) {
				for (int i = 0; i < p_bind.length; i++) {
					// Values, including null, go straight to setObject here rather than to setNull
					// with VARCHAR.
					pstmt.setObject(i + 1, p_bind[i]);
				}
			}

			// PreparedStatement를 실행한다.
			if (debug) {
				PrintWriter out = null;
				if (!conf.getBoolean("framework.log.main.trace")) {
					out = Log.info;
				} else {
					out = Log.main;
				}
				out.println(((SqlLogPreparedStatement) pstmt).getSqlLog());
			}

			return pstmt.executeUpdate();

		} catch (SQLException sqle) {
			throw new SysException(errorLog(sqle), sqle);
		} finally {
			// 리소스를 닫는다.
			close();
		}
	}

	/**
	 * 데이터관련 프로시져를 실행한다.
	 */
	public Object executeProcedure(String p_sql, Object[][] bind, ColumnProp p_colProp) throws CException {

		try {
			call = conn.prepareCall(p_sql);

			int cursorIdx = -1;

			// Each bind row holds mode, name, value and SQL type as a String, e.g. {"IN/OUT",
			// "P_ID", "7", "12"}. Value and type are cast to String, so any other type throws
			// ClassCastException.
			for (int i = 0; i < bind.length; i++) {

				// The "/" test must come first, since a mode such as "IN/OUT" also contains "IN"
				// and would otherwise be bound as input only.
				if (bind[i][0].toString().toUpperCase().indexOf("/") != -1) {
					call.setString(i + 1, (String) bind[i][2]);
					call.registerOutParameter(i + 1, Integer.parseInt((String) bind[i][3]));
					// A parameter registered with type -10 is the one read with getCursor below.
					// If several are registered that way, only the last index is kept.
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

			// When a cursor was registered, its rows are returned as a data set and the other OUT
			// values are not collected.
			if (cursorIdx != -1) {
				OracleCallableStatement ocs = (OracleCallableStatement) call;
				rset = ocs.getCursor(cursorIdx);
				return Mapper.getDataSet(rset, p_colProp);
			} else {

				CBox ret = new CBox();
				for (int i = 0; i < bind.length; i++) {
					// Only modes containing "OUT" are copied into the CBox, keyed by bind[i][1],
					// so both OUT and IN/OUT parameters are returned.
					if (bind[i][0].toString().toUpperCase().indexOf("OUT") != -1) {
						ret.set((String) bind[i][1], call.getString(i + 1));
					}
				}
				return ret;
			}

		} catch (SQLException sqle) {
			throw new CException(sqle.getMessage());
		} catch (Exception e) {
			// Non-SQL failures carry the stack trace in the message text, after a "$$" separator.
			StringBuffer sb = new StringBuffer();
			StackTraceElement[] trace = e.getStackTrace();
			for (int i = 0; i < trace.length; i++) {
				sb.append(trace[i] + "\n");
			}

			throw new CException(e.getMessage() + "$$" + sb.toString());
		} finally {
			close();
		}
	}

	/**
	 * reader객채를 스트링으로 파싱한다
	 */
	public static String getString(Reader p_reader) throws CException {
		int c;
		StringWriter sw = new StringWriter();

		try {
			// Reads one char at a time to the end of the stream. p_reader is not closed here.
			while ((c = p_reader.read()) != -1)
				sw.write(c);
			return sw.toString();
		} catch (IOException ioe) {
			throw new CException(ioe.getMessage(), ioe);
		}
	}

	// Paging객체
	private int li_CurrentGroup = 0; // 현재 페이지의 그룹 번호(current_page /
	// maxblock), 기본값 0

	private int li_CurrentPage = 0; // 현재 페이지 번호(current_count /
	// maxline), 기본값 0

	private int li_MaxLine = 10; // 한 페이지당 최대 Row의 수, 기본값 10

	private int li_MaxBlock = 10; // 한 그룹당 페이지의 수, 기본값 10

	private int li_Total; // 전체 row의 수

	private int li_PageSize; // 전체 페이지 수

	private int li_PageGroup; // 전체 페이지 그룹의 수

	private int li_Start; // 페이지 시작 번호

	private int li_Last; // 페이지 마지막 번호

	private int li_Limit; // li_limit = min(Num1, Num2)

	private int li_PageListStart; // 페이지 리스트 시작 번호

	private int li_PageListEnd; // 페이지 리스트 끝 번호

	public void setCurrentGroup(int groupNum) {
		li_CurrentGroup = groupNum;
	}

	public void setCurrentPage(int nCurrentPage) {
		li_CurrentPage = nCurrentPage;
	}

	public void setMaxLine(int nMaxLine) {
		li_MaxLine = nMaxLine;
	}

	// 페이징 테그 그릴때 필요
	public int getMaxLine() {
		return li_MaxLine;
	}

	public void setMaxBlock(int nMaxBlock) {
		li_MaxBlock = nMaxBlock;
	}

	public void setTotalCnt(int nTotal) {
		li_Total = nTotal;
	}

	public void init() {
		calculate();
	}

	public void init(CBox p_cbox) {
		// 처음 호출시와 다음 호출시를 구분
		// coFromLink가 Y가 아니면 처음 호출시 즉 페이지 셋팅이 초기화 되어야함
		if (p_cbox.get("coFromLink").equals("Y")) {
			if (p_cbox.containsKey("coCurrentGroup")) {
				this.li_CurrentGroup = p_cbox.getInt("coCurrentGroup");
			}

			if (p_cbox.containsKey("coCurrentPage")) {
				this.li_CurrentPage = p_cbox.getInt("coCurrentPage");
			}
		} else {
			this.li_CurrentGroup = 0;
			this.li_CurrentPage = 0;
		}

		// coMaxLine and coMaxBlock apply on both paths. Absent keys keep the current values, which
		// default to 10.
		if (p_cbox.containsKey("coMaxLine")) {
			this.li_MaxLine = p_cbox.getInt("coMaxLine");
		}

		if (p_cbox.containsKey("coMaxBlock")) {
			this.li_MaxBlock = p_cbox.getInt("coMaxBlock");
		}

		// li_Total is read back from itself here, so setTotalCnt must be called before init for
		// calculate to see the count.
		this.li_Total = this.getTotalCnt();

		calculate();

	}

	public void init(int nCurrentGroup, int nCurrentPage, int nMaxLine, int nMaxBlock, int nTotal) {
		this.li_CurrentGroup = nCurrentGroup;
		this.li_CurrentPage = nCurrentPage;
		this.li_MaxLine = nMaxLine;
		this.li_MaxBlock = nMaxBlock;
		this.li_Total = nTotal;

		calculate();

	}

	/**
	 * Both counts are ceiling divisions, e.g. 25 rows at 10 lines give 3 pages, and 3 pages at 10
	 * per block give 1 group. A total of 0 gives 0 pages and 0 groups. li_MaxLine and li_MaxBlock
	 * must be nonzero, or the modulo throws ArithmeticException.
	 */
	public void calculate() {
		// 전체 페이지 계산
		if (li_Total % li_MaxLine == 0) {
			li_PageSize = li_Total / li_MaxLine;
		} else {
			li_PageSize = li_Total / li_MaxLine + 1;
		}

		// 전체 페이지 그룹 계산
		if (li_PageSize % li_MaxBlock == 0) {
			li_PageGroup = li_PageSize / li_MaxBlock;
		} else {
			li_PageGroup = li_PageSize / li_MaxBlock + 1;
		}

	}

	// 마지막 페이지 그룹의 번호 계산
	public int getLastPageBlock() {
		if (li_PageSize % li_MaxBlock == 0) {
			return li_PageSize / li_MaxBlock;
		} else {
			return li_PageSize / li_MaxBlock + 1;
		}
	}

	// 셀렉트 문에서 rownum 제한하기위한 start, last 셋팅
	public int getStart() {
		// li_CurrentPage is zero-based, so page 0 starts at row 1, and page 2 at 10 lines starts
		// at row 21.
		li_Start = li_CurrentPage * li_MaxLine;
		return li_Start + 1;
	}

	public int getLast() {
		// The last page is cut at the total, e.g. page 2 of 25 rows gives min(10, 5) = 5 and last
		// 25. A page past the end yields a last row below the start, e.g. page 3 gives start 31
		// and last 25, so the paging query returns nothing.
		li_Limit = Math.min(li_MaxLine, li_Total - li_CurrentPage * li_MaxLine);
		li_Last = li_CurrentPage * li_MaxLine + li_Limit;
		return li_Last;
	}

	public boolean hasPrev() {
		// 이전 페이지 그룹이 있으면 존재하는것이므로
		if (li_CurrentGroup > 0)
			return true;
		else
			return false;
	}

	// 다음 페이지 그룹이 있는지 확인
	public boolean hasNext() {
		// 현재 그룹이 마지막 그룹보다 앞에 있으면 다음 그룹이 존재한다
		if (li_CurrentGroup < li_PageGroup - 1)
			return true;
		else
			return false;
	}

	public int getPrevPageGroupLastPage() {
		return getPageListStart() - 1;
	}

	public int getNextPageGroupFirstPage() {
		return getPageListEnd() + 1;
	}

	public int getPageListStart() {
		// Zero-based index of the first page in the current group, e.g. group 1 with 10 per block
		// gives 10.
		li_PageListStart = (li_CurrentGroup * li_MaxBlock);
		return li_PageListStart;
	}

	public int getPageListEnd() {

		// Cut at the page count, e.g. 13 pages in group 1 gives min(10, 3) = 3 and end 13.
		// li_Limit is shared with getLast, which overwrites it.
		li_Limit = Math.min(li_MaxBlock, li_PageSize - li_CurrentGroup * li_MaxBlock);
		li_PageListEnd = li_CurrentGroup * li_MaxBlock + li_Limit;
		return li_PageListEnd;
	}

	public int getPrevPageStart() {
		return (li_MaxBlock * li_CurrentGroup) - 1;
	}

	public int getPrevPageEnd() {
		return li_CurrentGroup - 1;
	}

	public int getNextPageStart() {
		return li_MaxBlock * (li_CurrentGroup + 1);
	}

	public int getNextPageEnd() {
		return li_CurrentGroup + 1;
	}

	public int getTotalPageGroup() {
		// Returns the total page count li_PageSize, the same value calculate stores.
		return li_PageSize;
	}

	public int getCurrentPage() {
		return li_CurrentPage;
	}

	public int getCurrentGroup() {
		return li_CurrentGroup;
	}

	public int getTotalCnt() {
		return li_Total;
	}

	// 최대 페이지번호 가져옴(페이지 블럭가져올때 리미트용)
	public int getMaxBlock() {
		return li_MaxBlock;
	}

	/**
	 * DB에러 발생 시 에러내용 메시지 포맷 설정하고 에러 메시지 출력한다.
	 */
	private String errorLog(SQLException sqle) throws CException {
		StringBuffer sb = new StringBuffer();

		// In the duplicate-key case the SQL text is never appended. Otherwise it is added only in
		// debug mode, when pstmt was prepared as a SqlLogPreparedStatement.
		if (sqle.getErrorCode() == 1) {
			sb.append("\n-[DuplicateKeyException]------------------------------------------------------\n")
				.append("  ☞ SQL Error : \n")
				.append("------------------------------------------------------------------------------\n")
				.append(sqle.getMessage()).append("------------------------------------------------------------------------------\n");
		} else {
			sb.append("\n-[SQLException]---------------------------------------------------------------\n")
				.append("  ☞ SQL Error : \n")
				.append("------------------------------------------------------------------------------\n")
				.append(sqle.getMessage());

			if (debug && pstmt instanceof SqlLogPreparedStatement) {
				sb.append("\n-[Error SQL]------------------------------------------------------------------\n")
					.append(((SqlLogPreparedStatement) pstmt).getNormalSqlLog()).append("\n");
			}

			sb.append("------------------------------------------------------------------------------\n");
		}
		// The text is printed to Log.err and also returned, so callers use it as the exception
		// message.
		Log.err.println(sb.toString());
		return sb.toString();
	}

	/**
	 * P_CONNNM에서 지정된 이름의 데이타 소스의 Connection을 생성한다.
	 */
	public void getConnection(String p_connNm) throws CException {

		// Null, an empty name or "default" all fall back to the default data source.
		if (p_connNm == null || p_connNm.equals("") || p_connNm.equals("default")) {
			getConnection();
		} else {
			conn = ConnectionManager.getConnection(p_connNm);
		}
	}

	/**
	 * 기본 데이타 소스의 Connection을 생성한다.
	 */
	public void getConnection() throws CException {
		conn = ConnectionManager.getConnection();
	}

	/**
	 * 각종 리소스에 사용된 자원 해제.
	 */
	public void close() throws CException {

		try {

			if (rset != null)
				rset.close();

		} catch (SQLException sqle) {
			throw new CException(sqle.getMessage());
		}

		try {
			if (call != null)
				call.close();
			call = null;
		} catch (SQLException sqle) {
		}

		try {

			if (pstmt != null)
				pstmt.close();

		} catch (SQLException sqle) {
			throw new CException(sqle.getMessage(), sqle);
		} finally {

			try {
				// Releasing conn sits in finally so it runs even when closing pstmt throws.
				if (conn != null)
					ConnectionManager.closeConnection(conn);
			} catch (Exception ex) {
				throw new SysException(ex.getMessage());
			}
		}
	}
}
