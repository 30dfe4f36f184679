package com.ralralin.unionsdk.btn.api.enums;

/**
 * 系统消息 SystemMessage.msgType 的取值
 */
public enum SystemMsgTypeEnums {
    // 远程监控
    SDK_LONG_RANGE_MONITOR(1, "sdk long range monitor"),
    // 系统消息处理出错的应答
    SDK_ERROR_RESPONSE(2, "sdk error response");

    /**
     * Values start at 1, so the 0 held by an unset SystemMessage.msgType matches no constant.
     */
    private int value;
    private String desc;
    private SystemMsgTypeEnums(int value, String desc) {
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
