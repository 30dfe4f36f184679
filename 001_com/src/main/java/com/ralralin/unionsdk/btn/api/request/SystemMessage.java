package com.ralralin.unionsdk.btn.api.request;

/**
 * 系统消息（以JSON传输）：消息类型（SystemMsgTypeEnums）和数据
 */
public class SystemMessage {
    /** 消息类型 */
    private int msgType;
    /** 数据 */
    private byte[] data;

    /**
     * Used when building the message from JSON; msgType stays 0 until set.
     */
    public SystemMessage() {
    }

    public SystemMessage(int msgType, byte[] data) {
        this.msgType = msgType;
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
