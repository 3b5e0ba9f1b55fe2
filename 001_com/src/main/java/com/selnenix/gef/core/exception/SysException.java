package com.selnenix.gef.core.exception;

/**
 * 시스템 예외처리시에, 발생되는 예외
 * @see CException [CException]
 */
public class SysException extends CException {

    /**
     * Kept fixed across builds. isPopup and isGoBack below are part of the serialized form, so
     * adding or removing such fields changes that form.
     */
    static final private long serialVersionUID = 2379082713735624L;
    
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
     * Creates a <code>SysException</code> with no detail message.
     */
    public SysException() {
    }

    /**
     * Creates a <code>SysException</code> with the specified detail message.
     * @param message The detail message
     */
    public SysException(String message) {
        super(message);
    }

    /**
     * Creates a <code>SysException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public SysException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Creates a <code>SysException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public SysException(Throwable rootCause) {
        super(rootCause);
    }
}
