package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying a receipt proof. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyReceiptProofMessage extends Response {

    private RLPList payload;

    public static ReplyReceiptProofMessage decode(RLPList rlpList) {
        ReplyReceiptProofMessage reply = new ReplyReceiptProofMessage();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
