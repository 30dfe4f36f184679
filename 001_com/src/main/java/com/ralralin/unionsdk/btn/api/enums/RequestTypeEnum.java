package com.ralralin.unionsdk.btn.api.enums;

/**
 * SdkRawData.request_type 的取值
 */
public enum RequestTypeEnum {
    /**
     * Only 0 and 1 exist; no other request_type number has a constant.
     */
    REQUEST(0, "request"),
    RESPONSE(1, "response");

    private int value;
    private String desc;
    private RequestTypeEnum(int value, String desc) {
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
