package com.alipay.mychain.sdk.domain.consensus;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * A block header with the proof of it, kept as the node sent it (RLP over TCP, JSON over HTTP); no
 * caller reads its fields yet.
 */
public class BlockProofInfo {

    private RLPList rlpProof;

    private JSONObject jsonProof;

    public static BlockProofInfo decode(RLPList rlpList) {
        BlockProofInfo info = new BlockProofInfo();
        info.rlpProof = rlpList;
        return info;
    }

    public static BlockProofInfo decode(JSONObject jsonObject) {
        BlockProofInfo info = new BlockProofInfo();
        info.jsonProof = jsonObject;
        return info;
    }

    public RLPList getRlpProof() {
        return rlpProof;
    }

    public JSONObject getJsonProof() {
        return jsonProof;
    }
}
