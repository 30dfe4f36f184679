package com.alipay.mychain.sdk.exceptions.errorcode;

import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.errorcode.IErrorCode;

/**
 * Return codes of the chain node. Numbers and descriptions come from the SDK's one error table.
 */
public enum MychainErrorCodeEnum implements IMychainErrorCode {
    SUCCESS(ErrorCode.SUCCESS),
    SERVICE_CHAIN_OUT_OF_SERVICE(ErrorCode.SERVICE_CHAIN_OUT_OF_SERVICE);

    private final IErrorCode code;

    MychainErrorCodeEnum(IErrorCode code) {
        this.code = code;
    }

    /**
     * The constant with this number, else the node's code from the error table: a failure that
     * keeps the number, never null.
     */
    public static IMychainErrorCode forNumber(int value) {
        // Compares by number across the two constants. A table number equal to one of theirs
        // returns the constant, not a wrapper.
        for (MychainErrorCodeEnum e : values()) {
            if (e.getErrorCode() == value) {
                return e;
            }
        }
        // Any other number is wrapped, not rejected. What it reports then depends on what
        // ErrorCode.forNumber returns for that number.
        return of(ErrorCode.forNumber(value));
    }

    /**
     * Adapts a table code to this interface by forwarding every method, toString included, so it
     * prints as the table code does.
     */
    static IMychainErrorCode of(final IErrorCode code) {
        return new IMychainErrorCode() {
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
