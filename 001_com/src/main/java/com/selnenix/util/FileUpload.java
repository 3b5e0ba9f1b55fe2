/*
 * Saves files uploaded in a named Torrivel dataset to C:/FILEUPLOAD/. getTorrivelFileUploadInfo
 * reads the dataset from the request stream, copies each inserted row's content through copy, and
 * returns the original and stored names. getDate formats dates from a lower-case pattern such as
 * yyyymmddhh24miss.
 */
package com.selnenix.util;

import com.selnenix.gef.support.utility.DateUtil;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.torrivel.io.TorrivelInputStream;
import com.torrivel.io.TorrivelOutputStream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FileUpload {

	private TorrivelInputStream gis 		= null;
	private TorrivelOutputStream gos 		= null;
	
	private HashMap map = null;
	
	public FileUpload(HttpTorrivelRequest p_req, HttpTorrivelResponse p_res) throws Exception {
		try {
			gis = p_req.getTorrivelInputStream();
			gos = p_res.getTorrivelOutputStream();
			
			map = new HashMap();
		}
		catch(IOException ioe) {
			throw ioe;
		}
	}
	
	/**
	 * Returns the constructor's map; getTorrivelFileUploadInfo fills its own local map, so its
	 * results come from its return value.
	 */
	public HashMap getOutDataSet() throws Exception {
		return map;
	}
	
	public TorrivelOutputStream getTorrivelOutputStream() {
		return gos;
	}
	
	public TorrivelInputStream getTorrivelInputStream() {
		return gis;
	}
	
	public HashMap getTorrivelFileUploadInfo(String p_gdsName, String p_fileName, String p_fileUrl) throws Exception {
		HashMap map = new HashMap();
		try {
			TorrivelDataSet ds = gis.read(p_gdsName);
			if(ds != null) {
				
				TorrivelDataRow[] rows = ds.getDataRows();
			
				int data_name = ds.indexOfColumn(p_fileName);
				int data_url = ds.indexOfColumn(p_fileUrl);
				InputStream is = null;
				FileOutputStream fos = null;
				String d_name = "";
				String o_name = "";
				int fileCnt = 0;
				for(int j = 0; j < rows.length; j++) {
					// job type 2: inserted row
					if(rows[j].getJobType() == 2) {
						d_name = rows[j].getString(data_name);
						// Keeps the part after the last slash or backslash, trimmed, so
						// "C:\docs\report.pdf " gives "report.pdf"; a name with neither is kept
						// whole.
						o_name = d_name.substring(Math.max(d_name.lastIndexOf('/'), d_name.lastIndexOf('\\'))+1, d_name.length()).trim();
						is = rows[j].getInputStream(data_url);
						// Rows whose stream reports no available bytes are closed and skipped
						// uncounted, so keys are numbered 1, 2, 3 over stored files only.
						if(is.available() != 0) {
							fileCnt++;
							map.put("GFILE_ORIGINAL_NAME_"+String.valueOf(fileCnt), o_name);
							if(o_name.lastIndexOf(".") != -1) {
								// The stored name joins the folder, DateUtil's date string, the
								// counter and the original extension, e.g. ".pdf"; the counter
								// keeps names apart when files share one date string.
								map.put("GFILE_UPLOAD_NAME_"+String.valueOf(fileCnt), "C:/FILEUPLOAD/"+DateUtil.getDate("YYYYMMDDhhmmssms")+String.valueOf(fileCnt)+o_name.substring(o_name.lastIndexOf(".")));
							} else {
								map.put("GFILE_UPLOAD_NAME_"+String.valueOf(fileCnt), "C:/FILEUPLOAD/"+DateUtil.getDate("YYYYMMDDhhmmssms")+String.valueOf(fileCnt));
							}
							fos = new FileOutputStream((String)map.get("GFILE_UPLOAD_NAME_"+String.valueOf(fileCnt)));
							copy(is, fos, 1024);
							//close is, os object
							is.close();
							fos.close();
						} else {
							is.close();
						}
					}
				}
			}
			return map;
		}
		catch(IOException ioe) {
			throw ioe;
		}
	}
	

	public static final void copy(InputStream in, OutputStream out) 
				throws Exception {
		copy(in, out, 1024);
	}
	
	/**
	 * Locks both streams, then writes exactly the count each read returns until it returns -1;
	 * neither stream is closed here.
	 */
	public static final void copy(InputStream is, OutputStream os, int bufsize) 
				throws Exception {
		try {
			synchronized( is ) {
				synchronized( os ) {

					byte buf[] = new byte[bufsize];
					int  bread;

					while( (bread=is.read(buf)) != -1 )
						os.write(buf, 0, bread);
				}
			}
		}
		catch(IOException ioe) {
			throw ioe;
		}

	}
	
	public static String getDate(String p_format) {
		return getDate(Calendar.getInstance().getTime(), p_format);
	}
	
	/**
	 * Lower-cases the pattern, cuts it at "week", then rewrites only the first hh24, mm and mi in
	 * that order: "YYYYMMDDHH24MISS" becomes "yyyyMMddHHmmss". mm must run before mi, or mi's "mm"
	 * would turn into months.
	 */
	public static String getDate(Date p_date, String p_format) {
		p_format = p_format.toLowerCase();
		boolean lb_week = false;

		if (p_format.toUpperCase().indexOf("WEEK") != -1) {
			p_format = p_format.substring(0, p_format.toUpperCase().indexOf("WEEK"));
			lb_week = true;
		}
		
		int i = p_format.indexOf("hh24");
		if(i != -1) {
			p_format = p_format.substring(0, i) + "HH" + p_format.substring(i+4);
		}
		i = p_format.indexOf("mm");
		if(i != -1) {
			p_format = p_format.substring(0, i) + "MM" + p_format.substring(i+2);
		}
		i = p_format.indexOf("mi");
		if(i != -1) {
			p_format = p_format.substring(0, i) + "mm" + p_format.substring(i+2);
		}
		
		if (lb_week) {
			return new SimpleDateFormat(p_format).format(p_date);
		} else {
			return new SimpleDateFormat(p_format).format(p_date);
		}
	}
	
}
