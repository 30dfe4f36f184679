/*
 * Holds the sequence id, error code and group id shared by every response. It writes them as the
 * base RLP list, or as "sequence", "error_code" and "group_id" in JSON. Codes read back go through
 * ErrorCode.forNumber, so any number decodes to a code object, and isSuccess answers from that
 * object.
 */
package com.alipay.mychain.sdk.message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.errorcode.IErrorCode;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * Base of every response. The base list is [[type], sequenceId, errorCode, groupId(20 bytes)];
 * the sequence id is the request's, which pairs the two. A node that refuses a request answers
 * with the base alone.
 */
public class Response extends Message {

    private long sequenceId = 0;

    /**
     * Defaults to success, so a fresh response reports success until setErrorCode or a decode
     * replaces the code.
     */
    private IErrorCode errorCode = ErrorCode.SUCCESS;

    private Fixed20ByteArray groupId = Fixed20ByteArray.defaultValue();

    public Response(MessageType messageType) {
        super(messageType);
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public IErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(IErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public Fixed20ByteArray getGroupId() {
        return groupId;
    }

    public void setGroupId(Fixed20ByteArray groupId) {
        this.groupId = groupId;
    }

    /**
     * Delegates to the stored code; a null code set through setErrorCode would throw here.
     */
    public boolean isSuccess() {
        return errorCode.isSuccess();
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(Rlp.encodeList(Rlp.encodeInt(getMessageType().getValue())),
            Rlp.encodeLong(sequenceId), Rlp.encodeInt(errorCode.getErrorCode()),
            Rlp.encodeElement(groupId.getData()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Item 0, the nested type list, is skipped. Items 1, 2 and 3 are the sequence id, the code
        // and the optional group.
        this.sequenceId = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
        // A number outside the ErrorCode constants is still kept, through the full table, so toRlp
        // writes the same number back.
        this.errorCode = ErrorCode.forNumber(ByteUtils.byteArrayToInt(rlpList.get(2).getRlpData()));
        // With only three items, as in a refusal that omits the group, the default group stays.
        if (rlpList.size() > 3) {
            this.groupId = Fixed20ByteArray.valueOf(rlpList.get(3).getRlpData());
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("sequence", sequenceId);
        jsonObject.put("error_code", errorCode.getErrorCode());
        jsonObject.put("group_id", ByteUtils.toHexString(groupId.getData()));
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.sequenceId = jsonObject.getLongValue("sequence");
        // getIntValue gives 0 for a missing key, so a missing "error_code" decodes as whatever
        // code number 0 maps to.
        this.errorCode = ErrorCode.forNumber(jsonObject.getIntValue("error_code"));
        if (jsonObject.containsKey("group_id")) {
            this.groupId = Fixed20ByteArray.valueOf(ByteUtils.hexStringToBytes(jsonObject.getString("group_id")));
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getMessageType() + ", sequenceId=" + sequenceId
            + ", errorCode=" + errorCode.getErrorCode() + "}";
    }
}
