/*
 * Response to a block query, wrapping a single Block. Both decode paths pass their payload to
 * Block.decode and wrap the result through builder. For JSON that payload is the nested "block"
 * object; for RLP it is the whole list.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.block.Block;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * 查询区块的响应
 */
public class ReplyBlock extends Response {

    /**
     * 区块
     */
    private Block block;

    public ReplyBlock() {
    }

    public ReplyBlock(Block block) {
        this.block = block;
    }

    public static Response decode(JSONObject jsonObject) {
        return builder(Block.decode(jsonObject.getJSONObject("block")));
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    /**
     * Uses the no-argument constructor plus setBlock, which gives the same state as new
     * ReplyBlock(block).
     */
    public static ReplyBlock builder(Block block) {

        ReplyBlock replyBlock = new ReplyBlock();
        replyBlock.setBlock(block);
        return replyBlock;
    }

    public static ReplyBlock decode(RLPList rlpList) {
        return builder(Block.decode(rlpList));
    }

    @Override
    public String toString() {
        return "ReplyBlock{" +
                "block=" + block +
                "," + "super=" + super.toString() +
                '}';
    }
}
