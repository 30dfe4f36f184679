package com.alipay.mychain.sdk.errorcode;

import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

/**
 * The error codes the chain client names. Numbers and descriptions are those of
 * {@link ChainErrorCode}, which holds the full table.
 */
public enum ErrorCode implements IErrorCode {
    SUCCESS(ChainErrorCode.SUCCESS),
    SERVICE_CHAIN_OUT_OF_SERVICE(ChainErrorCode.SERVICE_CHAIN_OUT_OF_SERVICE),
    SDK_INTERNAL_ERROR(ChainErrorCode.SDK_INTERNAL_ERROR),
    SDK_NOT_CONNECTED(ChainErrorCode.SDK_NOT_CONNECTED),
    SDK_TIMED_OUT(ChainErrorCode.SDK_TIMED_OUT),
    SDK_GET_FILE_INPUT_STREAM_FAILED(ChainErrorCode.SDK_GET_FILE_INPUT_STREAM_FAILED),
    SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE(ChainErrorCode.SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE);

    private final ChainErrorCode code;

    ErrorCode(ChainErrorCode code) {
        this.code = code;
    }

    /**
     * The constant with this number, else the node's code from the full table (a failure that keeps
     * the number, never null).
     */
    public static IErrorCode forNumber(int value) {
        // The enum's own constants are searched first, so a known number returns the ErrorCode
        // constant rather than a new wrapper.
        for (ErrorCode e : values()) {
            if (e.getErrorCode() == value) {
                return e;
            }
        }
        // Each unknown number builds a new wrapper, so compare results by getErrorCode() rather
        // than by reference.
        return of(ChainErrorCode.forNumber(value));
    }

    /**
     * Views a code of the full table as an IErrorCode.
     */
    public static IErrorCode of(final com.ralralin.unionsdk.exception.errorCode.IErrorCode code) {
        // The wrapper only delegates to the code from the full table, so a switch over ErrorCode
        // constants never matches it.
        return new IErrorCode() {
            @Override
            public int getErrorCode() {
                return code.getErrorCode();
            }

            @Override
            public boolean isSuccess() {
                return code.isSuccess();
            }

            @Override
            public String getErrorDesc() {
                return code.getErrorDesc();
            }

            @Override
            public String toString() {
                return code.toString();
            }
        };
    }

    @Override
    public int getErrorCode() {
        return code.getErrorCode();
    }

    @Override
    public boolean isSuccess() {
        return code.isSuccess();
    }

    @Override
    public String getErrorDesc() {
        return code.getErrorDesc();
    }

    @Override
    public String toString() {
        return code.toString();
    }
}
