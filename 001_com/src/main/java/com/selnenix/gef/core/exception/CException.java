package com.selnenix.gef.core.exception;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * 프레임워크의 모든 예외의 최상위 예외
 */
public class CException extends Exception implements Serializable {

    static final private long serialVersionUID = 1179082713735624L;

    /**
     * Creates a <code>CException</code> with no detail message.
     */
    public CException() {
    }

    /**
     * Creates a <code>CException</code> with the specified detail message.
     * @param message The detail message
     */
    public CException(String message) {
        super(message);
    }

    /**
     * Creates a <code>CException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public CException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Creates a <code>CException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public CException(Throwable rootCause) {
        super(rootCause);
    }

    /**
     * 스택 트레이스를 문자열로 돌려준다. Log 를 쓰지 않는다: Log/Configuration 로딩 중에도 던져진다.
     * @return String
     */
    public String getStackTraceString() {
        StringWriter sw = new StringWriter();
        printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
