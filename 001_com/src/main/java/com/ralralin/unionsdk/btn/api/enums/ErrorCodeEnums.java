package com.ralralin.unionsdk.btn.api.enums;

/**
 * btn sdk 内部错误码，经 ChainErrorCode.forNumber 转换
 */
public enum ErrorCodeEnums {
    // 与 ChainErrorCode.NODE_NOT_REGISTER_ERROR 同号
    BTN_SDK_NODE_NOT_REGISTER(14, "btn sdk node not register");

    /**
     * value is what ChainErrorCode.forNumber receives, so 14 must stay equal to that code's
     * number.
     */
    private int value;
    private String desc;
    private ErrorCodeEnums(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
