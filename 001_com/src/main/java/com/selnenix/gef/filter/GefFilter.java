/*
 * Servlet filter that passes each request on unchanged and adds only console tracing. init hands
 * its FilterConfig to setFilterConfig, which keeps the config and its ServletContext and prints
 * the filter name, every init parameter name and the conf-reload value.
 */
package com.selnenix.gef.filter;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GefFilter implements Filter{

    private FilterConfig filterConfig;
    private ServletContext context; 
    
    public void setFilterConfig(FilterConfig filterConfig) {
        System.out.println("ServletFilter.setFilterConfig()");
        this.filterConfig = filterConfig;
        this.context = filterConfig.getServletContext();
        System.out.println("Name : "+filterConfig.getFilterName());
        Enumeration e = filterConfig.getInitParameterNames();
        while(e.hasMoreElements()) {
            System.out.println((String)e.nextElement());
        }
        // This prints null when no conf-reload parameter is configured.
        System.out.println(filterConfig.getInitParameter("conf-reload"));
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }
    
    
    public void destroy() {
        System.out.println("destroy");
    }

    public void doFilter(ServletRequest p_req, ServletResponse p_res,
            FilterChain p_fc) throws IOException, ServletException {
        
        System.out.println("doFilter");
        
        // Forwarding is what lets later filters and the target servlet run. Without this call the
        // request would stop here.
        p_fc.doFilter(p_req, p_res);
    }

    public void init(FilterConfig p_fc) throws ServletException {
        System.out.println("init filter");
        setFilterConfig(p_fc);
    }
}
