/*
 * Defines the one-byte type code carried in each message head, plus three lookup tables built once
 * when the enum loads: code to constant, constant to body class, and the set of client request
 * types. MessageUtil writes these constants into heads; valueOf(byte) turns a received byte back
 * into a constant, and getBodyClass then picks the body class for it.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.ChannelResetBody;
import com.alipay.mychain.gl.biz.common.body.CloseBody;
import com.alipay.mychain.gl.biz.common.body.ErrorBody;
import com.alipay.mychain.gl.biz.common.body.NewBlockEventBody;
import com.alipay.mychain.gl.biz.common.body.NewTransactionEventBody;
import com.alipay.mychain.gl.biz.common.body.PingBody;
import com.alipay.mychain.gl.biz.common.body.PongBody;
import com.alipay.mychain.gl.biz.common.body.TwoWayMessageBody;
import com.alipay.mychain.gl.biz.common.body.UpgradeBody;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum MessageType {
    // 维护用消息类型
    PING((byte) 0),
    PONG((byte) 1),
    CLOSE((byte) 2),
    CHANNEL_RESET((byte) 3),
    UPGRADE((byte) 4),
    ERROR((byte) 5),

    ERROR_RESPONSE((byte) 126),
    CORRECT_RESPONSE((byte) 127),
    // 服务端主动推送消息类型
    NEW_TRANSACTION_EVENT((byte) 117),
    NEW_BLOCK_EVENT((byte) 118),

    // 客户端发送消息类型
    SUBSCRIBE_TRANSACTION_REQUEST((byte) 119),
    SUBSCRIBE_BLOCK_REQUEST((byte) 120),
    SEND_TRANSACTION_REQUEST((byte) 121),
    GET_TRANSACTION_REQUEST((byte) 122),
    GET_BLOCKS_REQUEST((byte) 123),
    GET_BLOCK_REQUEST((byte) 124),
    GET_LATEST_BLOCK_HEADER_REQUEST((byte) 125),
    GET_SIMPLIFIED_BLOCKS_REQUEST((byte) 0x80),
    GET_SIMPLIFIED_BLOCK_REQUEST((byte) 0x81),
    GET_BLOCK_BY_HASH_REQUEST((byte) 0x82),
    GET_SIMPLIFIED_BLOCK_BY_HASH_REQUEST((byte) 0x83),
    GET_BLOCK_BY_TX_HASH_REQUEST((byte) 0x84),
    GET_SIMPLIFIED_BLOCK_BY_TX_HASH_REQUEST((byte) 0x85),

    // 节点运行状态
    GET_NODE_STATE((byte) 0xd0),

    // 共识状态
    GET_PBFT_STATIC((byte) 0xd1),
    ;

    /**
     * Held as a signed byte, so codes written as 0x80 and above are stored as negative numbers.
     * Every code is distinct, which valueOf relies on, since a repeated code would overwrite an
     * earlier map entry.
     */
    private byte value;

    MessageType(byte value) {
        this.value = value;
    }

    /**
     * Widens the signed byte, so codes from 0x80 up come back negative:
     * GET_SIMPLIFIED_BLOCKS_REQUEST (0x80) returns -128 and GET_NODE_STATE (0xd0) returns -48, not
     * 128 or 208.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Filled only in the static block below, which runs after all constants exist, so values() is
     * complete when the loop runs.
     */
    private static Map<Byte, MessageType> map = new HashMap<>();
    private static Map<MessageType, Class<? extends MessageBody>> bodyMap = new HashMap<>();
    private static Set<MessageType> requestTypes = new HashSet<>();

    static {
        for (MessageType type : MessageType.values()) {
            map.put(type.value, type);
        }

        // All 25 constants get an entry, so getBodyClass returns null only for a null argument.
        // The two responses and all fifteen request types share TwoWayMessageBody.
        bodyMap.put(PING, PingBody.class);
        bodyMap.put(PONG, PongBody.class);
        bodyMap.put(CLOSE, CloseBody.class);
        bodyMap.put(CHANNEL_RESET, ChannelResetBody.class);
        bodyMap.put(UPGRADE, UpgradeBody.class);
        bodyMap.put(ERROR, ErrorBody.class);

        bodyMap.put(NEW_BLOCK_EVENT, NewBlockEventBody.class);
        bodyMap.put(NEW_TRANSACTION_EVENT, NewTransactionEventBody.class);

        bodyMap.put(SUBSCRIBE_TRANSACTION_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(SUBSCRIBE_BLOCK_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(SEND_TRANSACTION_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_TRANSACTION_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_BLOCKS_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_BLOCK_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_LATEST_BLOCK_HEADER_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_SIMPLIFIED_BLOCK_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_SIMPLIFIED_BLOCKS_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_BLOCK_BY_HASH_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_SIMPLIFIED_BLOCK_BY_HASH_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_BLOCK_BY_TX_HASH_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_SIMPLIFIED_BLOCK_BY_TX_HASH_REQUEST, TwoWayMessageBody.class);
        bodyMap.put(GET_NODE_STATE, TwoWayMessageBody.class);
        bodyMap.put(GET_PBFT_STATIC, TwoWayMessageBody.class);

        bodyMap.put(ERROR_RESPONSE, TwoWayMessageBody.class);
        bodyMap.put(CORRECT_RESPONSE, TwoWayMessageBody.class);

        // Only the fifteen request codes go in, so isRequest is false for responses, pushed events
        // and maintenance types.
        requestTypes.add(SUBSCRIBE_TRANSACTION_REQUEST);
        requestTypes.add(SUBSCRIBE_BLOCK_REQUEST);
        requestTypes.add(SEND_TRANSACTION_REQUEST);
        requestTypes.add(GET_TRANSACTION_REQUEST);
        requestTypes.add(GET_BLOCKS_REQUEST);
        requestTypes.add(GET_BLOCK_REQUEST);
        requestTypes.add(GET_LATEST_BLOCK_HEADER_REQUEST);
        requestTypes.add(GET_SIMPLIFIED_BLOCK_REQUEST);
        requestTypes.add(GET_SIMPLIFIED_BLOCKS_REQUEST);
        requestTypes.add(GET_BLOCK_BY_HASH_REQUEST);
        requestTypes.add(GET_SIMPLIFIED_BLOCK_BY_HASH_REQUEST);
        requestTypes.add(GET_BLOCK_BY_TX_HASH_REQUEST);
        requestTypes.add(GET_SIMPLIFIED_BLOCK_BY_TX_HASH_REQUEST);
        requestTypes.add(GET_NODE_STATE);
        requestTypes.add(GET_PBFT_STATIC);
    }

    /**
     * Overloads the enum's built-in valueOf(String). It returns null for a byte no constant uses,
     * e.g. 6, so callers must check the result.
     */
    public static MessageType valueOf(byte value) {
        return map.get(value);
    }

    public static Class<? extends MessageBody> getBodyClass(MessageType messageType) {
        return bodyMap.get(messageType);
    }

    public static boolean isRequest(MessageType messageType) {
        return requestTypes.contains(messageType);
    }
}
