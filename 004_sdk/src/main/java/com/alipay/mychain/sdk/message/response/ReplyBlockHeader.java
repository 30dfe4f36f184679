/*
 * Response to a block-header query. The JSON decode takes the nested "header" object, and the RLP
 * decode passes the whole list. Both are parsed by BlockHeader.decodeBlockHeader and wrapped
 * through builder.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

public class ReplyBlockHeader extends Response {

    /**
     * 区块头
     */
    private BlockHeader blockHeader;

    public ReplyBlockHeader() {
    }

    public ReplyBlockHeader(BlockHeader blockHeader) {
        this.blockHeader = blockHeader;
    }

    public static Response decode(JSONObject jsonObject) {
        return builder(BlockHeader.decodeBlockHeader(jsonObject.getJSONObject("header")));
    }

    public BlockHeader getBlockHeader() {
        return blockHeader;
    }

    public void setBlockHeader(BlockHeader blockHeader) {
        this.blockHeader = blockHeader;
    }

    /**
     * Uses the no-argument constructor plus setBlockHeader, which is equivalent to new
     * ReplyBlockHeader(blockHeader).
     */
    public static ReplyBlockHeader builder(BlockHeader blockHeader) {

        ReplyBlockHeader replyBlockHeader = new ReplyBlockHeader();
        replyBlockHeader.setBlockHeader(blockHeader);
        return replyBlockHeader;
    }

    /**
     * No unwrapping happens here; decodeBlockHeader receives the RLP list exactly as given.
     */
    public static ReplyBlockHeader decode(RLPList rlpList) {
        return builder(BlockHeader.decodeBlockHeader(rlpList));
    }

    @Override
    public String toString() {
        return "ReplyBlockHeader{" +
                "blockHeader=" + blockHeader +
                "," + "super=" + super.toString() +
                '}';
    }

}
