package com.torrivel.http;

import com.torrivel.io.TorrivelInputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the rich-client data library com.torrivel (not served anywhere): a request with data sets. */
public interface HttpTorrivelRequest extends HttpServletRequest {
	/** The data sets of the request body; the same instance on every call. */
	TorrivelInputStream getTorrivelInputStream() throws IOException;
}
