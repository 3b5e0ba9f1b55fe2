/*
 * Builds a dataset for sending stored images to the client. For each entry of the list it opens
 * the file whose path is in one column, then adds a row of the open stream, the id taken from
 * another column and the file length in bytes.
 */
package com.selnenix.gef.torrivel.utility;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * DB에서 FileSystem으로 Image정보를 가져왔을 경우 Client로 전송하기 위해 만드는 유틸리티<br>
 *
 */

public class ImageDataSetUtils {


    /**
     * 이미지 정보가 담겨있는 fname과 image_id의 정보를 토대로 image dataSet생성<br>
     */
    public static TorrivelDataSet getImageDataSet(TorrivelValueObject voList ,String fnameColId, String imgIdColId) throws CException{
		TorrivelDataSet ds = new TorrivelDataSet();
	
		ds.addDataColumn(new TorrivelDataColumn("IMG",     9));	// BLOB
		ds.addDataColumn(new TorrivelDataColumn("IMG_ID",     1));	// STRING
		ds.addDataColumn(new TorrivelDataColumn("IMG_SIZE",     2));	// INT

		int i = 0;
		// An empty list yields a dataset with the three columns and no rows.
		while ( i < voList.size()) {
			TorrivelValueObject vo = voList.get(i);	
	
			String fname=vo.get(fnameColId);
			String imgId=vo.get(imgIdColId);
	
			File iF = new File(fname); 
			try {
				FileInputStream img = new FileInputStream(iF); 
	
				TorrivelDataRow row = ds.newDataRow();	
				row.addColumnValue(img);
				row.addColumnValue(imgId);
				row.addColumnValue(iF.length());
				ds.addDataRow(row);
			} catch (FileNotFoundException e) {
				throw new SysException(e);
			}
	
			i++;
		}
	
	
		return ds;

    }
}
