package com.selnenix.gef.core.exception;

/**
 * Remote Proxy 수행간, 발생되는 예외
 * @see CException [CException]
 */
public class RemoteProxyException extends CException {

	/**
	 * Kept fixed so serialized RemoteProxyException objects stay readable across builds; change it
	 * only when the serialized fields change.
	 */
	static final private long serialVersionUID = 112323082713735624L;
	
	/**
	 * Creates a <code>RemoteProxyException</code> with no detail message.
	 */
	public RemoteProxyException() {
	}

	/**
	 * Creates a <code>RemoteProxyException</code> with the specified detail
	 * message.
	 * @param message The detail message
	 */
	public RemoteProxyException(String message) {
		super(message);
	}

	/**
	 * Creates a <code>RemoteProxyException</code> with the specified detail
	 * message and cause.
	 * @param message The detail message
	 * @param cause The cause
	 */
	public RemoteProxyException(String message, Throwable cause) {
		// Message and cause pass unchanged to CException, keeping the remote failure as the cause.
		super(message, cause);
	}

	/**
	 * Creates a <code>RemoteProxyException</code> with the specified cause.
	 * @param cause The cause
	 */
	public RemoteProxyException(Throwable cause) {
		super(cause);
	}


}
