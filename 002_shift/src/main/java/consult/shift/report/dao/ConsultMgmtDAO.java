/*
 * Runs the select, insert, update and delete statements for daily and weekly consultation reports.
 * Each method fetches stored SQL text by key from the consult group with SqlUtils.getSQL, builds a
 * positional bind array from the request box or value object, and hands both to the inherited
 * selectProcess, insertProcess, updateProcess or deleteProcess. Only the daily list query alters
 * the SQL text itself, splicing in optional filter fragments before binding. Commit, rollback and
 * closing are left to the code that constructs this object.
 */
package consult.shift.report.dao;

import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.dao.AbstractMeDAO;
import com.selnenix.gef.dbms.utility.SqlUtils;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.sql.Connection;

public class ConsultMgmtDAO extends AbstractMeDAO {

	/**
	 * Takes the caller's connection and TrBox as they are; no method here commits or closes.
	 */
	public ConsultMgmtDAO(Connection p_conn, TrBox p_tr) throws CException {
		super(p_conn, p_tr);
	}

	/**
	 * 일일 보고 리스트 조회
	 * 작업일, 최종 사용자 조건은 값이 있을 때만 쿼리에 추가
	 */
	public TorrivelDataSet retrieveDayReportList(CBox p_box) throws CException {

		String sql =SqlUtils.getSQL("consult", "SELECT_DAY_REPORT_LIST");
		// Each filter fragment stays empty when its box value is an empty string, so the query
		// then runs without that condition.
		StringBuffer lsb_WorkDate = new StringBuffer();
		if (!p_box.get("WORK_DATE").equals("")) {

			// Single quotes in the value are doubled before it is written into the SQL text, and
			// the trailing '%' makes a prefix match, so WORK_DATE 202403 becomes AND WORK_DATE
			// LIKE '202403'||'%'.
			lsb_WorkDate.append("AND WORK_DATE LIKE '").append(String.valueOf(p_box.get("WORK_DATE")).replace("'", "''")).append("'||'%'");
		}
		
		StringBuffer lsb_EndUser = new StringBuffer();
		if (!p_box.get("END_USER").equals("")) {
			
			// The value is wrapped in '%' on both sides for a contains match, with A'B written as
			// A''B; the column is upper-cased in SQL while the value is appended as received.
			lsb_EndUser.append("AND UPPER (END_USER) LIKE '%' || '").append(String.valueOf(p_box.get("END_USER")).replace("'", "''")).append("' || '%'");

		}
		
		
		// Both fragments are given to replaceQuery in this order, date then end user, and TECH_ID
		// is the only value bound as a parameter.
		Object[] sqlBind = {
				lsb_WorkDate.toString(), lsb_EndUser.toString()
		};
		sql = SqlUtils.replaceQuery(sql, sqlBind);
		Object[] bind = {
				p_box.get("TECH_ID")
		};
		return selectProcess(sql, bind, prop);
	}

	public TorrivelDataSet retrieveWeeklyReportList(CBox p_box) throws CException {

		String sql =SqlUtils.getSQL("consult", "SELECT_WEEKLY_REPORT_LIST");
		
		// Bind order TECH_ID, WORK_MONTH, WORK_WEEK has to match the placeholders of the stored
		// weekly list query.
		Object[] bind = {
				p_box.get("TECH_ID"), p_box.get("WORK_MONTH"), p_box.get("WORK_WEEK")
		};
		return selectProcess(sql, bind, prop);
	}

	public void createDayReport(TorrivelValueObject p_vo) throws CException {

		String sql =SqlUtils.getSQL("consult", "INSERT_DAY_REPORT");
		// Twenty-three values are bound by position, so a new column means changing the stored
		// INSERT and this array together.
		Object[] bind = {
				p_vo.get("PROJECT_NO"), p_vo.get("TECH_ID"), p_vo.get("WORK_DATE"), p_vo.get("SEQ"),
				p_vo.get("REQ_DATE"), p_vo.get("REQ_TYPE"),  p_vo.get("JOB_TYPE"),
				p_vo.get("START_TIME"),  p_vo.get("END_TIME"),  p_vo.get("USE_TIME"),
				p_vo.get("END_USER"), p_vo.get("SYS_NAME"), p_vo.get("REQ_USER"), p_vo.get("REQ_PHONE"), 
				p_vo.get("REQ_EMAIL"), p_vo.get("REQ_DATA"), p_vo.get("RES_DATA"), p_vo.get("CHECK_DATA"),
				p_vo.get("ATTACH_FILE"), p_vo.get("UPLOAD_FILE"), p_vo.get("TECH_COMMENT"), 
				p_vo.get("PART_COMMENT"),  p_vo.get("MNG_COMMENT")
		};
		insertProcess(sql, bind);
	}

	public void updateDayReport(TorrivelValueObject p_vo) throws CException {
		String sql =SqlUtils.getSQL("consult", "UPDATE_DAY_REPORT");
		// TECH_ID is not among the update values; REG_DATE and then UNIQUE_SEQ are bound last,
		// after the 22 data columns.
		Object[] bind = {
				p_vo.get("WORK_DATE"), p_vo.get("SEQ"), p_vo.get("PROJECT_NO"), p_vo.get("REQ_DATE"),
				p_vo.get("REQ_TYPE"),  p_vo.get("JOB_TYPE"), p_vo.get("START_TIME"),  p_vo.get("END_TIME"),
				p_vo.get("USE_TIME"), p_vo.get("END_USER"), p_vo.get("SYS_NAME"), p_vo.get("REQ_USER"), 
				p_vo.get("REQ_PHONE"), p_vo.get("REQ_EMAIL"), p_vo.get("REQ_DATA"), p_vo.get("RES_DATA"), 
				p_vo.get("CHECK_DATA"), p_vo.get("ATTACH_FILE"), p_vo.get("UPLOAD_FILE"), p_vo.get("TECH_COMMENT"), 
				p_vo.get("PART_COMMENT"),  p_vo.get("MNG_COMMENT"), p_vo.get("REG_DATE"), p_vo.get("UNIQUE_SEQ")
		};
		updateProcess(sql, bind);
	}

	public void deleteDayReport(TorrivelValueObject p_vo) throws CException {
		String sql =SqlUtils.getSQL("consult", "DELETE_DAY_REPORT");

		// UNIQUE_SEQ is the only bound value; any stored attachment file is left for the caller to
		// remove.
		Object[] bind = {
				p_vo.get("UNIQUE_SEQ")
		};
		deleteProcess(sql, bind);
	}

	public void createWeeklyReport(TorrivelValueObject p_vo) throws CException {

		String sql =SqlUtils.getSQL("consult", "INSERT_WEEKLY_REPORT");
		// Eighteen values by position; the weekly row carries WORK_MONTH and WORK_WEEK in place of
		// WORK_DATE and has no time or requester contact columns.
		Object[] bind = {
				p_vo.get("PROJECT_NO"), p_vo.get("TECH_ID"), p_vo.get("WORK_MONTH"), p_vo.get("WORK_WEEK"), 
				p_vo.get("SEQ"), p_vo.get("REQ_DATE"), p_vo.get("REQ_TYPE"),  p_vo.get("JOB_TYPE"), p_vo.get("END_USER"),
				p_vo.get("SYS_NAME"), p_vo.get("REQ_DATA"), p_vo.get("RES_DATA"), p_vo.get("CHECK_DATA"),
				p_vo.get("ATTACH_FILE"), p_vo.get("UPLOAD_FILE"), p_vo.get("TECH_COMMENT"), 
				p_vo.get("PART_COMMENT"),  p_vo.get("MNG_COMMENT")
		};
		insertProcess(sql, bind);
	}

	public void updateWeeklyReport(TorrivelValueObject p_vo) throws CException {
		String sql =SqlUtils.getSQL("consult", "UPDATE_WEEKLY_REPORT");
		// As in the daily update, REG_DATE and UNIQUE_SEQ follow the 17 data values.
		Object[] bind = {
				p_vo.get("WORK_MONTH"), p_vo.get("WORK_WEEK"), 
				p_vo.get("SEQ"), p_vo.get("PROJECT_NO"), p_vo.get("REQ_DATE"), p_vo.get("REQ_TYPE"),  
				p_vo.get("JOB_TYPE"), p_vo.get("END_USER"), p_vo.get("SYS_NAME"), p_vo.get("REQ_DATA"), 
				p_vo.get("RES_DATA"), p_vo.get("CHECK_DATA"),
				p_vo.get("ATTACH_FILE"), p_vo.get("UPLOAD_FILE"), p_vo.get("TECH_COMMENT"), 
				p_vo.get("PART_COMMENT"), p_vo.get("MNG_COMMENT"), p_vo.get("REG_DATE"), p_vo.get("UNIQUE_SEQ")
		};
		updateProcess(sql, bind);
	}

	public void deleteWeeklyReport(TorrivelValueObject p_vo) throws CException {
		String sql =SqlUtils.getSQL("consult", "DELETE_WEEKLY_REPORT");

		Object[] bind = {
				p_vo.get("UNIQUE_SEQ")
		};
		deleteProcess(sql, bind);
	}
	
}
