/*
 * Holds the session id and node time that the handshake reply carries. It moves them through RLP
 * as [base list, sessionId bytes, timestamp] and through JSON as a hex session_id and a numeric
 * timestamp.
 */
package com.alipay.mychain.sdk.message.network;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * The node's answer to the handshake: [base, sessionId, timestamp(ms)]. It is sent as the whole
 * frame body (no type in front), since the first frame of a link goes to the handshake callback.
 */
public class ClientHandshakeResponse extends Response {

    /**
     * Starts empty rather than null, so toRlp and toJson work on a default instance: empty encodes
     * as 0x80 and as an empty hex string.
     */
    private byte[] sessionId = new byte[0];

    private long timestamp;

    public ClientHandshakeResponse() {
        super(MessageType.MSG_TYPE_HAND_SHAKE);
    }

    public ClientHandshakeResponse(byte[] sessionId, long timestamp) {
        super(MessageType.MSG_TYPE_HAND_SHAKE);
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(super.toRlp(), Rlp.encodeElement(sessionId), Rlp.encodeLong(timestamp));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.sessionId = rlpList.get(1).getRlpData();
        // A timestamp of 0 arrives as an empty item and reads back as 0; a negative value is sent
        // as all 8 bytes and restored exactly by the shift loop.
        this.timestamp = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("session_id", ByteUtils.toHexString(sessionId));
        jsonObject.put("timestamp", timestamp);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // A missing session_id gives a null string, which hexStringToBytes turns into an empty
        // array.
        this.sessionId = ByteUtils.hexStringToBytes(jsonObject.getString("session_id"));
        this.timestamp = jsonObject.getLongValue("timestamp");
    }
}
