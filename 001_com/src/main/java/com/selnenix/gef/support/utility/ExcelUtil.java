/*
 * Writes jxl spreadsheets, from in-memory value objects or a JDBC ResultSet, into a fresh
 * timestamp-named directory under the configured "framework.file.excel" path. It also reads the
 * first sheet of a spreadsheet back into value objects or a data set. Both writers name their
 * files through getExcelFileName and put headers in row 1 and data from row 2, and only the
 * ResultSet writer fills row 0 with merged titles. The ResultSet writer starts a new numbered file
 * each time the configured row limit is reached, and when it ends with more than one file it hands
 * the directory to makeZipFile, which packs every file there into a zip in the base path and
 * deletes the directory. The readers delete the input file when they finish, whether reading
 * succeeded or not.
 */
package com.selnenix.gef.support.utility;

import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.support.vo.DynamicValueObject;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {

	/**
	 * Excel File 의 이름을 만들어준다.
	 *
	 * @param ls_ExcelPath : 저장될 file path
	 * @param p_idx : 파일 번호
	 * @param p_fileId : 저장될 file name
	 * @return String : 생성된 파일 경로 (.xls 확장자 포함)
	 */
	public static String getExcelFileName(String ls_ExcelPath, int p_idx, String p_fileId) throws CException {

		// The parts are joined with no separator, so ls_ExcelPath must already end in "/":
		// ("out/", 3, "report") gives "out/report_3.xls", and a null p_fileId gives
		// "out/default_3.xls".
		StringBuffer sb = new StringBuffer();

		sb.append(ls_ExcelPath);

		if (p_fileId != null) {
			sb.append(p_fileId) ;
		}else {
			sb.append("default") ; 
		}
		sb.append("_").append(p_idx).append(".xls") ;

		return sb.toString() ;
	}


	/**
	 * Excel File 을 생성 및 입력해준다.
	 *
	 * @param p_dvo : 엑셀에 입력할 내용을 담고 있는 vo
	 * @param p_sheetName : 엑셀 시트의 이름
	 * @param p_colId : 컬럼id
	 * @param p_colName : 컬럼명
	 * @param p_colSize : 컬럼 size
	 * @param p_mergeCell : 컬럼 merge
	 * @return String : 생성된 Excel 파일명
	 */
	public static String getExcel(Vector p_dvo, Vector p_sheetName,
									Vector p_colId, Vector p_colName,
									Vector p_colSize, Vector p_mergeCell, String p_fileId)
									throws CException {
		WritableWorkbook wwb = null;

		Configuration conf = Configuration.getInstance() ;

		//엑셀 출력 경로 정보를 환경설정 파일에서 가져온다.
		String ls_ExcelPath = conf.get("framework.file.excel") ;
		String ls_TempDir = DateUtil.getDate("yyyyMMddHHmmssms") ;

		File f = null ;
		// Each call writes into its own directory named by the current timestamp, so the files of
		// one export are kept together; mkdir runs only when the directory is not already there.
		f = new File(ls_ExcelPath + "/" + ls_TempDir);

		if (!f.isDirectory()) {
			f.mkdir();
		}

		// The trailing "/" is needed because getExcelFileName appends the name directly to the
		// path.
		String ls_fileName = getExcelFileName(f.getAbsolutePath()+"/" , 1, p_fileId) ;

		try {
			// The workbook is only built in memory here; nothing reaches the file until write()
			// below.
			wwb = Workbook.createWorkbook(new File(ls_fileName));

			// Title Sheet 만들기
			WritableFont wf_title =  new WritableFont( WritableFont.createFont("굴림"),
													   20,
													   WritableFont.BOLD,
													   false,
			                                           UnderlineStyle.NO_UNDERLINE,
			                                           Colour.BLACK,
			                                           ScriptStyle.NORMAL_SCRIPT);
			WritableCellFormat wcf_title_format = new WritableCellFormat(wf_title);
			wcf_title_format.setBackground(Colour.WHITE);
			wcf_title_format.setVerticalAlignment(VerticalAlignment.CENTRE);
			wcf_title_format.setAlignment(Alignment.CENTRE);
			wcf_title_format.setBorder(Border.ALL, BorderLineStyle.THIN);

			WritableFont wf_header =  new WritableFont(WritableFont.createFont("굴림"),
											           10,
											           WritableFont.NO_BOLD,
											           false,
											           UnderlineStyle.NO_UNDERLINE,
											           Colour.BLACK,
											           ScriptStyle.NORMAL_SCRIPT);

			WritableCellFormat wcf_header_format = new WritableCellFormat(wf_header);
			wcf_header_format.setBackground(Colour.SKY_BLUE);
			wcf_header_format.setVerticalAlignment(VerticalAlignment.CENTRE);
			wcf_header_format.setAlignment(Alignment.CENTRE);
			wcf_header_format.setBorder(Border.ALL, BorderLineStyle.THIN);

			WritableFont wf_content =  new WritableFont(WritableFont.createFont("굴림"),
				                                        10,
				                                        WritableFont.NO_BOLD,
				                                        false,
				                                        UnderlineStyle.NO_UNDERLINE,
				                                        Colour.BLACK,
				                                        ScriptStyle.NORMAL_SCRIPT);

			WritableCellFormat wcf_content_format = new WritableCellFormat(wf_content);
			wcf_content_format.setBackground(Colour.WHITE);
			wcf_content_format.setVerticalAlignment(VerticalAlignment.CENTRE);
			wcf_content_format.setAlignment(Alignment.CENTRE);
			wcf_content_format.setBorder(Border.ALL, BorderLineStyle.THIN);


			// Contents Sheet 만들기
			for(int idx = 0 ; idx < p_dvo.size(); idx++){
				// The Vector arguments are parallel lists indexed by idx, so p_sheetName, p_colId
				// and p_colName each need at least p_dvo.size() entries, and sheet idx is inserted
				// at position idx.
				WritableSheet sheet = wwb.createSheet((String)p_sheetName.get(idx), idx);	

				// Widths are set only when p_colSize is given, taking one int per column id from
				// the int[] at index idx; otherwise the sheet keeps jxl's default widths.
				if (p_colSize != null) 
				{
					for (int i = 0; i < ((String[]) p_colId.get(idx)).length; i++) 
					{
						if (p_colSize == null) 
						{
							sheet.setColumnView(i, 20);
						}
						else
						{
							sheet.setColumnView(i, ((int[])p_colSize.get(idx))[i]);
						}
					}
				}

				// Header Sheet 채우기
				Label label = null;				
				// Headers go in row 1; this writer leaves row 0 empty.
				for (int i = 0; i < ((String[]) p_colName.get(idx)).length; i++) {
					label = new Label(i, 1, ((String[]) p_colName.get(idx))[i], wcf_header_format);
					sheet.addCell(label);
				}

				// Each p_dvo element is a DynamicValueObject whose entries are the row objects;
				// entry i goes to sheet row i+2, below the header.
				for(int i = 0 ; i < ((DynamicValueObject) p_dvo.get(idx)).size(); i++ ){
					DynamicValueObject vo = (DynamicValueObject)((DynamicValueObject) p_dvo.get(idx)).get(i);

	 	 			for(int k = 0 ; k < ((String[]) p_colName.get(idx)).length; k++  ){
					  	// Columns are counted by p_colName but values are looked up by the
					  	// upper-cased p_colId entry, so row keys must be upper-case and p_colId
					  	// must be at least as long as p_colName.
					  	label = new Label(k, i+2, vo.get(((String[]) p_colId.get(idx))[k].toUpperCase()), wcf_content_format);
				  		sheet.addCell(label);
	 	 			}
				}
			}

			// write() then close() commit the file; any IOException or WriteException reaches the
			// caller wrapped in a CException.
			wwb.write();
	      	
	      	wwb.close();

		} catch (IOException ioe) {
		    throw new CException(ioe);
		} catch (WriteException we) {
		    throw new CException(we);
		}

		return ls_fileName;
	}


	/**
	 * Excel File 을 생성 및 입력해준다.
	 *
	 * @param p_rset : 리스트를 가지고 있는 recordSet
	 * @param p_sheetName : 엑셀 시트의 이름
	 * @param p_colId : 컬럼id
	 * @param p_colName : 컬럼명
	 * @param p_colSize : 컬럼 size
	 * @param p_mergeCell : 컬럼 merge
	 * @return String : 생성된 Excel 파일명 (여러 개면 ZIP 파일명)
	 */
	public static String getExcel(ResultSet p_rset, String p_sheetName,
									String[] p_colId, String[] p_colName,
									int[] p_colSize, String[] p_mergeCell, String p_fileId)
									throws CException {
		
		String ls_filename  = null ;

		WritableWorkbook wwb = null ;

		// Collects the path of every .xls file written; its size decides below whether the result
		// is zipped.
		List	list		= new ArrayList();

		Configuration conf = Configuration.getInstance() ;
		
		//엑셀 출력 경로 정보를 환경설정 파일에서 가져온다.
		String ls_ExcelPath = conf.get("framework.file.excel") ;
		String ls_TempDir = DateUtil.getDate("yyyyMMddHHmmssms") ;

		File f = null ;
		f = new File(ls_ExcelPath + "/" + ls_TempDir);

		if (!f.isDirectory()) {
			f.mkdir();
		}

		// Excel 파일명을 만들기 위한 index값
		int li_fileIdx = 1 ;

		try {
			// Post-increment: the first file is numbered 1 and the counter moves on to 2 for the
			// first rollover.
			ls_filename = getExcelFileName(f.getAbsolutePath()+"/", li_fileIdx++, p_fileId) ;
		
			list.add(ls_filename);

			wwb = Workbook.createWorkbook(new File(ls_filename));

			// Title Sheet 만들기
			WritableFont wf_title =  new WritableFont(WritableFont.createFont("굴림"),
													  12,
													  WritableFont.NO_BOLD,
													  false,
											          UnderlineStyle.NO_UNDERLINE,
											          Colour.BLACK,
											          ScriptStyle.NORMAL_SCRIPT);

			WritableCellFormat wcf_title_format = new WritableCellFormat(wf_title);
			wcf_title_format.setBackground(Colour.SKY_BLUE);
			wcf_title_format.setVerticalAlignment(VerticalAlignment.CENTRE);
			wcf_title_format.setAlignment(Alignment.CENTRE);
			wcf_title_format.setBorder(Border.ALL, BorderLineStyle.THIN);

			WritableFont wf_header =  new WritableFont(WritableFont.createFont("굴림"),
											           10,
											           WritableFont.NO_BOLD,
											           false,
											           UnderlineStyle.NO_UNDERLINE,
											           Colour.WHITE,
											           ScriptStyle.NORMAL_SCRIPT);

			WritableCellFormat wcf_header_format = new WritableCellFormat(wf_header);
			wcf_header_format.setBackground(Colour.BROWN);
			wcf_header_format.setVerticalAlignment(VerticalAlignment.CENTRE);
			wcf_header_format.setAlignment(Alignment.CENTRE);
			wcf_header_format.setBorder(Border.ALL, BorderLineStyle.THIN);

			WritableFont wf_content =  new WritableFont(WritableFont.createFont("굴림"),
				                                        10,
				                                        WritableFont.NO_BOLD,
				                                        false,
				                                        UnderlineStyle.NO_UNDERLINE,
				                                        Colour.BLACK,
				                                        ScriptStyle.NORMAL_SCRIPT);

			WritableCellFormat wcf_content_format = new WritableCellFormat(wf_content);
			wcf_content_format.setBackground(Colour.WHITE);
			wcf_content_format.setVerticalAlignment(VerticalAlignment.CENTRE);
			wcf_content_format.setAlignment(Alignment.LEFT);
			wcf_content_format.setBorder(Border.ALL, BorderLineStyle.THIN);


			// Contents Sheet 만들기
			WritableSheet sheet = wwb.createSheet(p_sheetName, 0);

			// When p_colSize is given it needs one width per column id; otherwise every column
			// gets width 20.
			for (int i = 0; i < p_colId.length; i++) {
				if (p_colSize == null) {
					sheet.setColumnView(i, 20);
				} else {
					sheet.setColumnView(i, p_colSize[i]);
				}
			}

			Label label = null;
			Label titleLabel = null;

			int	strtPosX 	= 0 ;
			int endPosX 	= 0 ;
			int strtPosY 	= 0 ;
			int endPosY 	= 0 ;

			String temp ; // 임시 변수
			String cellTitle  = null ; // TitleName

			// mergeCell 형식 : "시작X, 끝X, 시작Y, 끝Y, 타이틀"
			if(p_mergeCell != null){
				for(int jdx = 0 ; jdx < p_mergeCell.length ; jdx++){

					// Parses "startX, endX, startY, endY, title" by repeated indexOf; for "0, 2,
					// 0, 0, Sales" the steps give strtPosX 0, endPosX 2, strtPosY 0, endPosY 0 and
					// title "Sales".
					strtPosX = Integer.parseInt(p_mergeCell[jdx].substring(0, p_mergeCell[jdx].indexOf(",")).trim()) ;

					temp	 = p_mergeCell[jdx].substring(p_mergeCell[jdx].indexOf(",") + 1) ;
					endPosX	 = Integer.parseInt(temp.substring(0, temp.indexOf(",")).trim()) ;

					temp	 = temp.substring(temp.indexOf(",") + 1) ;
					strtPosY = Integer.parseInt(temp.substring(0, temp.indexOf(",")).trim()) ;

					temp	 = temp.substring(temp.indexOf(",") + 1) ;
					endPosY  = Integer.parseInt(temp.substring(0, temp.indexOf(",")).trim()) ;

					// The title is the text after the last comma, so a title that contains a comma
					// keeps only its last piece.
					cellTitle = temp.substring(temp.lastIndexOf(",") + 1).trim() ;

					// mergeCells takes (column, row, column, row), yet the title label always goes
					// to row 0 at the start column whatever strtPosY says.
					sheet.mergeCells(strtPosX, strtPosY, endPosX, endPosY) ;
					titleLabel = new Label(strtPosX, 0, cellTitle, wcf_title_format);
					sheet.addCell(titleLabel);
				}

			}

			// Header Sheet 채우기
			for (int i = 0; i < p_colName.length; i++) {
				label = new Label(i, 1, p_colName[i], wcf_header_format);
				sheet.addCell(label);
			}

			// i is the next sheet row to fill; rows 0 and 1 hold titles and headers.
			int i = 2;
			while (p_rset.next()) {

				// 내용 셀 서식 (흰색 배경)
				 wf_content =  new WritableFont(WritableFont.createFont("굴림"),
					                            10,
					                            WritableFont.NO_BOLD,
					                            false,
					                            UnderlineStyle.NO_UNDERLINE,
					                            Colour.BLACK,
					                            ScriptStyle.NORMAL_SCRIPT);

				// A new format object with the same settings as above is built for every data row.
				wcf_content_format = new WritableCellFormat(wf_content) ;
				wcf_content_format.setBackground(Colour.WHITE);
				wcf_content_format.setVerticalAlignment(VerticalAlignment.CENTRE);
				wcf_content_format.setAlignment(Alignment.LEFT);
				wcf_content_format.setBorder(Border.ALL, BorderLineStyle.THIN);


				for (int k = 0; k < p_colId.length; k++) {
					// Values are read by column label, so each p_colId entry must name a column of
					// the result set.
					label = new Label(k, i, p_rset.getString(p_colId[k]), wcf_content_format);
					sheet.addCell(label);
				}
			
				i++;
				
				// 설정된 최대 행 수에 도달하면 현재 파일을 닫고 새 파일로 이어서 쓴다.
				if(i == conf.getInt("framework.file.excel.maxrow")){
					// With maxrow 5, data fills rows 2, 3 and 4, i then becomes 5 and the file is
					// closed, so each file holds maxrow − 2 data rows; the check runs only after
					// an increment, so i is at least 3 when tested and a limit of 2 or less never
					// splits.
					wwb.write();
			      	wwb.close();

					wwb = null ;
					sheet = null ;

					// Takes the next number, 2 on the first rollover, so the files come out as
					// <id>_1.xls, <id>_2.xls and so on.
					int fileIdx = li_fileIdx++ ;

					ls_filename = getExcelFileName(f.getAbsolutePath()+"/", fileIdx, p_fileId);

					wwb = Workbook.createWorkbook(new File(ls_filename));

					list.add(ls_filename);

					// Contents Sheet 만들기
					sheet = wwb.createSheet(p_sheetName, 0);


					// The new file repeats the titles, widths and headers, but its header format
					// is black on sky blue rather than the first file's white on brown.
					WritableFont wf_title2 =  new WritableFont(WritableFont.createFont("굴림"),
															  12,
															  WritableFont.NO_BOLD,
															  false,
													          UnderlineStyle.NO_UNDERLINE,
													          Colour.BLACK,
													          ScriptStyle.NORMAL_SCRIPT);

					WritableCellFormat wcf_title_format2 = new WritableCellFormat(wf_title2);
					wcf_title_format2.setBackground(Colour.SKY_BLUE);
					wcf_title_format2.setVerticalAlignment(VerticalAlignment.CENTRE);
					wcf_title_format2.setAlignment(Alignment.CENTRE);
					wcf_title_format2.setBorder(Border.ALL, BorderLineStyle.THIN);

					int	dtrtPosX 	= 0 ;
					int dendPosX 	= 0 ;
					int dtrtPosY 	= 0 ;
					int dendPosY 	= 0 ;

					String dtemp ;
					String decellTitle  = null ;

					if(p_mergeCell != null){
						for(int jdx = 0 ; jdx < p_mergeCell.length ; jdx++){

							dtrtPosX = Integer.parseInt(p_mergeCell[jdx].substring(0, p_mergeCell[jdx].indexOf(",")).trim()) ;

							dtemp	 = p_mergeCell[jdx].substring(p_mergeCell[jdx].indexOf(",") + 1) ;
							dendPosX	= Integer.parseInt(dtemp.substring(0, dtemp.indexOf(",")).trim()) ;

							dtemp	 = dtemp.substring(dtemp.indexOf(",") + 1) ;
							dtrtPosY = Integer.parseInt(dtemp.substring(0, dtemp.indexOf(",")).trim()) ;

							dtemp	 = dtemp.substring(dtemp.indexOf(",") + 1) ;
							dendPosY  = Integer.parseInt(dtemp.substring(0, dtemp.indexOf(",")).trim()) ;

							decellTitle = dtemp.substring(dtemp.lastIndexOf(",") + 1).trim() ;

							sheet.mergeCells(dtrtPosX, dtrtPosY, dendPosX, dendPosY) ;
							titleLabel = new Label(dtrtPosX, 0, decellTitle, wcf_title_format2);
							sheet.addCell(titleLabel);
						}

					}

					for (int idx = 0; idx < p_colId.length; idx++) {
						if (p_colSize == null) {
							sheet.setColumnView(idx, 20);
						} else {
							sheet.setColumnView(idx, p_colSize[idx]);
						}
					}
					WritableFont wf_header2 =  new WritableFont(WritableFont.createFont("굴림"),
													           10,
													           WritableFont.NO_BOLD,
													           false,
													           UnderlineStyle.NO_UNDERLINE,
													           Colour.BLACK,
													           ScriptStyle.NORMAL_SCRIPT);

					WritableCellFormat wcf_header_format2 = new WritableCellFormat(wf_header2);
					wcf_header_format2.setBackground(Colour.SKY_BLUE);
					wcf_header_format2.setVerticalAlignment(VerticalAlignment.CENTRE);
					wcf_header_format2.setAlignment(Alignment.CENTRE);
					wcf_header_format2.setBorder(Border.ALL, BorderLineStyle.THIN);

					// Header 채우기
					for (int j = 0; j < p_colName.length; j++) {
						label = new Label(j, 1, p_colName[j], wcf_header_format2);
						sheet.addCell(label);
					}

					// Data in the new file starts again below its header row.
					i = 2 ;
					
				}
				
			}

		} catch (IOException ioe) {
			throw new CException(ioe);
		} catch (WriteException we) {
			throw new CException(we);
		} catch (SQLException sqle) {
			throw new CException(sqle);
		}finally{
			try{
				// On a normal finish this is the only place the last open workbook is written,
				// including a headers-only file left when a rollover happened on the final row; an
				// IOException here is rethrown, while other exceptions are only printed.
				wwb.write();
		      	wwb.close();
		     }
		     catch(IOException ioe)
		     {
		     	ioe.printStackTrace();
		     	throw new CException(ioe) ;
		     }catch(Exception e){
		     	e.printStackTrace();
		     }
		}

		// 파일이 여러 개로 나뉘었으면 ZIP 파일로 묶어 리턴하고, 한 개면 그대로 리턴한다.
		String temp = null;
		if(list.size() > 1){
			// More than one file means the whole timestamp directory is zipped under p_fileId, and
			// that directory is then removed.
			temp = makeZipFile(f.getAbsolutePath() + "/", p_fileId);
		}else{
			temp = (String)list.get(0);
		}
		
		// Prints the resulting path to standard output.
		System.out.println("만들어진 Excel File : " + temp);
		return temp;
	}

	/**
	 * 주어진 경로의 파일들로 Zip파일을 만들고 원본 파일과 디렉토리는 삭제한다.
	 * @return 생성된 zip File 명
	 */
	public static String makeZipFile(String p_targetPath, String p_fileName ) throws CException
	{
		String ls_zipFileName = null;

		Configuration conf = Configuration.getInstance() ;

		try{
			// The zip is written in the configured base directory, outside the directory whose
			// files are listed below, so it never becomes one of its own entries.
			ls_zipFileName = p_fileName + ".zip" ;

			FileOutputStream fos = new FileOutputStream(
				new File( conf.get("framework.file.excel") + "/" + ls_zipFileName));

			ZipOutputStream zos = new ZipOutputStream(fos);
			FileInputStream fis = null;

			byte[] buffer = new byte[1024] ;
			int li_eof ;

			String ls_fileName = "" ;
			// Cuts the path after its last "/", so a caller's trailing slash keeps the whole
			// directory: "base/dir/" stays "base/dir/".
			String ls_excelFilePath = p_targetPath.substring(0, p_targetPath.lastIndexOf("/") + 1) ;

			File f = new File(ls_excelFilePath) ;
			// Every entry of the directory becomes a zip entry under its plain file name;
			// File.list returns null for a path that is not a directory, which lands in the
			// NullPointerException handler.
			String[] lsa_fileName = f.list() ;

			try
			{
				for(int i = 0 ; i < lsa_fileName.length ; i++)
				{
					ls_fileName = lsa_fileName[i] ;
					File excelFile = new File(ls_excelFilePath + ls_fileName) ;
					fis = new FileInputStream(excelFile);
					ZipEntry ze = new ZipEntry(ls_fileName);
					zos.putNextEntry(ze);
					// Copies in 1024-byte chunks and writes only the li_eof bytes that the read
					// actually returned.
					while ((li_eof = fis.read(buffer, 0, 1024)) != -1)
					{
						zos.write(buffer, 0 ,li_eof);
					}
					fis.close();
				}
			}
			catch ( FileNotFoundException fnfe )
			{
				// Failures while zipping are logged and thrown, so the source files are kept.
				Log.err.println("☞ ZIP파일 FileNotFoundException : "+fnfe.toString()) ;
				throw new CException(fnfe.getMessage(), fnfe);
			}
			catch ( IOException ioe )
			{
				Log.err.println("☞ ZIP파일 IOException : "+ioe.toString()) ;
				throw new CException(ioe.getMessage(), ioe);
			}
			catch ( NullPointerException npe )
			{
				Log.err.println("☞ ZIP파일 NullPointerException : "+npe.toString()) ;
				throw new CException(npe.getMessage(), npe);
			}
			catch ( Exception se )
			{
				Log.err.println("☞ ZIP파일 Exception : "+se.toString()) ;
				throw new CException(se.getMessage(), se);
			}
			finally
			{
				// Closing the zip stream writes the archive's end records; this runs even when
				// copying failed.
				zos.close();
				fos.close();
			}

			// These deletions run only after every file was copied and both streams were closed.
			for(int i = 0 ; i < lsa_fileName.length ; i++)
			{
				ls_fileName = lsa_fileName[i] ;
				File excelFile = new File(ls_excelFilePath + ls_fileName) ;
				excelFile.delete() ;
			}

			File excelFile = new File(ls_excelFilePath) ;
			// The directory is removed last because File.delete removes only an empty directory.
			excelFile.delete() ;
		}
		catch(Exception e)
		{
			Log.err.println(" ☞ ZIP파일 생성 오류 : " + e.toString()) ;
			// Also catches the CExceptions thrown by the inner handlers and wraps them once more.
			throw new CException(e.getMessage(), e);
		}

		String temp = null;

		// The returned path is built from configuration once the zip was written.
		temp = conf.get("framework.file.excel")+"/"+ls_zipFileName;

		return temp;
	}

	/**
	 * 주어진 파일의 구조로 Excel 파일을  ValueObject 형태로 읽어 리턴한다
	 * @param ls_fileName	: Excel 파일명
	 * @return TorrivelValueObject : 행 단위 ValueObject 목록
	 */
	public static TorrivelValueObject getExcelToValueObject(String ls_fileName) throws CException 
	{
		TorrivelValueObject voList		= new TorrivelValueObject();
		TorrivelValueObject	vo			= null;
		// Cell values are keyed by column position: column 0 goes to "COLUMN_1", column 1 to
		// "COLUMN_2", and so on.
		String[] COLUMN = {"COLUMN_1","COLUMN_2","COLUMN_3","COLUMN_4","COLUMN_5","COLUMN_6","COLUMN_7","COLUMN_8","COLUMN_9","COLUMN_10","COLUMN_11","COLUMN_12","COLUMN_13","COLUMN_14","COLUMN_15","COLUMN_16","COLUMN_17","COLUMN_18"};
		
		try{
		    Workbook workbook = Workbook.getWorkbook(new File(ls_fileName)); 
		    Sheet sheet = workbook.getSheet(0); 
		    int li_rows = sheet.getRows();
		    
		    Cell[] cell = null ;
			Cell	myCell	= null ;
			
			// Starts at row 0, so a header row, if present, becomes the first value object.
			for (int h = 0; h < li_rows; h++)
		    { 
			    // The cell count always comes from row 0, so every row is read to the width of the
			    // first row.
			    cell = sheet.getRow(0);
			    vo = new TorrivelValueObject();
			    
			    for (int i = 0; i < cell.length; i++) { 
			        myCell = sheet.getCell(i, h);
			        // getContents gives each cell as the text shown in the sheet, whatever its
			        // type.
			        vo.set(COLUMN[i],myCell.getContents());
			    }
			    voList.add(vo);
			}
		    
		}
		catch(Exception e){
		    throw new CException(e); 
		}finally{
	    	// The input file is deleted whether reading succeeded or failed, so a caller cannot
	    	// read it twice.
	    	File f = new File(ls_fileName);
			f.delete();
		}
		
		return voList;
	}
	
	
	/**
	 * 주어진 파일의 구조로 Excel 파일을  DataSet 형태로 읽어 리턴한다
	 * @param p_column   	: DATASET에 들어갈 컬럼명을 배열형태로 나타낸다
	 * @param ls_fileName	: Excel 파일명
	 * @return TorrivelDataSet : DataSet Object
	 */
	public static TorrivelDataSet getExcelToDataSet(String[] p_column, String ls_fileName) throws CException 
	{
		TorrivelDataSet	ds		= new TorrivelDataSet();
		
		try{
		    Workbook workbook = Workbook.getWorkbook(new File(ls_fileName)); 
		    Sheet sheet = workbook.getSheet(0); 
		    int li_rows = sheet.getRows();
		    
		    Cell[] cell = null ;
			Cell	myCell	= null ;
			
			// Row 0 is skipped as a header; data rows start at 1.
			for (int h = 1; h < li_rows; h++)
		    { 
			    cell = sheet.getRow(0);
			    
			    for (int i = 0; i < cell.length; i++) { 
			        myCell = sheet.getCell(i, h);
			        // Column i gets the name p_column[i], so p_column needs at least as many names
			        // as row 0 has cells, or the index error is wrapped in a CException; every
			        // value is put with 0.00 and 0 as its last two arguments.
			        ds.put(p_column[i],myCell.getContents(),0.00,0);
			    }
			    // heap() is called once per sheet row, after all of that row's cells have been
			    // put.
			    ds.heap();
			}
		    
		}
		catch(Exception e){
		    throw new CException(e); 
		}finally{
	    	// The file is deleted whatever the outcome, as in the other readers.
	    	File f = new File(ls_fileName);
			f.delete();
		}
		
		return ds;
	}

	/**
	 * 주어진 파일의 구조로 Excel 파일을  DataSet 형태로 읽어 리턴한다
	 * @param p_StartRow	: Excel의 시작 행 지정해준다.
	 * @param p_column   	: DATASET에 들어갈 컬럼명을 배열형태로 나타낸다
	 * @param ls_fileName	: Excel 파일명
	 * @return TorrivelDataSet : DataSet Object
	 */
	public static TorrivelDataSet getExcelToDataSet(int p_StartRow, String[] p_column, String ls_fileName) throws CException 
	{
		TorrivelDataSet	ds		= new TorrivelDataSet();
		
		try{
		    Workbook workbook = Workbook.getWorkbook(new File(ls_fileName)); 
		    Sheet sheet = workbook.getSheet(0); 
		    int li_rows = sheet.getRows();
		    
		    Cell[] cell = null ;
			Cell	myCell	= null ;
			
			// p_StartRow picks the first data row: 2 skips rows 0 and 1, and 1 behaves like the
			// two-argument overload.
			for (int h = p_StartRow; h < li_rows; h++)
		    { 
			    cell = sheet.getRow(0);
			    
			    for (int i = 0; i < cell.length; i++) { 
			        myCell = sheet.getCell(i, h);
			        ds.put(p_column[i],myCell.getContents(),0.00,0);
			    }
			    ds.heap();
			}
		    
		}
		catch(Exception e){
		    throw new CException(e); 
		}finally{
	    	// The input file is removed here as well, even when reading failed.
	    	File f = new File(ls_fileName);
			f.delete();
		}
		
		return ds;
	}

}
