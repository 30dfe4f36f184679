/*
 * Carries a node's current log level back to the client and converts it to and from RLP and JSON.
 * Both forms put the base response first and the level's integer value after it, so fromRlp
 * expects element 0 to be the base list and element 1 the level item.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * The node's log level: [base, logLevel].
 */
public class QueryLogLevelResponse extends Response {

    private LogLevel logLevel;

    public QueryLogLevelResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_LOG_LEVEL);
    }

    public QueryLogLevelResponse(LogLevel logLevel) {
        super(MessageType.MSG_TYPE_ADMIN_RESP_LOG_LEVEL);
        this.logLevel = logLevel;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public byte[] toRlp() {
        // The level's int is written as minimal unsigned bytes, so a level whose value is 0 goes
        // out as the empty string 0x80.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeInt(logLevel.getValue()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        // An empty item reads back as 0 through byteArrayToInt, matching how encodeInt writes
        // zero.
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
