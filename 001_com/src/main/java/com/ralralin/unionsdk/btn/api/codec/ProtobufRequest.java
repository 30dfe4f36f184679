/*
 * Wraps one outgoing protobuf message with the values the codec needs to frame it: track id,
 * command id and body size limit. The constructor takes a track id from TnCommon's host counter,
 * copies it into the sequence id and marks the message as a user message. setTrackId makes the two
 * ids equal again. The unique request id is built lazily from the track id unless it is set
 * explicitly.
 */
package com.ralralin.unionsdk.btn.api.codec;

import com.ralralin.unionsdk.btn.api.enums.MsgTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.utils.BtnCommUtil;
import com.ralralin.unionsdk.btn.domain.tndefine.TnCommon;
import com.google.protobuf.GeneratedMessageV3;

/**
 * 消息protobuf message的包装类；
 *
 */
public class ProtobufRequest {

    /** tn协议 trackId: 必填 */
    private Integer trackId;
    /** 带路径的分发请求requestId: 选填 */
    private String uniqueRequestId;
    /** tn协议 cmdId : 必填 */
    private TnCmdIdEnums tnCmdIdEnums;
    /** tn protobuf 消息体： 必填 */
    private GeneratedMessageV3 pbData;
    /** 消息体最大长度；pb数据长度达到该值时，原始数据作为扩展数据单独传送 */
    private int bodyMaxLength;
    /** 消息序列号 内部使用 **/
    private long msgSequenceId;
    /** 消息类型，默认是用户消息 内部使用 **/
    private MsgTypeEnum msgTypeEnum;


    /**
     * bodyMaxLength is not set here and stays 0 until setBodyMaxLength is called.
     */
    public ProtobufRequest(TnCmdIdEnums cmdEnums, GeneratedMessageV3 body) {
        msgTypeEnum = MsgTypeEnum.USER;
        trackId = TnCommon.getHostIncrementInt();
        msgSequenceId = trackId.intValue();

        this.tnCmdIdEnums = cmdEnums;
        this.pbData = body;
    }

    public Integer getTrackId() {
        return trackId;
    }

    public void setTrackId(Integer trackId) {
        this.trackId = trackId;
        this.msgSequenceId = trackId.intValue();
    }

    public String getUniqueRequestId() {
        // Built on first read and then cached, so a later setTrackId does not change an id that
        // has already been produced.
        if(uniqueRequestId == null) {
            uniqueRequestId = BtnCommUtil.getUniqueRequestId("toBtnServer", trackId.toString());
        }

        return uniqueRequestId;
    }

    public void setUniqueRequestId(String uniqueRequestId) {
        // Stores a combined id rather than the argument itself, built from the current sequence
        // id, so set the track or sequence id before calling this.
        this.uniqueRequestId = BtnCommUtil.getUniqueRequestId(uniqueRequestId, Long.toString(msgSequenceId));;
    }

    public TnCmdIdEnums getTnCmdIdEnums() {
        return tnCmdIdEnums;
    }

    public void setTnCmdIdEnums(TnCmdIdEnums tnCmdIdEnums) {
        this.tnCmdIdEnums = tnCmdIdEnums;
    }

    public GeneratedMessageV3 getPbData() {
        return pbData;
    }

    public void setPbData(GeneratedMessageV3 pbData) {
        this.pbData = pbData;
    }

    public int getBodyMaxLength() {
        return bodyMaxLength;
    }

    public void setBodyMaxLength(int bodyMaxLength) {
        this.bodyMaxLength = bodyMaxLength;
    }


    public long getMsgSequenceId() {
        return msgSequenceId;
    }

    public void setMsgSequenceId(long msgSequenceId) {
        this.msgSequenceId = msgSequenceId;
    }

    public MsgTypeEnum getMsgTypeEnum() {
        return msgTypeEnum;
    }

    public void setMsgTypeEnum(MsgTypeEnum msgTypeEnum) {
        this.msgTypeEnum = msgTypeEnum;
    }
}
