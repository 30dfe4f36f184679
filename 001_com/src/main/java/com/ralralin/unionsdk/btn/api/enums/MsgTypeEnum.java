package com.ralralin.unionsdk.btn.api.enums;

/**
 * SdkRawData.msg_type 的取值
 */
public enum MsgTypeEnum {
    // 用户消息
    USER(0, "user message"),
    // 系统消息，交给 SDK_SYS_PUSHMESSAGE 的监听者
    SYSTEM(1, "system message");

    /**
     * The number, not the constant name, is the value stored in msg_type.
     */
    private int value;
    private String desc;
    private MsgTypeEnum(int value, String desc) {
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
