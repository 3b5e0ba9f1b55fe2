/*
 * Creates TB_COMMON_CODE on the jdbc/oracleDS connection of an AbstractMediator. It checks that
 * CodeManager returns the rows of one CODE_GUBUN and sees new rows only after reload. It then
 * checks the calendar rows that CodeUtil.getYearInfo builds for each format, counted either from
 * today or from a given base day. Each test closes its mediator in finally.
 */
package com.selnenix.gef.support.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.vo.CodeVO;
import com.torrivel.TorrivelDataSet;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** Common codes through CodeManager (SQL common/RETRIEVE_COMMON_CODE_LIST) and CodeUtil's calendar pick lists. */
class CodeUtilTest {

	/**
	 * Reads one cell as a string, by row index and column name.
	 */
	static String cell(TorrivelDataSet p_ds, int p_row, String p_col) {
		return p_ds.getDataRows()[p_row].getString(p_ds.indexOfColumn(p_col));
	}

	@Test
	void loadsAndReloadsTheCommonCodes() throws Exception {
		AbstractMediator mediator = new AbstractMediator();
		try (Statement st = mediator.getConnection("jdbc/oracleDS").createStatement()) {
			st.execute("CREATE TABLE TB_COMMON_CODE (CODE_GUBUN VARCHAR2(10), CODE VARCHAR2(10), CODE_NAME VARCHAR2(50))");
			st.execute("INSERT INTO TB_COMMON_CODE VALUES ('JOB', '01', '원격'), ('JOB', '02', '방문'), ('REQ', '01', '장애')");
			CodeManager cm = CodeManager.getInstance();
			CodeVO job = cm.getCodeList("JOB");
			// JOB has two rows with code 02 at index 1, and an unknown group gives an empty list
			// rather than null.
			assertEquals(2, job.size());
			assertEquals("방문", ((CodeVO) job.get(1)).getCodeName());
			assertEquals(0, cm.getCodeList("NONE").size());

			// A row added after the first load shows up only once reload has been called.
			st.execute("INSERT INTO TB_COMMON_CODE VALUES ('REQ', '02', '문의')");
			cm.reload();
			assertEquals(2, cm.getCodeList("REQ").size());
			assertEquals("문의", ((CodeVO) cm.getCodeList("REQ").get(1)).getCodeName());
		} finally {
			mediator.close();
		}
	}

	@Test
	void listsYearsAndMonthsInEachFormat() throws Exception {
		AbstractMediator mediator = new AbstractMediator();
		try (Connection conn = mediator.getConnection("jdbc/oracleDS")) {
			CodeUtil util = new CodeUtil(conn);
			Calendar now = Calendar.getInstance();
			TorrivelDataSet years = util.getYearInfo("YYYY");
			// YYYY gives 16 rows running back from this year, so row 15 is the current year minus
			// 15.
			assertEquals(16, years.getDataRowCnt());
			assertEquals(String.valueOf(now.get(Calendar.YEAR) - 15), cell(years, 15, "CALENDAR"));

			TorrivelDataSet months = util.getYearInfo("YYYYMM");
			// YYYYMM gives 121 months, newest first, with row 0 being this month.
			assertEquals(121, months.getDataRowCnt());
			assertEquals(new SimpleDateFormat("yyyyMM").format(now.getTime()), cell(months, 0, "CALENDAR"));

			TorrivelDataSet six = util.getYearInfo("6MONTH");
			// 6MONTH gives six months; row 5 lies five months back, with CALENDAR as yyyyMM and
			// CALENDAR_DISPLAY as yyyy-MM.
			assertEquals(6, six.getDataRowCnt());
			now.add(Calendar.MONTH, -5);
			assertEquals(new SimpleDateFormat("yyyyMM").format(now.getTime()), cell(six, 5, "CALENDAR"));
			assertEquals(new SimpleDateFormat("yyyy-MM").format(now.getTime()), cell(six, 5, "CALENDAR_DISPLAY"));

			// With a base day the rows count from that day's year, so row 15 shows its year minus
			// 15.
			assertEquals("2011", cell(util.getYearInfo("YYYY", "20260331"), 15, "CALENDAR_DISPLAY"));
			// Row 3 of YYYYMM is three months before the base month.
			assertEquals("202512", cell(util.getYearInfo("YYYYMM", "20260331"), 3, "CALENDAR"));
			// A format not matched above still gives 121 monthly rows: CALENDAR stays yyyyMM,
			// CALENDAR_DISPLAY follows the format, and row 120 lies ten years back.
			TorrivelDataSet other = util.getYearInfo("YY.MM", "20260331");
			assertEquals(121, other.getDataRowCnt());
			assertEquals("202602", cell(other, 1, "CALENDAR"));
			assertEquals("26.02", cell(other, 1, "CALENDAR_DISPLAY"));
			assertEquals("201603", cell(other, 120, "CALENDAR"));
			// For 6MONTH with a base day, the display value of row 0 is the format name itself.
			assertEquals("6MONTH", cell(util.getYearInfo("6MONTH", "20260331"), 0, "CALENDAR_DISPLAY"));
		} finally {
			mediator.close();
		}
	}
}
