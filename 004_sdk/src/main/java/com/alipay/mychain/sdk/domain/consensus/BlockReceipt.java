/*
 * Decodes the receipts of several blocks, one BlockReceipt per block holding the block hash and
 * that block's receipts in order, from an RLP list or a JSON array. Each receipt is decoded by
 * TransactionReceipt.decode and appended to the instance's pre-made list.
 */
package com.alipay.mychain.sdk.domain.consensus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipts of one block: [blockHash, [receipt...]].
 */
public class BlockReceipt {

    private Identity blockHash;

    /**
     * Starts empty so decodeList can append to it; getReceipts returns this list itself, not a
     * copy.
     */
    private List<TransactionReceipt> receipts = new ArrayList<TransactionReceipt>();

    /**
     * Each item must be an RLP list with the hash bytes at 0 and a list of receipt lists at 1; any
     * other shape fails on a cast with ClassCastException.
     */
    public static List<BlockReceipt> decodeList(RLPList rlpList) {
        List<BlockReceipt> blockReceipts = new ArrayList<BlockReceipt>();
        for (RLPElement element : rlpList) {
            RLPList item = (RLPList) element;
            BlockReceipt blockReceipt = new BlockReceipt();
            blockReceipt.blockHash = new Identity(item.get(0).getRLPData());
            for (RLPElement receipt : (RLPList) item.get(1)) {
                blockReceipt.receipts.add(TransactionReceipt.decode((RLPList) receipt));
            }
            blockReceipts.add(blockReceipt);
        }
        return blockReceipts;
    }

    /**
     * A null array, or an item without a receipts key, gives an empty list rather than an error.
     */
    public static List<BlockReceipt> decodeList(JSONArray jsonArray) {
        List<BlockReceipt> blockReceipts = new ArrayList<BlockReceipt>();
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            BlockReceipt blockReceipt = new BlockReceipt();
            blockReceipt.blockHash = new Identity(item.getString("block_hash"));
            JSONArray receipts = item.getJSONArray("receipts");
            for (int j = 0; receipts != null && j < receipts.size(); j++) {
                blockReceipt.receipts.add(TransactionReceipt.decode(receipts.getJSONObject(j)));
            }
            blockReceipts.add(blockReceipt);
        }
        return blockReceipts;
    }

    public Identity getBlockHash() {
        return blockHash;
    }

    public List<TransactionReceipt> getReceipts() {
        return receipts;
    }

    @Override
    public String toString() {
        return "BlockReceipt{" +
                "blockHash=" + blockHash +
                ", receipts=" + receipts.size() +
                '}';
    }
}
