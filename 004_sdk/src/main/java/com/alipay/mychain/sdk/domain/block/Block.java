/*
 * Turns a whole block from a node reply into Java objects, from either RLP or JSON. Each public
 * decode reads the header through BlockHeader's static decoder, then fills the transaction and
 * receipt lists through the matching package-visible helper, which decodes one element at a time
 * with TransactionDO.decode or TransactionReceipt.decode.
 */
package com.alipay.mychain.sdk.domain.block;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * A block: [header, [transaction...], [receipt...]], the receipts in the order of the
 * transactions.
 */
public class Block {

    private BlockHeader blockHeader;

    private List<TransactionDO> transactions = new ArrayList<TransactionDO>();

    private List<TransactionReceipt> receipts = new ArrayList<TransactionReceipt>();

    /**
     * Expects at least three items, and the first three must themselves be lists; a plain element
     * at position 0, 1 or 2 makes the cast throw ClassCastException. Nothing here checks that the
     * transaction and receipt counts agree.
     */
    public static Block decode(RLPList rlpList) {
        Block block = new Block();
        block.blockHeader = BlockHeader.decodeBlockHeader((RLPList) rlpList.get(0));
        block.transactions = decodeTransactions((RLPList) rlpList.get(1));
        block.receipts = decodeReceipts((RLPList) rlpList.get(2));
        return block;
    }

    /**
     * Reads the keys header, transactions and receipts; a missing transactions or receipts key
     * yields an empty list, because the helpers treat a null array as having no items.
     */
    public static Block decode(JSONObject jsonObject) {
        Block block = new Block();
        block.blockHeader = BlockHeader.decodeBlockHeader(jsonObject.getJSONObject("header"));
        block.transactions = decodeTransactions(jsonObject.getJSONArray("transactions"));
        block.receipts = decodeReceipts(jsonObject.getJSONArray("receipts"));
        return block;
    }

    /**
     * Every element must be an RLP list. An empty list gives an empty result, but the list itself
     * must not be null, since the for-each loop would throw NullPointerException.
     */
    static List<TransactionDO> decodeTransactions(RLPList list) {
        List<TransactionDO> transactions = new ArrayList<TransactionDO>();
        for (RLPElement element : list) {
            transactions.add(TransactionDO.decode((RLPList) element));
        }
        return transactions;
    }

    static List<TransactionReceipt> decodeReceipts(RLPList list) {
        List<TransactionReceipt> receipts = new ArrayList<TransactionReceipt>();
        for (RLPElement element : list) {
            receipts.add(TransactionReceipt.decode((RLPList) element));
        }
        return receipts;
    }

    /**
     * The null test sits in the loop condition, so a null array ends the loop before any
     * getJSONObject call.
     */
    static List<TransactionDO> decodeTransactions(JSONArray array) {
        List<TransactionDO> transactions = new ArrayList<TransactionDO>();
        for (int i = 0; array != null && i < array.size(); i++) {
            transactions.add(TransactionDO.decode(array.getJSONObject(i)));
        }
        return transactions;
    }

    static List<TransactionReceipt> decodeReceipts(JSONArray array) {
        List<TransactionReceipt> receipts = new ArrayList<TransactionReceipt>();
        for (int i = 0; array != null && i < array.size(); i++) {
            receipts.add(TransactionReceipt.decode(array.getJSONObject(i)));
        }
        return receipts;
    }

    public BlockHeader getBlockHeader() {
        return blockHeader;
    }

    public List<TransactionDO> getTransactions() {
        return transactions;
    }

    public List<TransactionReceipt> getReceipts() {
        return receipts;
    }

    @Override
    public String toString() {
        return "Block{" +
                "blockHeader=" + blockHeader +
                ", transactions=" + transactions.size() +
                ", receipts=" + receipts.size() +
                '}';
    }
}
