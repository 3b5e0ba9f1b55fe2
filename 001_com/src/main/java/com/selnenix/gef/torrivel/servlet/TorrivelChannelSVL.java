/*
 * Servlet that dispatches each Torrivel request to a command object chosen by its cmd parameter.
 * catchService sets the request encoding and casts the request and response to the Torrivel types.
 * It may reload configuration, SQL cache and codes, then checks the login session and runs the
 * command with a TrBox over the same pair. Any failure is turned into a message by
 * ExceptionHandler and written back through sendException. The output stream is closed in the
 * finally block on every path that reaches the try.
 */
package com.selnenix.gef.torrivel.servlet;

import com.torrivel.TorrivelException;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.torrivel.io.TorrivelOutputStream;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.dbms.utility.SqlCacheObject;
import com.selnenix.gef.torrivel.cmd.AbstractTorrivelCMD;
import com.selnenix.gef.torrivel.utility.ExceptionHandler;
import com.selnenix.gef.torrivel.utility.TrBox;
import com.selnenix.gef.jsp.servlet.AbstractSVL;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.collection.CollectionUtility;
import com.selnenix.gef.support.utility.CodeManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TorrivelChannelSVL extends AbstractSVL {

  /** Generated SerialUID */
  private static final long serialVersionUID = 1122179082713735624L;

  Configuration conf = Configuration.getInstance();

  /**
   * This flag is read only in the constructor, so a later RELOAD that changes framework.sql.debug
   * does not change logging for this instance.
   */
  boolean debug = false;

  /**
   * default 생성자
   * @throws CException constructor
   */
  public TorrivelChannelSVL() throws CException {
    this.debug = conf.getBoolean("framework.sql.debug");
  }

  /**
   * [설명] Gauce에서 요청한 데이타를 CMD 요청에 맞춰서 업무를 호출하는 역할을 담당하는 메소드입니다. <br>
   * [설명] 각 Torrivel 요청 데이타를 해석하여 AbstractTorrivelCMD 클래스가 구현된 업무 클래스를 로딩하여 처리합니다. <br>
   * [설명] 로딩된 업무 클래스의 execute 메소드를 호출하여 처리 결과를 다시 HttpTorrivelResponse 객체에 저장합니다. <br>
   * @param p_req - 요청 데이타를 담고 있는 HttpRequest (Torrivel Type)
   * @param p_res - 응답 데이타를 담고 있는 HttpResponse (Torrivel Type)
   */
  protected void catchService(HttpServletRequest p_req, HttpServletResponse p_res) throws CException {
    HttpTorrivelRequest greq = null;
    HttpTorrivelResponse gres = null;

    try {
      // The encoding must be set before the first getParameter call, because it applies only to
      // parameters that have not been parsed yet.
      p_req.setCharacterEncoding(conf.get("framework.character.encoding"));
    } catch (UnsupportedEncodingException uee) {
      throw new CException(uee.getMessage());
    }

    // These casts succeed only when the container passes Torrivel-typed request and response
    // objects. They sit outside the try block that reports errors to the client.
    greq = (HttpTorrivelRequest) p_req;
    gres = (HttpTorrivelResponse) p_res;

    gres.setContentType("text/html");
    // The headers are set here, before any output is written to the response.
    gres.setHeader("Content-disposition", "attachment");

    long start = System.currentTimeMillis();

    // CMD명 추출
    String cmdNm = p_req.getParameter("cmd");

    // 세션 체크를 하는 경우 로그인한 세션에서만 다시 읽는다
    if (p_req.getParameter("RELOAD") != null && (!conf.getBoolean("framework.session.check")
        || p_req.getSession().getAttribute(conf.get("framework.session.check.key")) != null)) {

      // 서버 메모리에 올라가는 Configuration 다시 설정해주기
      conf.refresh();

      // 자주 호출되는 쿼리 Cache에서 최신으로 갱신해주기
      SqlCacheObject sco = SqlCacheObject.getInstance();
      // This runs after conf.refresh(), so any settings it reads come from the refreshed
      // configuration.
      sco.reload();

      CodeManager cm = CodeManager.getInstance();
      cm.reload();

    }

    if (debug) {
      PrintWriter out = null;
      // When framework.log.main.trace is true, banners go to Log.main; otherwise they go to
      // Log.info.
      if (!conf.getBoolean("framework.log.main.trace"))
        out = Log.info;
      else
        out = Log.main;
      out.println("===========================================================================");
      out.println("=[GauceChannelSVL]=========================================================");
      out.println("===========================================================================");
      out.println("☞ " + cmdNm + " Process Start!");
      out.println("※ Servlet  》 CMD");
      out.println("===========================================================================\n");
    }

    // Exception 발생시에 처리 건수를 출력해주기 위해 미리 설정된다.
    int dataCnt = -1;
    // The command is declared outside the try so that the finally block can clear it.
    AbstractTorrivelCMD labscmd = null;

    // session check
    HttpSession session = null;

    try {
      // Session Check
      session = p_req.getSession();

      // This is a substring test. If the ignore value were "Login", a cmd of "UserLoginCMD" would
      // skip the session check.
      if (cmdNm.indexOf(conf.get("framework.session.ignore.cmd")) == -1) {
        System.out.println("check : " + conf.getBoolean("framework.session.check"));
        // 환경설정에서 세션 체크 하도록 설정되어있다면...
        if (conf.getBoolean("framework.session.check")) {
          // The BizException thrown here is caught by one of the handlers below, so the client
          // receives it like any other failure.
          if (session.getAttribute(conf.get("framework.session.check.key")) == null)
            throw new BizException("SESSION_ERROR");
        }
      }

      // Torrivel CMD 를 가져온다...
      labscmd = getTorrivelCmd(cmdNm);

      // Each call gets a new TrBox built over the same request and response.
      labscmd.execute(greq, gres, new TrBox(greq, gres));

      labscmd = null;

    } catch (CException le) {
      Log.err.println("\nSystem CException : \n" + le);

      // CException is caught first so that ExceptionHandler.process receives it as that type.
      // Every other Throwable, including Errors, falls to the next handler.
      sendException(gres, ExceptionHandler.process(le, p_req));

    } catch (Throwable t) {
      Log.err.println("\nSystem Throwable : \n" + t);

      sendException(gres, ExceptionHandler.process(t, p_req));

    } finally {
      try {
        // After an error, sendException has already closed this stream. Any exception from closing
        // it again is dropped here.
        gres.getTorrivelOutputStream().close();
      } catch (Exception e) {

      }

      long end = System.currentTimeMillis();
      labscmd = null;
      session = null;

      if (debug) {
        PrintWriter out = null;
        if (!conf.getBoolean("framework.log.main.trace"))
          out = Log.info;
        else
          out = Log.main;
        out.println("\n=[GauceChannelSVL]=========================================================");
        out.println("☞ " + cmdNm + " Process End!");
        out.println("☞ Processing Time  : " + (end - start) + "ms");
        out.println("※ Servlet 《  CMD");
        out.println("===========================================================================\n");

        // The warning fires only in debug mode and only above 5000 ms. For example, a request
        // taking 6200 ms logs the request data box along with the elapsed time.
        if (end - start > 5000) {
          CBox box = CollectionUtility.getTorrivelDataBox(p_req);
          Log.warn.println("\n=[ Long Time Warning ]================================================\n");
          Log.warn.println("\n" + box.toString() + "☞ Processing Time : " + (end - start) + "ms\n" + "☞ Data Count : " + dataCnt
              + "\n\n");
        }
      }
    }

  }

  /**
   * The message is wrapped as a TorrivelException with codes FRAMEWORK and ERROR, added to the
   * response, and the stream is then closed. An IOException is only logged, so this method never
   * throws it to the error handlers.
   */
  public void sendException(HttpTorrivelResponse gres, String p_msg) {
    try {
      TorrivelOutputStream gos = gres.getTorrivelOutputStream();
      TorrivelException ge = new TorrivelException("FRAMEWORK", "ERROR", p_msg);
      gres.addException(ge);
      gos.close();
    } catch (IOException ioe) {
      Log.err.println("TorrivelChannelSVL I/O Exception : " + ioe.fillInStackTrace());
    }
  }

}
