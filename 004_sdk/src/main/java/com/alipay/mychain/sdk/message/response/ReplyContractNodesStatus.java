package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the nodes of the contract chain. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyContractNodesStatus extends Response {

    private RLPList payload;

    public static ReplyContractNodesStatus decode(RLPList rlpList) {
        ReplyContractNodesStatus reply = new ReplyContractNodesStatus();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
