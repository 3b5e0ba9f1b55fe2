/*
 * Sends the file named by the IMAGE request value to the client as image/jpeg, but only after
 * FileUtils confirms it is an upload file; it is a command that servlets load by name and call
 * through execute.
 */
package com.selnenix.gef.generic.cmd;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;
import com.selnenix.gef.support.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RetrieveGenericImageCMD implements AbstractCMD{
    public Object execute(HttpServletRequest p_req, HttpServletResponse p_res) throws CException, RemoteException, Throwable {
	CBox	box		= null;
	// Request values are read from the box built from this request, and IMAGE holds the file path.
	box	= CollectionUtility.getJspDataBox(p_req);
	FileInputStream fis = null;
	try{
		// 업로드 디렉토리 밖의 파일은 보내지 않는다
		if (!FileUtils.isUploadFile(box.get("IMAGE"))) {
			throw new FileNotFoundException(box.get("IMAGE"));
		}
		File f = new File(box.get("IMAGE"));
		fis = new FileInputStream(f);
		StringBuffer buf = new StringBuffer();
		int ch;
		// Each byte read (0 to 255) becomes exactly one char, so buf holds as many chars as the
		// file has bytes.
		while ((ch = fis.read()) != -1) {
			buf.append((char) ch);
		}

		fis.close();
		p_res.setContentType("image/jpeg");
		p_res.getWriter().write(buf.toString());
	} catch(FileNotFoundException e) {
		e.printStackTrace();
	}
	return null;
    }
}
