package com.selnenix.gef.core.exception;

/**
 * 트랜잭션 처리 로직 수행간, 데이터가 없을 경우의 예외 
 */
public class TxNoDataException extends CException {

	
    /**
     * Kept fixed so serialized TxNoDataException objects stay readable across builds; change it
     * only when this class's serialized fields change.
     */
    static final private long serialVersionUID = 9979082713735624L;
    
    /**
     * Creates a <code>TxNoDataException</code> with no detail message.
     */
    public TxNoDataException() {
    }

    /**
     * Creates a <code>TxNoDataException</code> with the specified detail message.
     * @param message The detail message
     */
    public TxNoDataException(String message) {
        super(message);
    }

    /**
     * Creates a <code>TxNoDataException</code> with the specified detail message
     * and root cause.
     * @param message The detail message
     * @param rootCause The root cause
     */
    public TxNoDataException(String message, Throwable rootCause) {
        // Message and cause pass unchanged to CException; this class adds no state of its own.
        super(message, rootCause);
    }

    /**
     * Creates a <code>TxNoDataException</code> with the specified root cause.
     * @param rootCause The root cause
     */
    public TxNoDataException(Throwable rootCause) {
        super(rootCause);
    }    


	
}
