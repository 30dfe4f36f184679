/*
 * Response carrying the receipts of blocks. The JSON decode reads the "block_receipts" array, and
 * the RLP decode reads the whole message list. Both are parsed by BlockReceipt.decodeList and
 * stored through the setter.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.consensus.BlockReceipt;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.List;

public class ReplyBlockReceiptsMessage extends Response {
    /**
     * This field has no initializer, so it is null until a decode or setBlockReceipts runs.
     */
    List<BlockReceipt> blockReceipts;

    public static Response decode(JSONObject jsonObject) {
        ReplyBlockReceiptsMessage replyBlockReceiptsMessage = new ReplyBlockReceiptsMessage();
        replyBlockReceiptsMessage.setBlockReceipts(BlockReceipt.decodeList(jsonObject.getJSONArray("block_receipts")));
        return replyBlockReceiptsMessage;
    }

    public List<BlockReceipt> getBlockReceipts() {
        return blockReceipts;
    }

    public void setBlockReceipts(List<BlockReceipt> blockReceipts) {
        this.blockReceipts = blockReceipts;
    }

    /**
     * No unwrapping happens here; decodeList receives the entire message list.
     */
    public static ReplyBlockReceiptsMessage decode(RLPList messageRLP) {
        ReplyBlockReceiptsMessage replyBlockReceiptsMessage = new ReplyBlockReceiptsMessage();
        replyBlockReceiptsMessage.setBlockReceipts(BlockReceipt.decodeList(messageRLP));
        return replyBlockReceiptsMessage;
    }

    @Override
    public String toString() {
        return "ReplyBlockReceiptsMessage{" +
                "blockReceipts=" + blockReceipts +
                "," + "super=" + super.toString() +
                '}';
    }
}
