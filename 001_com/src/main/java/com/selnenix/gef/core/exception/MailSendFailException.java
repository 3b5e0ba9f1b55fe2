package com.selnenix.gef.core.exception;

/**
 * 메일 전송 실패시, 발생되는 예외
 * @see CException [CException]
 */
public class MailSendFailException extends CException {

    static final private long serialVersionUID = 45082713735624L;

    /**
     * Creates a <code>MailSendFailException</code> with no detail message.
     */
    public MailSendFailException() {
    }

    /**
     * Creates a <code>MailSendFailException</code> with the specified detail message.
     * @param message The detail message
     */
    public MailSendFailException(String message) {
        // This class takes no cause, so a caller that has one must put its detail into the
        // message.
        super(message);
    }


}
