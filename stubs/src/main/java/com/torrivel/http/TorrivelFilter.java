package com.torrivel.http;

import com.torrivel.TorrivelException;
import com.torrivel.io.TorrivelInputStream;
import com.torrivel.io.TorrivelOutputStream;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): mapped in front of the
 * Torrivel channel servlet, it hands on the request and response as HttpTorrivelRequest and
 * HttpTorrivelResponse. The request body carries the data sets; cmd and the parameters come in the query string.
 */
public class TorrivelFilter implements Filter {

	public void init(FilterConfig p_config) {
	}

	public void doFilter(ServletRequest p_req, ServletResponse p_res, FilterChain p_chain) throws IOException, ServletException {
		p_chain.doFilter(new Request((HttpServletRequest) p_req), new Response((HttpServletResponse) p_res));
	}

	public void destroy() {
	}

	static class Request extends HttpServletRequestWrapper implements HttpTorrivelRequest {
		private TorrivelInputStream gis = null;

		Request(HttpServletRequest p_req) {
			super(p_req);
		}

		public synchronized TorrivelInputStream getTorrivelInputStream() throws IOException {
			if (gis == null) {
				gis = new TorrivelInputStream(getInputStream());
			}
			return gis;
		}
	}

	static class Response extends HttpServletResponseWrapper implements HttpTorrivelResponse {
		private ArrayList exceptions = new ArrayList();
		private TorrivelOutputStream gos = null;

		Response(HttpServletResponse p_res) {
			super(p_res);
		}

		public synchronized TorrivelOutputStream getTorrivelOutputStream() throws IOException {
			if (gos == null) {
				gos = new TorrivelOutputStream(getOutputStream(), exceptions);
			}
			return gos;
		}

		public void addException(TorrivelException p_exception) {
			exceptions.add(p_exception);
		}
	}
}
