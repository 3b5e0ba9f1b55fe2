/*
 * Calls commands of a running application through TorrivelChannelSVL. Request datasets are written
 * with TorrivelOutputStream as the POST body, the command and its parameters go in the query
 * string, and the reply text is read back as datasets. An error reply holds tab-separated
 * EXCEPTION lines, which reply rejects and the tests match on. Most tests log in first with one
 * Http client whose cookies carry the session. The save tests read a list and send it back with
 * rows marked insert, update or delete. They then check the table and the uploaded files,
 * including that a failing save is rolled back.
 */
package consult.shift.torrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.io.TorrivelInputStream;
import com.torrivel.io.TorrivelOutputStream;

import consult.shift.Http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** The rich client's calls through TorrivelChannelSVL, the datasets carried by the com.torrivel stand-in. */
class TorrivelChannelIT {

	/**
	 * Kept as a field so a test can replace it when it needs a client without a session.
	 */
	Http http = new Http();

	/** The reply's text: its datasets, then its EXCEPTION lines. */
	String call(String p_cmd, String p_query, TorrivelDataSet... p_datasets) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		TorrivelOutputStream gos = new TorrivelOutputStream(body, null);
		// All datasets go into one body, in argument order.
		for (int i = 0; i < p_datasets.length; i++) {
			gos.write(p_datasets[i]);
		}
		// p_query is appended as it is, so its values must already be URL-encoded, as q does.
		String path = "/TorrivelChannelSVL?cmd=" + p_cmd + (p_query.isEmpty() ? "" : "&" + p_query);
		// The body is never null, so every call is a POST, even one with no datasets.
		return new String(http.send(path, "text/plain; charset=UTF-8", body.toByteArray()).body(), StandardCharsets.UTF_8);
	}

	/** The dataset the command wrote (made on the server, so under the empty alias). */
	static TorrivelDataSet reply(String p_reply) throws Exception {
		// A reply containing any EXCEPTION line fails here, with the reply as the message.
		assertTrue(!p_reply.contains("EXCEPTION\t"), p_reply);
		return new TorrivelInputStream(new ByteArrayInputStream(p_reply.getBytes(StandardCharsets.UTF_8))).read("");
	}

	static String value(TorrivelDataSet p_ds, int p_row, String p_col) {
		// Rows count from 0 here, and the column is found by its name.
		return p_ds.getDataRows()[p_row].getString(p_ds.indexOfColumn(p_col));
	}

	static String q(String p_value) {
		return URLEncoder.encode(p_value, StandardCharsets.UTF_8);
	}

	void login() throws Exception {
		// A good login answers with an empty body: no dataset and no EXCEPTION line.
		assertEquals("", call("consult.shift.login.cmd.LoginCMD", "USER_ID=tech01&PASSWORD=pass01"));
	}

	@Test
	void logsInAndRefusesAWrongPasswordOrNoSession() throws Exception {
		// Before the login, the menu is refused for lack of a session.
		assertTrue(call("consult.shift.login.cmd.RetrieveMenuListCMD", "").contains("EXCEPTION\tFRAMEWORK\tERROR\tSESSION_ERROR"));
		String refused = call("consult.shift.login.cmd.LoginCMD", "USER_ID=tech01&PASSWORD=wrong");
		assertTrue(refused.startsWith("EXCEPTION\tFRAMEWORK\tERROR\t[아이디]나 [패스워드]를 잘못입력하셨습니다."), refused);
		login();
		// After the login, the same client's cookie carries the session, and the menu comes back
		// with four rows.
		assertEquals(4, reply(call("consult.shift.login.cmd.RetrieveMenuListCMD", "")).getDataRowCnt());
	}

	@Test
	void listsTheMenu() throws Exception {
		login();
		TorrivelDataSet ds = reply(call("consult.shift.login.cmd.RetrieveMenuListCMD", ""));
		assertEquals("보고서", value(ds, 0, "MENU_NAME"));
		assertEquals("report/day", value(ds, 1, "MENU_URL"));
	}

	@Test
	void listsUsersProjectsAndCodesUnderTheirLabel() throws Exception {
		login();
		TorrivelDataSet users = reply(call("consult.shift.utility.cmd.RetrieveUserListCMD", "GBN=S"));
		// GBN S puts a -선택- row first and GBN A puts a -전체- row first, ahead of the users.
		assertEquals("-선택-", value(users, 0, "TECH_USER"));
		assertEquals("tech01", value(users, 1, "TECH_ID"));
		assertEquals("-전체-", value(reply(call("consult.shift.utility.cmd.RetrieveUserListCMD", "GBN=A")), 0, "TECH_USER"));

		TorrivelDataSet projects = reply(call("consult.shift.utility.cmd.RetrieveProjectListCMD", ""));
		assertEquals(3, projects.getDataRowCnt());
		assertEquals("-선택안함-", value(projects, 0, "PROJECT_NAME"));
		assertEquals("P001", value(projects, 1, "PROJECT_NO"));

		TorrivelDataSet codes = reply(call("consult.shift.utility.cmd.RetrieveCodeListCMD", "CODE_GROUP=REQ_TYPE&GBN=01"));
		// One label row plus three codes gives four rows.
		assertEquals(4, codes.getDataRowCnt());
		assertEquals("-선택-", value(codes, 0, "CODE_NAME"));
		assertEquals("장애", value(codes, 1, "CODE_NAME"));
	}

	@Test
	void listsYearsAndWeeks() throws Exception {
		login();
		TorrivelDataSet years = reply(call("consult.shift.utility.cmd.RetrieveYearListCMD", "OPTION=" + q("전체")));
		// There are 12 rows: the title row from OPTION and eleven years, the first of them five
		// years before the current one.
		assertEquals(12, years.getDataRowCnt());
		assertEquals("전체", value(years, 0, "YEAR_TITLE"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5), value(years, 1, "YEAR"));

		TorrivelDataSet weeks = reply(call("consult.shift.utility.cmd.RetrieveWeeklyListCMD", "YEAR=2026"));
		// The year has at least 52 weeks, WEEK counts from 1, and week 1's range is checked by its
		// end.
		assertTrue(weeks.getDataRowCnt() >= 52, String.valueOf(weeks.getDataRowCnt()));
		assertEquals("1", value(weeks, 0, "WEEK"));
		assertTrue(value(weeks, 0, "WEEK_RANGE").endsWith("2026/01/03"), value(weeks, 0, "WEEK_RANGE"));
	}

	@Test
	void listsDayReportsByDateAndEndUser() throws Exception {
		login();
		String cmd = "consult.shift.report.cmd.RetrieveDayReportListCMD";
		// Empty WORK_DATE and END_USER filter on nothing, so both of tech01's rows come back; each
		// filter narrows the result to one row.
		assertEquals(2, reply(call(cmd, "TECH_ID=tech01&WORK_DATE=&END_USER=")).getDataRowCnt());
		TorrivelDataSet byDate = reply(call(cmd, "TECH_ID=tech01&WORK_DATE=20261201&END_USER="));
		assertEquals(1, byDate.getDataRowCnt());
		assertEquals("전표 조회 오류", value(byDate, 0, "REQ_DATA"));
		// END_USER is encoded with q because it is not ASCII.
		TorrivelDataSet byUser = reply(call(cmd, "TECH_ID=tech01&WORK_DATE=&END_USER=" + q("B사")));
		assertEquals(1, byUser.getDataRowCnt());
		assertEquals("20261202", value(byUser, 0, "WORK_DATE"));
	}

	@Test
	void listsWeeklyReports() throws Exception {
		login();
		TorrivelDataSet ds = reply(call("consult.shift.report.cmd.RetrieveWeeklyReportListCMD", "TECH_ID=tech01&WORK_MONTH=202612&WORK_WEEK=1"));
		assertEquals(1, ds.getDataRowCnt());
		assertEquals("인덱스 재생성", value(ds, 0, "RES_DATA"));
	}

	/** A copy of the listed rows' layout, to send back rows of the given job types. */
	static TorrivelDataSet edit(String p_alias, TorrivelDataSet p_list) {
		// Only the columns are copied, so the new dataset starts with no rows.
		TorrivelDataSet ds = new TorrivelDataSet(p_alias);
		ds.addDataColumns(p_list.getDataColumns());
		return ds;
	}

	/**
	 * Builds a row in column order. Each value comes from p_from, or is empty when p_from is null,
	 * and any name/value pair in p_changes that names the column overrides it; a later pair for
	 * the same column wins.
	 */
	static void addRow(TorrivelDataSet p_ds, int p_jobType, TorrivelDataRow p_from, String... p_changes) {
		TorrivelDataRow row = new TorrivelDataRow(p_jobType);
		TorrivelDataColumn[] cols = p_ds.getDataColumns();
		for (int i = 0; i < cols.length; i++) {
			String value = p_from == null ? "" : p_from.getString(i);
			for (int k = 0; k < p_changes.length; k += 2) {
				value = cols[i].getColName().equals(p_changes[k]) ? p_changes[k + 1] : value;
			}
			row.addColumnValue(value);
		}
		p_ds.addDataRow(row);
	}

	static TorrivelDataSet attachment(String p_uniqueSeq, String p_name, String p_text) {
		// UNIQUE_SEQ matches the one given to the inserted row the file belongs to, such as N3.
		TorrivelDataSet ds = new TorrivelDataSet("ATTACHED_FILE");
		ds.addDataColumn(new TorrivelDataColumn("UNIQUE_SEQ", 1));
		ds.addDataColumn(new TorrivelDataColumn("FILE_NAME", 1));
		ds.addDataColumn(new TorrivelDataColumn("FILE_URL", 9));
		TorrivelDataRow row = new TorrivelDataRow(2);
		row.addColumnValue(p_uniqueSeq);
		row.addColumnValue(p_name);
		row.addColumnValue(p_text.getBytes(StandardCharsets.UTF_8));
		ds.addDataRow(row);
		return ds;
	}

	static String[] with(String[] p_pairs, String... p_more) {
		// Appends p_more after p_pairs and keeps their order, so the keys come before later
		// changes.
		String[] all = new String[p_pairs.length + p_more.length];
		System.arraycopy(p_pairs, 0, all, 0, p_pairs.length);
		System.arraycopy(p_more, 0, all, p_pairs.length, p_more.length);
		return all;
	}

	/** Saves two rows, then in one call inserts a third with a file, updates the first and deletes the second. */
	void savesInsertsUpdatesAndDeletes(String p_list, String p_query, String p_cud, String p_alias, String... p_keys) throws Exception {
		// Every new row carries the list's keys and TECH_ID tech02, so it lands in the list that
		// p_query reads.
		String[] keys = with(p_keys, "TECH_ID", "tech02");
		TorrivelDataSet first = edit(p_alias, reply(call(p_list, p_query)));
		// Rows of job type 2 are inserts; with p_from null, every column not named in the changes
		// starts empty.
		addRow(first, 2, null, with(keys, "UNIQUE_SEQ", "N1", "SEQ", "1", "REQ_DATA", "first"));
		addRow(first, 2, null, with(keys, "UNIQUE_SEQ", "N2", "SEQ", "2", "REQ_DATA", "second"));
		assertEquals("", call(p_cud, "", first));
		TorrivelDataSet saved = reply(call(p_list, p_query));
		assertEquals(2, saved.getDataRowCnt());

		TorrivelDataSet second = edit(p_alias, saved);
		// In one call, a type 3 row updates the first saved row with a new RES_DATA, a type 4 row
		// deletes the second, and a type 2 row inserts a new one.
		addRow(second, 3, saved.getDataRows()[0], "RES_DATA", "answered");
		addRow(second, 4, saved.getDataRows()[1]);
		addRow(second, 2, null, with(keys, "UNIQUE_SEQ", "N3", "SEQ", "3", "REQ_DATA", "third"));
		assertEquals("", call(p_cud, "", second, attachment("N3", "report.txt", "첨부")));

		TorrivelDataSet after = reply(call(p_list, p_query));
		// Two rows remain, the updated one and then the new one. The new row's ATTACH_FILE keeps
		// the client's file name, while UPLOAD_FILE points into upload/pds and keeps the
		// extension.
		assertEquals(2, after.getDataRowCnt());
		assertEquals("answered", value(after, 0, "RES_DATA"));
		assertEquals("third", value(after, 1, "REQ_DATA"));
		assertEquals("report.txt", value(after, 1, "ATTACH_FILE"));
		Path upload = Paths.get(value(after, 1, "UPLOAD_FILE"));
		assertTrue(upload.getParent().endsWith(Paths.get("upload", "pds")) && upload.toString().endsWith(".txt"), upload.toString());
		assertEquals("첨부", new String(Files.readAllBytes(upload), StandardCharsets.UTF_8));

		// a failing row rolls the call back with the files of the rows before it; a file outside the upload folder stays
		Path outside = Files.write(Files.createTempFile("report", ".txt"), "keep".getBytes(StandardCharsets.UTF_8));
		// This save updates the first row to drop its file and point UPLOAD_FILE outside the
		// upload folder, and deletes the second row, which owns the uploaded file. It then inserts
		// a row whose SEQ is too long to store, so the call fails on its last row.
		TorrivelDataSet failing = edit(p_alias, after);
		addRow(failing, 3, after.getDataRows()[0], "FILE_UPDATE_IND", "D", "UPLOAD_FILE", outside.toString());
		addRow(failing, 4, after.getDataRows()[1]);
		addRow(failing, 2, null, with(keys, "UNIQUE_SEQ", "N4", "SEQ", "TOO LONG"));
		assertTrue(call(p_cud, "", failing).contains("EXCEPTION\t"));
		// The delete was rolled back with the rest, so the second row's file is still there.
		assertTrue(Files.exists(upload));
		// The same changes are sent without the bad row. The delete now goes through and removes
		// its file, while the outside file is kept even though the update asked to drop it.
		TorrivelDataSet last = edit(p_alias, after);
		addRow(last, 3, after.getDataRows()[0], "FILE_UPDATE_IND", "D", "UPLOAD_FILE", outside.toString());
		addRow(last, 4, after.getDataRows()[1]);
		assertEquals("", call(p_cud, "", last));
		assertTrue(Files.exists(outside));
		assertTrue(!Files.exists(upload));
	}

	@Test
	void savesDayReports() throws Exception {
		login();
		// Day reports are keyed by WORK_DATE.
		savesInsertsUpdatesAndDeletes("consult.shift.report.cmd.RetrieveDayReportListCMD", "TECH_ID=tech02&WORK_DATE=20261215&END_USER=",
			"consult.shift.report.cmd.CudDayReportListCMD", "DAY_REPORT", "WORK_DATE", "20261215");
	}

	@Test
	void savesWeeklyReports() throws Exception {
		login();
		// Weekly reports are keyed by WORK_MONTH and WORK_WEEK, and both are passed on to new
		// rows.
		savesInsertsUpdatesAndDeletes("consult.shift.report.cmd.RetrieveWeeklyReportListCMD", "TECH_ID=tech02&WORK_MONTH=202612&WORK_WEEK=3",
			"consult.shift.report.cmd.CudWeeklyReportListCMD", "WEEK_REPORT", "WORK_MONTH", "202612", "WORK_WEEK", "3");
	}

	@Test
	void reloadsTheConfiguration() throws Exception {
		// Edits the configuration file that the framework.conf property names, read as ISO-8859-1
		// so the bytes are written back unchanged.
		File conf = new File(System.getProperty("framework.conf"));
		String text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.ISO_8859_1);
		String menu = "consult.shift.login.cmd.RetrieveMenuListCMD";
		try {
			Files.write(conf.toPath(), text.replace("framework.session.check=true", "framework.session.check=false").getBytes(StandardCharsets.ISO_8859_1));
			// The file's time is moved forward two seconds, and the restore in finally moves it
			// four more, so each write has a later time than the one before.
			conf.setLastModified(conf.lastModified() + 2000);
			// a call without a login does not reload
			assertTrue(call(menu, "RELOAD=Y").contains("SESSION_ERROR"));
			// A call without RELOAD is refused as well.
			assertTrue(call(menu, "").contains("SESSION_ERROR"));
			login();
			// A logged-in call with RELOAD=Y loads the changed file; a new client without cookies
			// then gets the menu, because the session check is now off.
			assertEquals(4, reply(call(menu, "RELOAD=Y")).getDataRowCnt());
			http = new Http();
			assertEquals(4, reply(call(menu, "")).getDataRowCnt());
			// Logs in again so the client has a session for the reload call made after finally.
			login();
		} finally {
			Files.write(conf.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
			conf.setLastModified(conf.lastModified() + 4000);
		}
		// Once the original text is back, a reload restores the session check, so a fresh client
		// is refused again.
		call(menu, "RELOAD=Y");
		http = new Http();
		assertTrue(call(menu, "").contains("SESSION_ERROR"));
	}
}
