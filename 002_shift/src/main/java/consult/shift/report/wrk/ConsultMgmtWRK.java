/*
 * Serves the consultation report screens: list requests open a connection on the jdbc/oracleDS
 * data source, run a ConsultMgmtDAO query and send the data set back through the TrBox. Save
 * requests take a batch of rows tagged with TX_MODE, attach any uploaded file matched to a row by
 * UNIQUE_SEQ, and run the matching insert, update or delete on one connection that the method
 * itself commits or rolls back. Stored files replaced or dropped by the batch are gathered and
 * removed only after the commit. Every method releases the connection with close() in a finally
 * block.
 */
package consult.shift.report.wrk;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.dbms.mediator.AbstractMediator;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.utility.FileUtils;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import consult.shift.report.dao.ConsultMgmtDAO;

import java.util.Vector;

public class ConsultMgmtWRK extends AbstractMediator {

	// 업로드 디렉토리 안의 파일만 지운다
	private void deleteFiles(Vector p_files) throws CException {
		for (int i = 0; i < p_files.size(); i++) {
			if (FileUtils.isUploadFile((String) p_files.get(i))) FileUtils.deleteFile((String) p_files.get(i));
		}
	}

	public void retrieveDayReportList(CBox p_box, TrBox p_tr) throws CException {

		// A plain lookup, so the default connection mode is used; close() in finally runs even
		// when the query or sendDataSet throws.
		ConsultMgmtDAO dao = new ConsultMgmtDAO(getConnection("jdbc/oracleDS"), p_tr);

		try {
			p_tr.sendDataSet(dao.retrieveDayReportList(p_box));
		} finally {
			close();
		}
	}
	public void retrieveWeeklyReportList(CBox p_box, TrBox p_tr) throws CException {

		ConsultMgmtDAO dao = new ConsultMgmtDAO(getConnection("jdbc/oracleDS"), p_tr);

		try {
			p_tr.sendDataSet(dao.retrieveWeeklyReportList(p_box));
		} finally {
			close();
		}
	}
	
	public void cudDayReportList(CBox p_box, TrBox p_tr) throws CException {

		// The false argument goes with the explicit commit() and rollback() below, so the whole
		// batch of rows succeeds or fails together.
		ConsultMgmtDAO dao = new ConsultMgmtDAO(getConnection("jdbc/oracleDS", false), p_tr);
		try {
			TorrivelValueObject voList = p_tr.getInTorrivelValueObject("DAY_REPORT");
			// Uploaded files come back as rows holding ORIGINAL_FILENAME and UPLOAD_FILENAME, tied
			// to report rows through their UNIQUE_SEQ.
			TorrivelValueObject fileList = p_tr.getTorrivelFileMultiUpload("ATTACHED_FILE", "FILE_NAME", "FILE_URL");
			
			for (int i = 0; i < fileList.size(); i++) {
				System.out.println(fileList.get(i).toString());
			}
			int idx = -1;
			// 바뀌거나 지워진 첨부 파일은 커밋한 뒤에 지운다
			Vector lv_delFiles = new Vector();
			for (int i = 0; i < voList.size(); i++) {
				TorrivelValueObject vo = voList.get(i);
				
				// TX_MODE: 2 = 등록, 3 = 수정, 4 = 삭제
				switch (vo.getInt("TX_MODE")) {
				// A new row takes the names of its matching upload; when the lookup gives -1 the
				// row is inserted with whatever file columns it already had.
				case 2:
					idx = fileList.getKeyValueIdx("UNIQUE_SEQ", vo.get("UNIQUE_SEQ"));
					
					if (idx != -1) {
						
						TorrivelValueObject fileVo = fileList.get(idx);
						vo.set("ATTACH_FILE", fileVo.get("ORIGINAL_FILENAME"));
						vo.set("UPLOAD_FILE", fileVo.get("UPLOAD_FILENAME"));
					}
					
					dao.createDayReport(vo);
					break;

				case 3:
					// FILE_UPDATE_IND D drops the attachment by queuing the old stored name and
					// blanking both columns; otherwise a matched upload replaces the old file,
					// which is queued, and with no match the file columns stay unchanged.
					if(vo.get("FILE_UPDATE_IND").equals("D")) {
						lv_delFiles.add(vo.get("UPLOAD_FILE"));
						vo.set("ATTACH_FILE", "");
						vo.set("UPLOAD_FILE", "");
					}
					else {
						idx = fileList.getKeyValueIdx("UNIQUE_SEQ", vo.get("UNIQUE_SEQ"));
						
						if (idx != -1) {
							lv_delFiles.add(vo.get("UPLOAD_FILE"));
							TorrivelValueObject fileVo = fileList.get(idx);
							vo.set("ATTACH_FILE", fileVo.get("ORIGINAL_FILENAME"));
							vo.set("UPLOAD_FILE", fileVo.get("UPLOAD_FILENAME"));
						}
					}
					dao.updateDayReport(vo);
					break;

				case 4:
					// The stored file name is queued before the row goes; rows whose TX_MODE is
					// not 2, 3 or 4 match no case and are skipped.
					lv_delFiles.add(vo.get("UPLOAD_FILE"));
					dao.deleteDayReport(vo);
					break;
				}
			}

			// Files are removed only after the commit, so a rolled-back batch never leaves rows
			// pointing at files already deleted.
			commit();
			deleteFiles(lv_delFiles);
		} catch (CException ce) {
			// Any CException from the batch undoes the changes made on this connection and is
			// rethrown to the caller.
			rollback();
			throw ce;
		} finally {
			close();
		}
	}
	
	/**
	 * Same flow as the daily save, reading rows from WEEK_REPORT and calling the weekly DAO
	 * methods.
	 */
	public void cudWeeklyReportList(CBox p_box, TrBox p_tr) throws CException {

		ConsultMgmtDAO dao = new ConsultMgmtDAO(getConnection("jdbc/oracleDS", false), p_tr);
		
		try {
			TorrivelValueObject voList = p_tr.getInTorrivelValueObject("WEEK_REPORT");
			TorrivelValueObject fileList = p_tr.getTorrivelFileMultiUpload("ATTACHED_FILE", "FILE_NAME", "FILE_URL");
			
			for (int i = 0; i < fileList.size(); i++) {
				System.out.println(fileList.get(i).toString());
			}
			int idx = -1;
			// 바뀌거나 지워진 첨부 파일은 커밋한 뒤에 지운다
			Vector lv_delFiles = new Vector();
			for (int i = 0; i < voList.size(); i++) {
				TorrivelValueObject vo = voList.get(i);
				
				// TX_MODE: 2 = 등록, 3 = 수정, 4 = 삭제
				switch (vo.getInt("TX_MODE")) {
				case 2:
					idx = fileList.getKeyValueIdx("UNIQUE_SEQ", vo.get("UNIQUE_SEQ"));
					
					if (idx != -1) {
						
						TorrivelValueObject fileVo = fileList.get(idx);
						vo.set("ATTACH_FILE", fileVo.get("ORIGINAL_FILENAME"));
						vo.set("UPLOAD_FILE", fileVo.get("UPLOAD_FILENAME"));
					}
					
					dao.createWeeklyReport(vo);
					break;

				case 3:
					// Same attachment rules as the daily update: D clears both file columns and
					// queues the old stored file for removal after commit.
					if(vo.get("FILE_UPDATE_IND").equals("D")) {
						lv_delFiles.add(vo.get("UPLOAD_FILE"));
						vo.set("ATTACH_FILE", "");
						vo.set("UPLOAD_FILE", "");
					}
					else {
						idx = fileList.getKeyValueIdx("UNIQUE_SEQ", vo.get("UNIQUE_SEQ"));
						
						if (idx != -1) {
							lv_delFiles.add(vo.get("UPLOAD_FILE"));
							TorrivelValueObject fileVo = fileList.get(idx);
							vo.set("ATTACH_FILE", fileVo.get("ORIGINAL_FILENAME"));
							vo.set("UPLOAD_FILE", fileVo.get("UPLOAD_FILENAME"));
						}
					}
					dao.updateWeeklyReport(vo);
					break;

				case 4:
					// As in the daily delete, the file name is queued even when the row has no
					// attachment.
					lv_delFiles.add(vo.get("UPLOAD_FILE"));
					dao.deleteWeeklyReport(vo);
					break;
				}
			}

			commit();
			deleteFiles(lv_delFiles);
		} catch (CException ce) {
			rollback();
			throw ce;
		} finally {
			close();
		}
	}
}
