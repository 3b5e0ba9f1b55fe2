/*
 * Serves AJAX calls by reading the request as UTF-8, looking up a command by name, running it and
 * writing a String or StringBuffer result back as UTF-8 XML. The other result types shown are only
 * logged to standard output, and nothing is written for them. Business errors go to
 * bizException.jsp and other failures to sysException.jsp. With framework.sql.debug on, start, end
 * and elapsed time are logged around each call.
 */
package com.selnenix.gef.ajax.servlet;

import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.jsp.servlet.AbstractSVL;
import com.selnenix.gef.support.vo.DynamicValueObject;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AjaxChannelSVL extends AbstractSVL {
	private static final long serialVersionUID = 200609251600L;
	/**
	 * debug is read once when the servlet is created, so a RELOAD refresh of the configuration
	 * does not change it.
	 */
	Configuration conf = Configuration.getInstance();
	boolean debug = conf.getBoolean("framework.sql.debug");


	public AjaxChannelSVL() throws CException {
		super();
	}


	protected void catchService(HttpServletRequest p_req,HttpServletResponse p_res) throws CException {
		try{
		    // Must run before any parameter is read, RELOAD included, or the container may already
		    // have decoded the body with another charset.
		    p_req.setCharacterEncoding("utf-8");
		} catch(UnsupportedEncodingException uee){
			throw new CException(uee.getMessage());
		}
		p_res.setContentType("text/xml;charset=utf-8");
		long start = System.currentTimeMillis();	
		// Any RELOAD parameter, whatever its value, refreshes the shared configuration before the
		// command is looked up and run.
		if(p_req.getParameter("RELOAD")!=null){
			conf.refresh();
		}
		String cmdNm = getCommandName(p_req);
		if(debug){
			Log.main.println("\n=[AjaxChannelSVL]===========================================================");
			Log.main.println(new StringBuffer("☞ ").append(cmdNm).append(" Process Start!").toString());
			Log.main.println("※ Servlet  》 CMD");
			Log.main.println("===========================================================================\n");
		}
		try{
			AbstractCMD labscmd = getCmd(cmdNm);
			Object result = labscmd.execute(p_req, p_res);
			if(result instanceof String ){
				System.out.println("String instance");
				ServletOutputStream os = p_res.getOutputStream();
				// Encodes explicitly as UTF-8 to match the content type set above; closing the
				// stream ends the response body.
				os.write(((String)result).getBytes("utf-8"));
				os.close();
			} else if(result instanceof StringBuffer){
				System.out.println("StringBuffer instance");
				ServletOutputStream os = p_res.getOutputStream();
				os.write(((StringBuffer)result).toString().getBytes("utf-8"));
				os.close();
			} else if(result instanceof TorrivelDataSet){
				System.out.println("TorrivelDataSet instance");
			} else if(result instanceof TorrivelValueObject){
				System.out.println("TorrivelValueObject instance");
			} else if(result instanceof DynamicValueObject){
				System.out.println("DynamicValueObject instance");
			}

		}catch(BizException be){
			// Business errors render bizException.jsp, while other CExceptions render
			// sysException.jsp.
			be.getStackTraceString();
			printJsp(p_req, p_res, "/common/bizException.jsp", be);
		}catch(CException le){
			le.getStackTraceString();
			printJsp(p_req, p_res, "/common/sysException.jsp", le);
		}catch(Throwable t){
			// Any other failure, such as an IOException while writing output, is wrapped with its
			// cause so the system error page still receives a CException.
			CException le = new CException(t.getMessage(), t);
			printJsp(p_req, p_res, "/common/sysException.jsp", le);
		}finally{
			// Runs on success and failure alike, so the elapsed time covers command lookup,
			// execution and any error page.
			long end = System.currentTimeMillis();
			if(debug){
				Log.main.println("\n=[AjaxChannelSVL]===========================================================");
				Log.main.println(new StringBuffer("☞ ").append(cmdNm).append(" Process End!").toString());
				Log.main.println(new StringBuffer("☞ Processing Time  : ").append(end-start).append("ms").toString());
				Log.main.println("※ Servlet 《  CMD");
				Log.main.println("===========================================================================\n");
			}
		}
	}

}
