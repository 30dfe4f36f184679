package com.ralralin.unionsdk.exception;

/**
 * SDK的运行时异常，携带错误码
 */
public class ChainException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** 错误码 */
    private final int errorCode;

    public ChainException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public ChainException(int errorCode, String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Replaces Throwable's class-name form so that logs show the code next to the message.
     */
    @Override
    public String toString() {
        return "ChainException{errorCode=" + errorCode + ", msg=" + getMessage() + '}';
    }
}
