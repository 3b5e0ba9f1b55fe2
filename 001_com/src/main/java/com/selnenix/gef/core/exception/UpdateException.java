package com.selnenix.gef.core.exception;

/**
 * 업데이트 처리가 잘못되었을 경우의 예외
 */
public class UpdateException extends CException {
    
    /**
     * Kept fixed so serialized UpdateException objects stay readable across builds; change it only
     * when this class's serialized fields change.
     */
    static final private long serialVersionUID = 9009082713735624L;
    
    /**
     * Creates an <code>UpdateException</code> with no detail message.
     */
    public UpdateException() {
    }

    /**
     * Creates a <code>UpdateException</code> with the specified detail message.
     * @param message The detail message
     */
    public UpdateException(String message) {
        super(message);
    }

    /**
     * Creates a <code>UpdateException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public UpdateException(String message, Throwable rootCause) {
        // Message and cause pass unchanged to CException, keeping the failed update's error as the
        // cause.
        super(message, rootCause);
    }

    /**
     * Creates a <code>UpdateException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public UpdateException(Throwable rootCause) {
        super(rootCause);
    }    


}
