/*
 * Holds the node's clock value, decoded from one RLP element; there is no JSON form.
 */
package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * The node's clock, in milliseconds.
 */
public class ReplyNodeTimestamp extends Response {

    private long timestamp;

    public static ReplyNodeTimestamp decode(RLPElement element) {
        ReplyNodeTimestamp reply = new ReplyNodeTimestamp();
        // ByteUtils turns the element's bytes into the long. A reply not built by decode keeps the
        // default 0.
        reply.timestamp = ByteUtils.byteArrayToLong(element.getRLPData());
        return reply;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "ReplyNodeTimestamp{" +
                "timestamp=" + timestamp +
                ", super=" + super.toString() +
                '}';
    }
}
