package com.selnenix.gef.core.exception;

/**
 * Primary Key Duplicate 
 */
public class DuplicateKeyException extends CException {
    
    /**
     * Kept fixed so serialized DuplicateKeyException objects stay readable across builds; change
     * it only when this class's serialized fields change.
     */
    static final private long serialVersionUID = 112179082713735624L;
    
    /**
     * Creates a <code>DuplicateKeyException</code> with no detail message.
     */
    public DuplicateKeyException() {
    }

    /**
     * Creates a <code>DuplicateKeyException</code> with the specified detail message.
     * @param message The detail message
     */
    public DuplicateKeyException(String message) {
        super(message);
    }

    /**
     * Creates a <code>DuplicateKeyException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public DuplicateKeyException(String message, Throwable rootCause) {
        // Message and cause pass unchanged to CException, so the original error stays reachable as
        // the cause.
        super(message, rootCause);
    }

    /**
     * Creates a <code>DuplicateKeyException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public DuplicateKeyException(Throwable rootCause) {
        super(rootCause);
    }    


}
