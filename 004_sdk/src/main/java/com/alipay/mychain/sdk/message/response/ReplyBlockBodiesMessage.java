/*
 * Response carrying a list of block body entries. The JSON decode reads the "block_bodys" array,
 * and the RLP decode reads the whole message list. Both are handed to BlockBodyInfo.decodeList and
 * stored through the setter.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.BlockBodyInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.List;

public class ReplyBlockBodiesMessage extends Response {
    /**
     * This field has no initializer, so it stays null until a decode or setBlockBodyInfos runs.
     */
    List<BlockBodyInfo> blockBodyInfos;

    public static Response decode(JSONObject jsonObject) {
        ReplyBlockBodiesMessage replyBlockBodiesMessage = new ReplyBlockBodiesMessage();
        replyBlockBodiesMessage.setBlockBodyInfos(BlockBodyInfo.decodeList(jsonObject.getJSONArray("block_bodys")));
        return replyBlockBodiesMessage;
    }

    public List<BlockBodyInfo> getBlockBodyInfos() {
        return blockBodyInfos;
    }

    public void setBlockBodyInfos(List<BlockBodyInfo> blockBodyInfos) {
        this.blockBodyInfos = blockBodyInfos;
    }

    /**
     * The whole message list is passed to decodeList without any unwrapping or index selection
     * here.
     */
    public static ReplyBlockBodiesMessage decode(RLPList messageRLP) {
        ReplyBlockBodiesMessage replyBlockBodiesMessage = new ReplyBlockBodiesMessage();
        replyBlockBodiesMessage.setBlockBodyInfos(BlockBodyInfo.decodeList(messageRLP));
        return replyBlockBodiesMessage;
    }

    @Override
    public String toString() {
        return "ReplyBlockBodiesMessage{" +
                "blockBodyInfos=" + blockBodyInfos +
                "," + "super=" + super.toString() +
                '}';
    }

}
