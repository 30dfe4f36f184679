/*
 * Stores the node's log level as text. It comes from one RLP element or one JSON key, and each
 * decode returns a new reply.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * The node's log level, e.g. "INFO": over TCP one UTF-8 element, over HTTP the key "log_level".
 */
public class ReplyLogLevel extends Response {

    private String logLevel;

    public static ReplyLogLevel decode(RLPElement element) {
        ReplyLogLevel reply = new ReplyLogLevel();
        // The payload is a single element, not a list, so there is no index to pick; the raw bytes
        // go straight to ByteUtils.
        reply.logLevel = ByteUtils.byteArrayToString(element.getRLPData());
        return reply;
    }

    public static ReplyLogLevel decode(JSONObject jsonObject) {
        ReplyLogLevel reply = new ReplyLogLevel();
        // An absent "log_level" key leaves the level null.
        reply.logLevel = jsonObject.getString("log_level");
        return reply;
    }

    public String getLogLevel() {
        return logLevel;
    }

    @Override
    public String toString() {
        return "ReplyLogLevel{" + "logLevel='" + logLevel + '\'' + ", super=" + super.toString() + '}';
    }
}
