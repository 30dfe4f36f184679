/*
 * Maps each subscription data kind to an integer code, with Default at -1.
 */
package com.alipay.mychain.sdk.message.event;

public enum EventDataType {

    /**
     * 账户数据订阅
     */
    ACCOUNT(0),
    /**
     * 合约数据订阅
     */
    CONTRACT(1),

    /**
     * topic订阅
     */
    TOPIC(2),

    /**
     * 区块数据订阅
     */
    BLOCK(3),
    /**
     * 默认订阅模式
     */
    Default(-1)
    ;

    private final int code;

    EventDataType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Searches the constants one by one. An unmatched code falls back to ACCOUNT, so valueOf(7)
     * returns ACCOUNT while valueOf(-1) returns Default.
     */
    public static EventDataType valueOf(int code) {
        for (EventDataType d : EventDataType.values()) {
            if (d.getCode() == code) {
                return d;
            }
        }
        return ACCOUNT;
    }

}
