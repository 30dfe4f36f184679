/*
 * Response carrying a block proof. The JSON decode reads the nested "block_proof_info" object, and
 * the RLP decode reads the whole message list. Both are parsed by BlockProofInfo.decode and stored
 * through the setter. There is no explicit constructor, so the proof is null until decoded or set.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.BlockProofInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

public class ReplyBlockProofMessage extends Response {
    private BlockProofInfo blockProofInfo;

    public static Response decode(JSONObject jsonObject) {
        ReplyBlockProofMessage replyBlockProofMessage = new ReplyBlockProofMessage();
        replyBlockProofMessage.setBlockProofInfo(BlockProofInfo.decode(jsonObject.getJSONObject("block_proof_info")));
        return replyBlockProofMessage;
    }

    public BlockProofInfo getBlockProofInfo() {
        return blockProofInfo;
    }

    public void setBlockProofInfo(BlockProofInfo blockProofInfo) {
        this.blockProofInfo = blockProofInfo;
    }

    /**
     * The message list is passed through unchanged; BlockProofInfo.decode reads its elements.
     */
    public static ReplyBlockProofMessage decode(RLPList messageRLP) {
        ReplyBlockProofMessage replyBlockProofMessage = new ReplyBlockProofMessage();
        replyBlockProofMessage.setBlockProofInfo(BlockProofInfo.decode(messageRLP));
        return replyBlockProofMessage;
    }

    @Override
    public String toString() {
        return "ReplyBlockProofMessage{" +
                "blockProofInfo=" + blockProofInfo +
                "," + "super=" + super.toString() +
                '}';
    }
}
