/*
 * Response carrying a list of block header entries. The JSON decode reads the "header_infos"
 * array, and the RLP decode reads the whole message list. Both go through
 * BlockHeaderInfo.decodeList and are stored through the setter. The list stays null until one of
 * these paths or the setter runs.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.BlockHeaderInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.List;

public class ReplyBlockHeaderInfosMessage extends Response {

    private List<BlockHeaderInfo> blockHeaderInfoList;

    public static Response decode(JSONObject jsonObject) {
        ReplyBlockHeaderInfosMessage replyBlockHeaderInfosMessage = new ReplyBlockHeaderInfosMessage();
        replyBlockHeaderInfosMessage.setBlockHeaderInfoList(BlockHeaderInfo.decodeList(jsonObject.getJSONArray("header_infos")));
        return replyBlockHeaderInfosMessage;
    }

    public List<BlockHeaderInfo> getBlockHeaderInfoList() {
        return blockHeaderInfoList;
    }

    public void setBlockHeaderInfoList(List<BlockHeaderInfo> blockHeaderInfoList) {
        this.blockHeaderInfoList = blockHeaderInfoList;
    }

    /**
     * The whole message list goes to decodeList; this method selects no element and adds no
     * entries of its own.
     */
    public static ReplyBlockHeaderInfosMessage decode(RLPList messageRLP) {
        ReplyBlockHeaderInfosMessage replyBlockHeaderInfosMessage = new ReplyBlockHeaderInfosMessage();
        replyBlockHeaderInfosMessage.setBlockHeaderInfoList(BlockHeaderInfo.decodeList(messageRLP));

        return replyBlockHeaderInfosMessage;
    }

    @Override
    public String toString() {
        return "ReplyBlockHeaderInfosMessage{" +
                "blockHeaderInfoList=" + blockHeaderInfoList +
                "," + "super=" + super.toString() +
                '}';
    }
}
