package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The proof of a transaction's receipt: its path to the receipt root of its block. Over TCP the payload is the
 * MerkleProof list, over HTTP the object under "proof".
 */
public class ReplyReceiptProofMessage extends Response {

    private MerkleProof proof;

    public static ReplyReceiptProofMessage decode(RLPList rlpList) {
        ReplyReceiptProofMessage reply = new ReplyReceiptProofMessage();
        // The payload list is the MerkleProof itself, with no wrapper around it.
        reply.proof = MerkleProof.decode(rlpList);
        return reply;
    }

    public static ReplyReceiptProofMessage decode(JSONObject jsonObject) {
        ReplyReceiptProofMessage reply = new ReplyReceiptProofMessage();
        // If "proof" is missing, getJSONObject yields null, and that null goes on to
        // MerkleProof.decode.
        reply.proof = MerkleProof.decode(jsonObject.getJSONObject("proof"));
        return reply;
    }

    public MerkleProof getProof() {
        return proof;
    }

    @Override
    public String toString() {
        return "ReplyReceiptProofMessage{" + "proof=" + proof + ", super=" + super.toString() + '}';
    }
}
