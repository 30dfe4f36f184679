/*
 * Builds the request that changes a node's log level, optionally addressed to a group id. It
 * converts the level to RLP as [base list, level int] and to JSON under log_level, and reads both
 * forms back. The level must be set before toRlp or toJson, since both read its value; isValid
 * reports this by adding a non-null check to the base rules.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * Sets the node's log level: [base, logLevel].
 */
public class SetLogLevelRequest extends Request {

    private LogLevel logLevel;

    public SetLogLevelRequest() {
        super(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_LOG_LEVEL);
    }

    public SetLogLevelRequest(LogLevel logLevel) {
        super(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_LOG_LEVEL);
        this.logLevel = logLevel;
    }

    /**
     * Calls the one-argument constructor first so that the message type and level are set, then
     * records the group id through the base request.
     */
    public SetLogLevelRequest(LogLevel logLevel, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        this(logLevel);
        this.setGroupId(myChainId);
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && logLevel != null;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(super.toRlp(), Rlp.encodeInt(logLevel.getValue()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        // Element 0 must be the nested base list and element 1 the level item; an empty item gives
        // level value 0.
        this.logLevel = LogLevel.valueOf(ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData()));
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("log_level", logLevel.getValue());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.logLevel = LogLevel.valueOf(jsonObject.getIntValue("log_level"));
    }
}
