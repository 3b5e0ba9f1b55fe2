package com.selnenix.gef.core.exception;

/**
 * 데이터가 존재하지 않을 경우의 예외
 */
public class NoDataException extends CException {

    /**
     * Kept fixed so serialized NoDataException objects stay readable across builds; change it only
     * when this class's serialized fields change.
     */
    static final private long serialVersionUID = 679082713735624L;

    /**
     * Creates a <code>NoDataException</code> with no detail message.
     */
    public NoDataException() {
    }

    /**
     * Creates a <code>NoDataException</code> with the specified detail message.
     * @param message The detail message
     */
    public NoDataException(String message) {
        super(message);
    }

    /**
     * Creates a <code>NoDataException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public NoDataException(String message, Throwable rootCause) {
        // Message and cause pass unchanged to CException; this class adds no state of its own.
        super(message, rootCause);
    }

    /**
     * Creates a <code>NoDataException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public NoDataException(Throwable rootCause) {
        super(rootCause);
    }


}
