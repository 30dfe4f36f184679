/*
 * Turns messages into UTF-8 JSON request bodies and turns JSON replies back into typed messages
 * through MessageFactory. The reply's error_code decides whether every field is read or only the
 * base fields.
 */
package com.alipay.mychain.sdk.codec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * HTTP body: {"method": type name, "params": message.toJson()}. A response whose error code is not
 * SUCCESS carries the base fields alone, and only those are read.
 */
public class JsonCodec implements ICodec {

    @Override
    public CodecTypeEnum getCodecType() {
        return CodecTypeEnum.JSON;
    }

    @Override
    public byte[] encode(Message msg) {
        // A null message or a message with no type gives null instead of an exception.
        if (null == msg || null == msg.getMessageType()) {
            return null;
        }
        JSONObject params = new JSONObject();
        msg.toJson(params);
        JSONObject json = new JSONObject();
        // decode maps this name back with stringToMsgType, so the two MessageFactory mappings have
        // to stay inverse for a round trip to work.
        json.put("method", MessageFactory.msgTypeToString(msg.getMessageType()));
        json.put("params", params);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Message decode(byte[] messageData) {
        JSONObject json = JSON.parseObject(new String(messageData, StandardCharsets.UTF_8));
        MessageType type = MessageFactory.stringToMsgType(json.getString("method"));
        Message message = MessageFactory.createMessage(type);
        JSONObject params = json.getJSONObject("params");
        // Gives null when MessageFactory makes no message for the method name, or when the body
        // has no params object.
        if (null == message || null == params) {
            return null;
        }
        // For example, a reply with error_code 5 is first read into a plain Response, and only its
        // sequence id, error code and group id are copied onto the typed response, whose other
        // fields keep their defaults. A missing error_code reads as 0 and takes the full path.
        if (message instanceof Response && params.getIntValue("error_code") != 0) {
            Response base = new Response(type);
            base.fromJson(params);
            Response response = (Response) message;
            response.setSequenceId(base.getSequenceId());
            response.setErrorCode(base.getErrorCode());
            response.setGroupId(base.getGroupId());
            return response;
        }
        message.fromJson(params);
        return message;
    }
}
