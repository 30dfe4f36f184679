/*
 * Describes a received message: sender and receiver ids, payload bytes and their type, a key
 * version and a sequence id. MonitorService.handle reads it to address its reply back to the
 * sender.
 */
package com.ralralin.unionsdk.btn.api.request;

import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;

/**
 * @ClassName SendMsgResponse.java
 * @Description 响应的消息体
 */
public class SendMsgResponse {

    /**
     * 消息发送方ID
     */
    private String nodeUriFrom;

    /**
     * 消息接收方ID
     */
    private String nodeUriTo;

    /**
     * 原始消息类型
     */
    private TnRawDataTypeEnum rawDataType;

    /**
     * 传输数据
     */
    private byte[] rawData;

    /**
     * 发送消息使用的密钥版本
     */
    private int privateKeyVer;
    /**
     * 请求ID
     */
    private long sequenceId = 0;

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

    public void setRawDataType(TnRawDataTypeEnum rawDataType) {
        this.rawDataType = rawDataType;
    }

    /**
     * There is no default, so this is null unless set; MonitorService.handle copies it into its
     * reply.
     */
    public TnRawDataTypeEnum getRawDataType() {
        return rawDataType;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Keeps the given array reference without copying it.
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

    /**
     * Defaults to 0; MonitorService.handle passes it to unicastMessageResp along with its reply.
     */
    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }
}
