/*
 * Request command that builds a data box from the request, passes its FORMAT value to
 * DateUtil.getDate and writes the result as bytes straight to the response stream. It then closes
 * the stream and returns null.
 */
package com.selnenix.gef.support.utility;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;

import java.rmi.RemoteException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetServerDate implements AbstractCMD{

	public GetServerDate() {
	}

	public Object execute( HttpServletRequest  p_req, 
                           HttpServletResponse p_res) 
		throws CException, 
		       RemoteException , 
		       Throwable 
	{
		CBox box = CollectionUtility.getJspDataBox(p_req);
		System.out.println(box);
	    ServletOutputStream out = p_res.getOutputStream();
	
		// getBytes() uses the platform default charset, so non-ASCII characters in the date text
		// depend on the server's settings.
		out.write(DateUtil.getDate(box.get("FORMAT")).
				           toString().getBytes());
	    out.close();
		return null;
	}
}
