/*
 * Serves as the base for the framework's servlets. GET and POST each tag the request with its
 * method and hand it to the subclass's catchService, and any CException is rethrown wrapped in a
 * ServletException. Subclasses take a command class name from the cmd parameter and build it by
 * reflection. They then show the result in one of three ways: forwarding or redirecting to a page,
 * forwarding an error message to an error page, or, when the exception page itself fails, writing
 * a plain HTML error dump.
 */
package com.selnenix.gef.jsp.servlet;

import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.torrivel.cmd.AbstractTorrivelCMD;
import com.selnenix.gef.jsp.cmd.AbstractCMD;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

abstract public class AbstractSVL extends HttpServlet {
    public AbstractSVL() throws CException {
        super();
    }

    /**
     * Subclass hook that does all request handling; REQUEST_TYPE is already set to GET or POST
     * here unless the subclass overrides doGet or doPost.
     */
    abstract protected void catchService(HttpServletRequest p_req, HttpServletResponse p_res) throws CException;

    @Override
    protected void doGet(HttpServletRequest p_req, HttpServletResponse p_res)
        throws ServletException, IOException {
        try {
            // Set before catchService so commands can tell GET from POST through this request
            // attribute.
            p_req.setAttribute("REQUEST_TYPE", "GET");
            catchService(p_req, p_res);
        } catch (CException le) {
            throw new ServletException(le.getMessage(), le);
        }
    }

    @Override
    protected void doPost(HttpServletRequest p_req, HttpServletResponse p_res)
        throws ServletException, IOException {
        try {
            p_req.setAttribute("REQUEST_TYPE", "POST");
            catchService(p_req, p_res);
        } catch (CException le) {
            throw new ServletException(le.getMessage(), le);
        }
    }

    /**
     * Compares the first 19 characters, the length of "multipart/form-data", so anything after
     * them is ignored. The length test needs more than 19 characters, so a null type or the bare
     * "multipart/form-data" with nothing after it returns false.
     */
    protected boolean isMultipart(HttpServletRequest p_req) {
        String ls_contentType = null;
        String ls_prefix = "multipart/form-data";

        ls_contentType = p_req.getContentType();

        if (ls_contentType != null && ls_contentType.length() > 19) {
            if (ls_prefix.equals(ls_contentType.substring(0, 19))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the message with the request URI, the user if any and the client host and address to
     * standard output. It then writes the same text and the stack trace into an HTML page. Any
     * failure along the way is swallowed, so nothing propagates to the caller.
     */
    protected void printErr(HttpServletRequest p_req, HttpServletResponse p_res, String p_msg, Exception p_ex) {
        try {

            StringBuffer sb = new StringBuffer();
            sb.append("JSP/Servlet Error (Catched by AbstractServlet) :[");
            sb.append(p_msg);
            sb.append(new StringBuffer("] Request URI: ").append(p_req.getRequestURI()).toString());
            String ls_remoteUser = p_req.getRemoteUser();
            if (ls_remoteUser != null) {
                sb.append(new StringBuffer(", User: ").append(ls_remoteUser).toString());
            }
            sb.append(new StringBuffer(", User Location: ").append(p_req.getRemoteHost()).append("(").append(p_req.getRemoteAddr()).append(")").toString());

            System.out.println(sb);
            p_ex.printStackTrace();
            PrintWriter out = p_res.getWriter();
            p_res.setContentType("text/html;charset=euc-kr");
            out.println("<html><head><title>Error</title></head><body bgcolor=white><xmp>");
            out.println(sb.toString());
            p_ex.printStackTrace(out);
            out.println("</xmp></body></html>");
            out.close();
        } catch (Exception e) {}
    }

    /**
     * Forwards to p_url unless the request carries a bbs attribute, in which case the browser is
     * redirected to p_url instead; exceptions from either path are swallowed.
     */
    protected void printJsp(HttpServletRequest p_req, HttpServletResponse p_res, String p_url) {
        try {
            System.out.println("case1");
            RequestDispatcher rd = p_req.getRequestDispatcher(p_url);
            if (p_req.getAttribute("bbs") != null) {
                p_res.sendRedirect(p_url);
            } else {
                rd.forward(p_req, p_res);
            }
        } catch (Exception e) {}
    }

    /*
	 * case 2
	 * 예외 메시지를 errorMsg 속성에 담아 오류 페이지로 forward 함.
	 */
    protected void printJsp(HttpServletRequest p_req, HttpServletResponse p_res, String p_url, CException p_le) {
        // Logs the message and the target page to the error log around the forward; a failure
        // while forwarding is only logged, so the client may get an empty response.
        String ls_msg = null;
        try {
            ls_msg = p_le.getMessage();
            try {

            } catch (Exception ex) {
                ex.printStackTrace();
                ls_msg = "System error!! Contact to System Manager.";
            }
            Log.err.println(new StringBuffer("message = ").append(ls_msg).toString());
            System.out.println("case2");
            RequestDispatcher rd = p_req.getRequestDispatcher(p_url);
            p_req.setAttribute("errorMsg", ls_msg);
            rd.forward(p_req, p_res);
            Log.err.println(new StringBuffer("errorPage == ").append(p_url).toString());
        } catch (Exception e) {
            Log.err.println(e.fillInStackTrace());
        }
    }

    /**
     * Stores the exception under ex for the shared exception page; if that forward fails, printErr
     * still gives the client an HTML error dump.
     */
    protected void printJsp(HttpServletRequest p_req, HttpServletResponse p_res, Exception p_ex) {
        p_req.setAttribute("ex", p_ex);
        try {
            System.out.println("case3");
            RequestDispatcher rd = p_req.getRequestDispatcher("/common/ExceptionHandler.jsp");
            rd.forward(p_req, p_res);
        } catch (Exception ex) {
            printErr(p_req, p_res, "fail in printing Exception JSP", ex);
        }
    }

    /**
     * Loads p_cmdName through this class's loader, checks that it implements AbstractCMD and
     * builds a new instance with the no-argument constructor on every call. Lookup, construction
     * and access failures become a SysException naming the class. A class that does not implement
     * the interface raises ClassCastException, which is not wrapped.
     */
    protected AbstractCMD getCmd(String p_cmdName) throws CException {
        AbstractCMD cmd = null;

        Object obj = null;

        try {
            obj = Class.forName(p_cmdName, false, AbstractSVL.class.getClassLoader()).asSubclass(AbstractCMD.class).newInstance();

        } catch (ClassNotFoundException e) {
            throw new SysException(new StringBuffer("[").append(p_cmdName).append("] Command Class Not Found  : ").append(e).toString(), e);
        } catch (InstantiationException e) {
            throw new SysException(new StringBuffer("[").append(p_cmdName).append("] Command Class Could not Instantiation : ").append(e).toString(), e);
        } catch (IllegalAccessException e) {
            throw new SysException(new StringBuffer("[").append(p_cmdName).append("] Command Class Illegaliy Access : ").append(e).toString(), e);
        }

        cmd = (AbstractCMD) obj;

        return cmd;
    }

    /**
     * Works the same as getCmd, but the loaded class must implement AbstractTorrivelCMD.
     */
    protected AbstractTorrivelCMD getTorrivelCmd(String p_cmdName) throws CException {
        AbstractTorrivelCMD cmd = null;

        Object obj = null;

        try {
            obj = Class.forName(p_cmdName, false, AbstractSVL.class.getClassLoader()).asSubclass(AbstractTorrivelCMD.class).newInstance();

        } catch (ClassNotFoundException e) {
            throw new SysException(new StringBuffer("[").append(p_cmdName).append("] Command Class Not Found  : ").append(e).toString(), e);
        } catch (InstantiationException e) {
            throw new SysException(new StringBuffer("[").append(p_cmdName).append("] Command Class Could not Instantiation : ").append(e).toString(), e);
        } catch (IllegalAccessException e) {
            throw new SysException(new StringBuffer("[").append(p_cmdName).append("] Command Class Illegaliy Access : ").append(e).toString(), e);
        }

        cmd = (AbstractTorrivelCMD) obj;

        return cmd;
    }

    /**
     * A missing cmd parameter raises BizException. The logged hint tells callers that post
     * multipart/form-data to send cmd as a GET (query string) parameter.
     */
    public String getCommandName(HttpServletRequest p_req) throws CException {
        String ls_cmdName = p_req.getParameter("cmd");

        if (ls_cmdName == null) {
            Log.err.println("==[Error!]===================================================");
            Log.err.println("multipart/form-data에서 cmd파라미터는 get방식으로 사용하세요!");
            Log.err.println("=============================================================");
            throw new BizException("multipart/form-data에서 cmd파라미터는 get방식으로 사용하세요!");
        }
        return ls_cmdName;
    }
}
