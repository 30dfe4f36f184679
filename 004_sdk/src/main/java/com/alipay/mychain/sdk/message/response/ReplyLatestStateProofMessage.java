package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the latest state proof. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyLatestStateProofMessage extends Response {

    private RLPList payload;

    public static ReplyLatestStateProofMessage decode(RLPList rlpList) {
        ReplyLatestStateProofMessage reply = new ReplyLatestStateProofMessage();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
