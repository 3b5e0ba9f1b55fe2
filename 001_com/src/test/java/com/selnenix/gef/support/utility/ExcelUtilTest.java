/*
 * Fills an ITEM table with seven rows and exports them with AbstractMeDAO.selectExcel. When the
 * rows do not fit one file, the export is split over numbered .xls files packed into one zip. A
 * small result stays a single .xls. The sheets are then read back with ExcelUtil, into a dataset
 * and into value objects. All files go under an excel folder in the working directory.
 */
package com.selnenix.gef.support.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.dao.AbstractMeDAO;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.support.vo.TorrivelValueObject;
import com.torrivel.TorrivelDataSet;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import jxl.Workbook;
import jxl.format.Colour;

import org.junit.jupiter.api.Test;

/** A query exported through AbstractMeDAO.selectExcel (framework.file.excel.maxrow=5) and read back. */
class ExcelUtilTest {
	/**
	 * Column ids used both for the export and for reading the sheet back.
	 */
	static final String[] IDS = { "ID", "NAME" };
	/**
	 * Each header entry is four comma-separated numbers followed by a caption.
	 */
	static final String[] MERGE = { "0,0,0,0,번호", "1,1,0,0,이름" };

	@Test
	void exportsRollsOverIntoAZipAndImports() throws Exception {
		new File("excel").mkdirs();
		AbstractMediator mediator = new AbstractMediator();
		Connection conn = mediator.getConnection("jdbc/oracleDS");
		try {
			try (Statement st = conn.createStatement()) {
				st.execute("CREATE TABLE ITEM (ID NUMBER(5), NAME VARCHAR2(20))");
				for (int i = 1; i <= 7; i++) {
					st.execute("INSERT INTO ITEM VALUES (" + i + ", '품목" + i + "')");
				}
			}
			// The seven rows roll over, so the returned path is the zip named by the last argument
			// rather than an .xls.
			String zip = new AbstractMeDAO(conn).selectExcel("SELECT ID, NAME FROM ITEM ORDER BY ID", null, "items", IDS,
				new String[] { "번호", "이름" }, null, MERGE, "items");
			assertEquals(new File("excel/items.zip").getPath(), new File(zip).getPath());
			try (ZipFile zf = new ZipFile(zip)) {
				List<String> names = Collections.list(zf.entries()).stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
				// Parts are numbered from 1 after the base name; seven rows make three of them.
				assertEquals(List.of("items_1.xls", "items_2.xls", "items_3.xls"), names);
				// a continuation file keeps the title style
				Workbook second = Workbook.getWorkbook(zf.getInputStream(zf.getEntry("items_2.xls")));
				// The check uses the SKY_BLUE background of the first cell.
				assertEquals(Colour.SKY_BLUE, second.getSheet(0).getCell(0, 0).getCellFormat().getBackgroundColour());
			}
			// Zipping from a folder that does not exist fails with CException.
			assertThrows(CException.class, () -> ExcelUtil.makeZipFile("no-such-dir/", "none"));

			// Binding 2 keeps only two rows, which fit one file, so the path of the single .xls is
			// returned.
			String xls = new AbstractMeDAO(conn).selectExcel("SELECT ID, NAME FROM ITEM WHERE ID <= ? ORDER BY ID", new Object[] { "2" },
				"few", IDS, new String[] { "번호", "이름" }, new int[] { 10, 30 }, MERGE, "few");
			assertTrue(xls.endsWith("few_1.xls"), xls);
			File copy = new File("excel/copy.xls");
			// A copy is kept because reading the file into a dataset below removes it.
			Files.copy(new File(xls).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);

			// Read with the same column ids, the sheet yields just the two data rows, and the
			// source file is gone afterwards.
			TorrivelDataSet ds = ExcelUtil.getExcelToDataSet(2, IDS, xls);
			assertEquals(2, ds.getDataRowCnt());
			assertEquals("품목2", ds.getDataRows()[1].getString(ds.indexOfColumn("NAME")));
			assertFalse(new File(xls).exists());

			// getExcelToValueObject keeps every row, headers included, under COLUMN_1, COLUMN_2
			// and so on: four rows, with the caption at row 1 and the first id at row 2.
			TorrivelValueObject rows = ExcelUtil.getExcelToValueObject(copy.getPath());
			assertEquals(4, rows.size());
			assertEquals("이름", rows.get(1).get("COLUMN_2"));
			assertEquals("1", rows.get(2).get("COLUMN_1"));
		} finally {
			mediator.close();
		}
	}
}
