package com.alipay.mychain.sdk.message.request;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.network.SequenceGenerator;

/**
 * A request of the 004 client: its type, a sequence id that pairs it with its reply, and a group
 * id. Subclasses give the type and the RLP (TCP) and JSON (HTTP) bodies. It is not a
 * {@link com.alipay.mychain.sdk.message.Message}: its toJson(JSONObject) returns the object it
 * fills, where the 001/002 Message's returns nothing.
 */
public abstract class BaseRequest {

    /**
     * Static, so all requests in the process draw from one counter, not one per channel.
     */
    private static final SequenceGenerator SEQUENCE_GENERATOR = new SequenceGenerator();

    /**
     * 0 until generateSeqNo is called. Call it before encode, because the body carries this id.
     */
    private long sequenceId;

    /**
     * Starts at the default group, so isValid only fails here if setGroupId(null) was called.
     */
    private Fixed20ByteArray groupId = Fixed20ByteArray.defaultValue();

    public abstract MessageType getMessageType();

    public abstract byte[] encode();

    /**
     * The JSON body of the request; each subclass puts its "params" object in.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // An empty params object serves types without parameters. Subclasses that override
        // toJson() build their own params instead.
        jsonObject.put("params", new JSONObject());
        return toJson(jsonObject);
    }

    /**
     * Adds the method name of the type to jo and returns it.
     */
    protected JSONObject toJson(JSONObject jo) {
        // Every subclass's toJson ends here. getMessageType must not return null, or this throws.
        jo.put("method", getMessageType().getMethodName());
        return jo;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    /**
     * Takes the next number of the process-wide sequence.
     */
    public void generateSeqNo() {
        this.sequenceId = SEQUENCE_GENERATOR.getSequence();
    }

    public Fixed20ByteArray getGroupId() {
        return groupId;
    }

    public void setGroupId(Fixed20ByteArray groupId) {
        this.groupId = groupId;
    }

    public boolean isValid() {
        return getMessageType() != null && groupId != null;
    }

    /**
     * Always throws. A constructor that calls it is aborted with SDK_INVALID_PARAMETER before it
     * sets the field.
     */
    protected void throwInvalidParameters(String msg) {
        throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER, msg);
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "messageType=" + getMessageType() +
                ", sequenceId=" + sequenceId +
                '}';
    }
}
