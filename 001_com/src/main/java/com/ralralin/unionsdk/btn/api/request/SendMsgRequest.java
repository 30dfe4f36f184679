/*
 * Carries one outgoing message: sender and receiver node ids, raw payload bytes and their type, a
 * key version, and two type fields. When no setter is called, the defaults RDT_USER_DEFINE, 5 and
 * USER apply.
 */
package com.ralralin.unionsdk.btn.api.request;

import com.ralralin.unionsdk.btn.api.enums.MsgTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;

/**
 * @ClassName SendMsgRequest.java
 * @Description 消息请求体
 */
public class SendMsgRequest {

    /**
     * 消息发送方节点id
     */
    private String nodeUriFrom;

    /**
     * 消息接收方id
     */
    private String nodeUriTo;

    /**
     * 原始消息类型
     */
    private TnRawDataTypeEnum rawDataType = TnRawDataTypeEnum.RDT_USER_DEFINE; //default is RDT_USER_DEFINE

    /**
     * 传输数据
     */
    private byte[] rawData;

    /**
     * 发送消息使用的密钥版本
     */
    private int privateKeyVer = 0;

    /**
     * 默认值为5
     */
    private long bcToNodeType = 5;

    /**
     * 用户内部定义的消息类型
     */
    private MsgTypeEnum msgTypeEnum = MsgTypeEnum.USER;

    public String getNodeUriFrom() {
        return nodeUriFrom;
    }

    public void setNodeUriFrom(String nodeUriFrom) {
        this.nodeUriFrom = nodeUriFrom;
    }

    public String getNodeUriTo() {
        return nodeUriTo;
    }

    public void setNodeUriTo(String nodeUriTo) {
        this.nodeUriTo = nodeUriTo;
    }

    public TnRawDataTypeEnum getRawDataType() {
        return rawDataType;
    }

    /**
     * Accepts null, which replaces the RDT_USER_DEFINE default.
     */
    public void setRawDataType(TnRawDataTypeEnum rawDataType) {
        this.rawDataType = rawDataType;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show in what
     * getRawData returns.
     */
    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public int getPrivateKeyVer() {
        return privateKeyVer;
    }

    public void setPrivateKeyVer(int privateKeyVer) {
        this.privateKeyVer = privateKeyVer;
    }

    public long getBcToNodeType() {
        return bcToNodeType;
    }

    /**
     * Any long is accepted; no range check is made here.
     */
    public void setBcToNodeType(long bcToNodeType) {
        this.bcToNodeType = bcToNodeType;
    }

    public MsgTypeEnum getMsgTypeEnum() {
        return msgTypeEnum;
    }

    /**
     * MonitorService sets SYSTEM for its monitor queries, while its replies leave this at the USER
     * default.
     */
    public void setMsgTypeEnum(MsgTypeEnum msgTypeEnum) {
        this.msgTypeEnum = msgTypeEnum;
    }
}
