/*
 * Decodes a list of block headers, each paired with the number of transactions in its block, from
 * an RLP list or a JSON array. The header itself goes through BlockHeader's static decoders, and
 * this class only adds the count.
 */
package com.alipay.mychain.sdk.domain.consensus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A block header with the number of transactions in its block: [header, transactionCount].
 */
public class BlockHeaderInfo {

    private BlockHeader blockHeader;

    private long transactionCount;

    /**
     * Each item must be an RLP list with the header list at 0 and the count's bytes at 1, which
     * ByteUtils.byteArrayToLong turns into a long.
     */
    public static List<BlockHeaderInfo> decodeList(RLPList rlpList) {
        List<BlockHeaderInfo> infos = new ArrayList<BlockHeaderInfo>();
        for (RLPElement element : rlpList) {
            RLPList item = (RLPList) element;
            BlockHeaderInfo info = new BlockHeaderInfo();
            info.blockHeader = BlockHeader.decodeBlockHeader((RLPList) item.get(0));
            info.transactionCount = ByteUtils.byteArrayToLong(item.get(1).getRLPData());
            infos.add(info);
        }
        return infos;
    }

    public static List<BlockHeaderInfo> decodeList(JSONArray jsonArray) {
        List<BlockHeaderInfo> infos = new ArrayList<BlockHeaderInfo>();
        // A null array ends the loop at once and gives an empty list.
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            BlockHeaderInfo info = new BlockHeaderInfo();
            info.blockHeader = BlockHeader.decodeBlockHeader(item.getJSONObject("header"));
            // fastjson's getLongValue gives 0 when transaction_count is absent, so a missing count
            // reads as a block with no transactions.
            info.transactionCount = item.getLongValue("transaction_count");
            infos.add(info);
        }
        return infos;
    }

    public BlockHeader getBlockHeader() {
        return blockHeader;
    }

    public long getTransactionCount() {
        return transactionCount;
    }

    @Override
    public String toString() {
        return "BlockHeaderInfo{" +
                "blockHeader=" + blockHeader +
                ", transactionCount=" + transactionCount +
                '}';
    }
}
