/*
 * Response status codes, each tied to a fixed int, with a lookup from the int back to its
 * constant.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import java.util.HashMap;
import java.util.Map;

public enum ErrorResponseCode {
    SUCCESS(0),
    UNKNOWN_MESSAGE_TYPE(1),
    MESSAGE_DECODE_FAIL(2),
    MESSAGE_HANDLE_FAIL(3),
    BAD_REQUEST(4),
    SERVER_TOO_BUSY(5),
    UNKNOWN(127);

    private int value;
    /**
     * Filled once by the static block from every constant; an int that no constant uses, such as
     * 6, is not in the map.
     */
    private static Map<Integer, ErrorResponseCode> map = new HashMap<>();

    static {
        for (ErrorResponseCode status : ErrorResponseCode.values()) {
            map.put(status.value, status);
        }
    }

    ErrorResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in name lookup with an int lookup and returns null for an unknown value.
     */
    public static ErrorResponseCode valueOf(int val) {
        return map.get(val);
    }
}
