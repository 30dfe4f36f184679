package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The proof of an account as it is now: its path to the state root of the last block. Over TCP the payload is the
 * MerkleProof list, over HTTP the object under "proof".
 */
public class ReplyLatestStateProofMessage extends Response {

    private MerkleProof proof;

    public static ReplyLatestStateProofMessage decode(RLPList rlpList) {
        ReplyLatestStateProofMessage reply = new ReplyLatestStateProofMessage();
        // The payload list is the MerkleProof itself, with no wrapper around it.
        reply.proof = MerkleProof.decode(rlpList);
        return reply;
    }

    public static ReplyLatestStateProofMessage decode(JSONObject jsonObject) {
        ReplyLatestStateProofMessage reply = new ReplyLatestStateProofMessage();
        // If "proof" is missing, getJSONObject yields null, and that null is passed to
        // MerkleProof.decode.
        reply.proof = MerkleProof.decode(jsonObject.getJSONObject("proof"));
        return reply;
    }

    public MerkleProof getProof() {
        return proof;
    }

    @Override
    public String toString() {
        return "ReplyLatestStateProofMessage{" + "proof=" + proof + ", super=" + super.toString() + '}';
    }
}
