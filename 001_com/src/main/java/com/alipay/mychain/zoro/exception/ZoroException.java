package com.alipay.mychain.zoro.exception;

import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;

/**
 * Unchecked error of the privacy API; it carries one of the ZoroErrorCodeEnum codes. It is thrown
 * from static initialisers and from methods without a throws clause, so it extends
 * RuntimeException.
 */
public class ZoroException extends RuntimeException {

    /**
     * The code travels apart from the message; handlers read it with getErrorCodeEnum rather than
     * parsing the text.
     */
    private final ZoroErrorCodeEnum errorCodeEnum;

    public ZoroException(ZoroErrorCodeEnum errorCodeEnum, String message) {
        super(message);
        this.errorCodeEnum = errorCodeEnum;
    }

    public ZoroErrorCodeEnum getErrorCodeEnum() {
        return errorCodeEnum;
    }
}
