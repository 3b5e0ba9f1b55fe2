/*
 * Dispatches page requests to commands. It decodes parameters as EUC-KR, can reload the
 * configuration, SQL cache and common codes, builds the command named by cmd, runs it and forwards
 * to the page it returns. Business and system exceptions from the command go to their error pages.
 * When framework.sql.debug is true, the start, the returned page and the elapsed time are logged.
 */
package com.selnenix.gef.jsp.servlet;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.dbms.utility.SqlCacheObject;
import com.selnenix.gef.jsp.cmd.AbstractCMD;
import com.selnenix.gef.support.utility.CodeManager;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JspChannelSVL extends AbstractSVL {
	private static final long serialVersionUID = 8919082713735624L;

	Configuration conf = Configuration.getInstance();
    String debug = null;

    public JspChannelSVL() throws CException {
        super();
        debug = conf.get("framework.sql.debug");
    }

    protected void catchService(HttpServletRequest p_req,
                                HttpServletResponse p_res) throws CException {
    	

        try {
            // Must run before any parameter is read; otherwise the container may already have
            // decoded them with another charset.
            p_req.setCharacterEncoding("EUC-KR");
        }
        catch (UnsupportedEncodingException uee) {
            throw new CException(uee.getMessage());
        }

        p_res.setContentType("text/html");

        long start = System.currentTimeMillis();

        //환경 설정 초기화 시키기
        if (p_req.getParameter("RELOAD") != null) {
            conf.refresh();
            SqlCacheObject sco = SqlCacheObject.getInstance();
            sco.reload(); //SQL 캐시를 다시 읽어들인다.
            CodeManager cm = CodeManager.getInstance();
            cm.reload();  //공통코드를 다시 읽어들인다.
            throw new BizException("환경 설정 파일 초기화에 성공했습니다!");
        }

        // 요청 파라미터에서 커맨드명 추출
        String cmdNm = getCommandName(p_req);

		if (debug.equals("true")) {
			Log.main.println("\n=[JspChannelSVL]===========================================================");
			Log.main.println(
				new StringBuffer("☞ ").append(cmdNm).append(" Process Start!").toString());
			Log.main.println("※ Servlet  》 CMD");
			Log.main.println("===========================================================================\n");
		}

        String retUrl = null;

        try {
            AbstractCMD cmd = getCmd(cmdNm);
            // A null URL skips the forward and leaves the response as the command left it; retUrl
            // keeps the value for the end-of-request log.
            String respUrl = (String) cmd.execute(p_req, p_res);
            retUrl = respUrl;

            if (respUrl != null) {
                printJsp(p_req, p_res, respUrl);
            }
        }
        catch (BizException be) {
            be.getStackTraceString();
            printJsp(p_req, p_res, "/common/bizException.jsp", be);
        }
        catch (CException le) {
            le.getStackTraceString();
            printJsp(p_req, p_res, "/common/sysException.jsp", le);
        }
        catch (Throwable t) {
            CException le = new CException(t.getMessage(), t);
            printJsp(p_req, p_res, "/common/sysException.jsp", le);
        } finally {
            // The time spans everything from start to here, including the forward or error page;
            // for example, start 1000 and end 1250 log 250ms.
            long end = System.currentTimeMillis();

			if (debug.equals("true")) {
				Log.main.println("\n=[JspChannelSVL]===========================================================");
				Log.main.println(
					new StringBuffer("☞ ").append(cmdNm).append(" Process End!").toString());
				Log.main.println(
					new StringBuffer("☞ Return : ").append(retUrl).toString());
				Log.main.println(
					new StringBuffer("☞ Processing Time  : ").append(end - start).append("ms").toString());
				Log.main.println("※ Servlet 《  CMD");
				Log.main.println("===========================================================================\n");
			}
        }
	
    }
}
