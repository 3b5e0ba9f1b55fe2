package com.selnenix.gef.core.exception;

/**
 * 배치 작업 수행중, 발생되는 예외
 */
public class BatchException extends CException {

    /**
     * Kept fixed so serialized BatchException objects stay readable across builds; change it only
     * when the serialized fields of this class change.
     */
    static final private long serialVersionUID = 1122179081113735624L;

    /**
     * Creates a <code>BatchException</code> with no detail message.
     */
    public BatchException() {
    }

    /**
     * Creates a <code>BatchException</code> with the specified detail message.
     * @param message The detail message
     */
    public BatchException(String message) {
        super(message);
    }

    /**
     * Creates a <code>BatchException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public BatchException(String message, Throwable rootCause) {
        // Message and cause both pass straight to CException; this class adds no state of its own.
        super(message, rootCause);
    }

    /**
     * Creates a <code>BatchException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public BatchException(Throwable rootCause) {
        super(rootCause);
    }
}
