package com.selnenix.gef.core.exception;

/**
 * 환경설정(framework.conf 등) 처리시에, 발생되는 예외
 * @see CException [CException]
 */
public class ConfException extends CException {

    static final private long serialVersionUID = 5579082713735624L;

    public ConfException(String message) {
        super(message);
    }

    public ConfException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
