/*
 * Frames a protobuf message behind a tn header for sending, and splits a received frame back into
 * header, body and optional extra data. encode serializes the message held by a ProtobufRequest.
 * When its size reaches the request's body limit and it is a unicast, broadcast, push or client
 * chain message, raw_data is moved out of the body and appended after it, and the header builder
 * is passed true. decode reads the header, slices the body by the header's lengths, and parses any
 * trailing bytes as extra data when the header flag asks for it.
 */
package com.ralralin.unionsdk.btn.api.codec;

import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.domain.protobuf.BroadcastMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.UnicastMessageEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnExtra;
import com.ralralin.unionsdk.btn.domain.tndefine.TnHeader;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.codec.ICodec;
import com.ralralin.unionsdk.utils.CommonUtil;
import com.google.protobuf.GeneratedMessageV3;

/**
 * 消息体的编解码类；目前是使用pb协议来完成其编解码的
 *
 * 当消息体长度不小于bodyMaxLength时，单播、广播、推送、客户端上链消息的原始数据（raw_data）
 * 从消息体中剥离，作为扩展数据附加在消息体之后传输，tn协议头中标记存在扩展数据
 */
public class ProtobufCodec implements ICodec<ProtobufRequest, TnMessage> {

    /**
     * Flag value that makes decode parse trailing bytes as extra data; any other flag value leaves
     * the message's extra part unset.
     */
    private final static int IS_EXIST_EXTRA_DATA = 1;

    public byte[] encode(ProtobufRequest request) {
        GeneratedMessageV3 body = request.getPbData();
        int boyMaxLen = request.getBodyMaxLength();
        TnCmdIdEnums cmdIdEnums = request.getTnCmdIdEnums();
        Integer trackId = request.getTrackId();

        // The message is serialized here only to measure it. The check is inclusive, so with a
        // limit of 10240 a body of exactly 10240 bytes already takes the split path.
        int orgBodyLength = body.toByteArray().length;
        if(orgBodyLength >= boyMaxLen) {
            byte[] newBodyBytes = null;
            byte[] rawBodyBytes = null;
            // 原始数据从消息体中剥离，作为扩展数据单独传输
            if(body instanceof UnicastMessageEntity.UnicastMessage) {
                UnicastMessageEntity.UnicastMessage message = (UnicastMessageEntity.UnicastMessage)body;
                rawBodyBytes = message.getRawData().toByteArray();
                // toBuilder with raw_data cleared leaves the original message untouched; the
                // header's payload length is later taken from this trimmed body, so decode slices
                // only the trimmed part as the body.
                UnicastMessageEntity.UnicastMessage commonNewBody = message.toBuilder().clearRawData().build();
                newBodyBytes = commonNewBody.toByteArray();
            } else if(body instanceof BroadcastMessageEntity.BroadcastMessage) {
                BroadcastMessageEntity.BroadcastMessage message = (BroadcastMessageEntity.BroadcastMessage)body;
                rawBodyBytes = message.getRawData().toByteArray();
                BroadcastMessageEntity.BroadcastMessage commonNewBody = message.toBuilder().clearRawData().build();
                newBodyBytes = commonNewBody.toByteArray();
            } else if(body instanceof PushMessageEntity.PushMessage) {
                PushMessageEntity.PushMessage message = (PushMessageEntity.PushMessage)body;
                rawBodyBytes = message.getRawData().toByteArray();
                PushMessageEntity.PushMessage commonNewBody = message.toBuilder().clearRawData().build();
                newBodyBytes = commonNewBody.toByteArray();
            } else if(body instanceof ClientChainMessageEntity.ClientChainMessage) {
                ClientChainMessageEntity.ClientChainMessage message = (ClientChainMessageEntity.ClientChainMessage)body;
                rawBodyBytes = message.getRawData().toByteArray();
                ClientChainMessageEntity.ClientChainMessage  commonNewBody = message.toBuilder().clearRawData().build();
                newBodyBytes = commonNewBody.toByteArray();
            } else {
                // Any other message type at or over the limit has no raw_data to strip, so encode
                // fails with an unchecked exception and sends nothing.
                throw new RuntimeException("non cast message's lenght is les than 1024*10.");
            }

            // 构建扩展消息
            byte[] extraBodyBytes = TnExtra.build(rawBodyBytes);
            // 构建tn协议头
            byte[] headerBytes = TnHeader.build(trackId, cmdIdEnums.getCmdId(), newBodyBytes.length, true);

            // headre + comm_body
            byte[] hdr_bdy = CommonUtil.byteMerger(headerBytes, newBodyBytes);

            // header + comm_body + extra_body
            return CommonUtil.byteMerger(hdr_bdy, extraBodyBytes);
        }

        // Below the limit, the header builder is passed false and the whole body follows the
        // header, with no extra part.
        byte[] headerBytes = TnHeader.build(trackId, cmdIdEnums.getCmdId(), body.toByteArray().length, false);
        // header + body
        return CommonUtil.byteMerger(headerBytes, body.toByteArray());
    }

    public TnMessage decode(byte[] orgData) {
        TnMessage tnData = new TnMessage();

        // 解析tn协议头；
        TnHeader tnHeader = new TnHeader(orgData);
        tnData.setTnHeader(tnHeader);

        // 解析消息体数据
        byte[] tnBody = CommonUtil.subByte(orgData, tnHeader.getHdr_len(), tnHeader.getPayloadLength());

        // 判断是否需要解析扩展数据
        if(IS_EXIST_EXTRA_DATA == tnHeader.getFlag3payloadExtra()){
            // Extra data is everything after header length plus payload length; for example, a
            // 20-byte header and a 100-byte body in a 150-byte frame leave 30 bytes of extra data.
            byte[] extra = CommonUtil.subByte(orgData, tnHeader.getHdr_len().intValue() + tnHeader.getPayloadLength().intValue(), orgData.length - tnHeader.getHdr_len().intValue() - tnHeader.getPayloadLength().intValue());
            TnExtra extraData = TnExtra.parseFrom(extra);

            tnData.setTnExtra(extraData);
        }

        // The body stays as raw bytes and is not parsed into a protobuf message here.
        tnData.setTnBody(tnBody);
        return tnData;
    }
}
