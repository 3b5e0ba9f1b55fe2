package com.torrivel.http;

import com.torrivel.TorrivelException;
import com.torrivel.io.TorrivelOutputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/** Stand-in for the rich-client data library com.torrivel (not served anywhere): a reply of data sets. */
public interface HttpTorrivelResponse extends HttpServletResponse {
	/** The stream the reply's data sets are written to; the same instance on every call. */
	TorrivelOutputStream getTorrivelOutputStream() throws IOException;

	/** An error sent after the data sets when the output stream closes. */
	void addException(TorrivelException p_exception);
}
