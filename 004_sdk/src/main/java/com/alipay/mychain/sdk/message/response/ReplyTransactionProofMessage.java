package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The proof of a transaction: its path to the transaction root of its block. Over TCP the payload is the
 * MerkleProof list, over HTTP the object under "proof".
 */
public class ReplyTransactionProofMessage extends Response {

    private MerkleProof proof;

    public static ReplyTransactionProofMessage decode(RLPList rlpList) {
        ReplyTransactionProofMessage reply = new ReplyTransactionProofMessage();
        reply.proof = MerkleProof.decode(rlpList);
        return reply;
    }

    public static ReplyTransactionProofMessage decode(JSONObject jsonObject) {
        ReplyTransactionProofMessage reply = new ReplyTransactionProofMessage();
        reply.proof = MerkleProof.decode(jsonObject.getJSONObject("proof"));
        return reply;
    }

    public MerkleProof getProof() {
        return proof;
    }

    @Override
    public String toString() {
        return "ReplyTransactionProofMessage{" + "proof=" + proof + ", super=" + super.toString() + '}';
    }
}
