package com.selnenix.gef.core.exception;

/**
 * LogWriter throws this when the day's log file cannot be opened, wrapping whatever failed as the
 * cause.
 */
public class LogException extends CException {

    /**
     * Kept fixed so serialized LogException objects stay readable across builds.
     */
    static final private long serialVersionUID = 9082713735624L;

    /**
     * Creates a <code>LogException</code> with no detail message.
     */
    public LogException() {
    }

    /**
     * Creates a <code>LogException</code> with the specified detail message.
     * @param message The detail message
     */
    public LogException(String message) {
        super(message);
    }

    /**
     * Creates a <code>LogException</code> with the specified detail message
     * and cause.
     * @param message The detail message
     * @param cause The cause
     */
    public LogException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a <code>LogException</code> with the specified cause.
     * @param cause The cause
     */
    public LogException(Throwable cause) {
        super(cause);
    }


}
