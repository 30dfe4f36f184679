package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The proof of an account as it was at a block: its path to that block's state root. Over TCP the payload is the
 * MerkleProof list, over HTTP the object under "proof".
 */
public class ReplyStateProofMessage extends Response {

    private MerkleProof proof;

    public static ReplyStateProofMessage decode(RLPList rlpList) {
        ReplyStateProofMessage reply = new ReplyStateProofMessage();
        // The payload list is the MerkleProof itself, with no wrapper around it.
        reply.proof = MerkleProof.decode(rlpList);
        return reply;
    }

    public static ReplyStateProofMessage decode(JSONObject jsonObject) {
        ReplyStateProofMessage reply = new ReplyStateProofMessage();
        // If "proof" is missing, getJSONObject yields null, and that null goes to
        // MerkleProof.decode.
        reply.proof = MerkleProof.decode(jsonObject.getJSONObject("proof"));
        return reply;
    }

    public MerkleProof getProof() {
        return proof;
    }

    @Override
    public String toString() {
        return "ReplyStateProofMessage{" + "proof=" + proof + ", super=" + super.toString() + '}';
    }
}
