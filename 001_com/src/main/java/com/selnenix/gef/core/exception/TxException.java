package com.selnenix.gef.core.exception;

/**
 * 트랜잭션 처리 로직 수행간에, 발생되는 예외
 * @see CException [CException]
 */
public class TxException extends CException {


	/**
	 * Kept fixed across builds. isPopup and isGoBack below are part of the serialized form, so
	 * adding or removing such fields changes that form.
	 */
	static final private long serialVersionUID = 16789082713735624L;

	
	/**
	 * Every constructor starts with isPopup false and isGoBack true; only the setters, or code in
	 * this package, change them.
	 */
	boolean isPopup 	= false;
	boolean isGoBack 	= true;
	
	public void setIsPopup(boolean p_isPopup) {
		this.isPopup = p_isPopup;
	}

	public boolean getIsPopup() {
		return this.isPopup;
	}
	
	public void setIsGoBack(boolean p_isGoBack) {
		this.isGoBack = p_isGoBack;
	}

	public boolean getIsGoBack() {
		return this.isGoBack;
	}
	
    /**
     * Creates a <code>TxException</code> with no detail message.
     */
    public TxException() {
    }

    /**
     * Creates a <code>TxException</code> with the specified detail message.
     * @param message The detail message
     */
    public TxException(String message) {
        super(message);
    }

    /**
     * Creates a <code>TxException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public TxException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Creates a <code>TxException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public TxException(Throwable rootCause) {
        super(rootCause);
    }


}
