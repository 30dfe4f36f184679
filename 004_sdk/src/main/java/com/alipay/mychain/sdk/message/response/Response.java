package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;
import com.alipay.mychain.sdk.message.MessageType;

/**
 * A reply of the node, or an error the SDK made up for a request (timeout, not connected). The
 * sequence id pairs it with its request. Like BaseRequest it is not a 001/002 Message, whose
 * codec members it has no use for.
 */
public class Response {

    private MessageType messageType;

    private IMychainErrorCode errorCode;

    private String exceptionMessage;

    private int sequenceId;

    private Fixed20ByteArray groupId;

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public IMychainErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(IMychainErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only an error code equal to SUCCESS counts as success. A reply whose code was never set, and
     * so is null, is not successful.
     */
    public boolean isSuccess() {
        return MychainErrorCodeEnum.SUCCESS.equals(errorCode);
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    /**
     * This must equal the request's sequence number, because that number is what pairs the reply
     * with its request.
     */
    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Fixed20ByteArray getGroupId() {
        return groupId;
    }

    public void setGroupId(Fixed20ByteArray groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // groupId is not included in this text.
        return "Response{" +
                "messageType=" + getMessageType() +
                ", errorCode=" + errorCode +
                ", exceptionMessage='" + exceptionMessage + '\'' +
                ", sequenceId=" + sequenceId +
                '}';
    }
}
