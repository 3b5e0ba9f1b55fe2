/*
 * Handles GET and POST through the base class by printing the request URI to standard output and
 * writing nothing to the response; REQUEST_TYPE is still set first.
 */
package com.selnenix.gef.jsp.servlet;

import com.selnenix.gef.core.exception.CException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * [UriServlet]
 *
 * 요청 URI를 출력하는 서블렛
 */

public class UriServlet extends AbstractSVL {
    public UriServlet() throws CException {
        super();
    }

    @Override
    protected void catchService(HttpServletRequest p_req,
                                HttpServletResponse p_res) throws CException {

        System.out.println(new StringBuffer("URI : ").append(p_req.getRequestURI()).toString());
    }
}
