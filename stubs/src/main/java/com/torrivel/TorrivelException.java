package com.torrivel;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): an error sent back to
 * the client after the data sets of the reply.
 */
public class TorrivelException extends Exception {
	private static final long serialVersionUID = 1L;
	private String source;
	private String code;

	public TorrivelException(String p_source, String p_code, String p_message) {
		super(p_message);
		this.source = p_source;
		this.code = p_code;
	}

	public String getSource() {
		return source;
	}

	public String getCode() {
		return code;
	}
}
