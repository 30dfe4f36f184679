/*
 * Bundles a transaction with its receipt, its block number and its index in that block, and
 * serializes the four together, calling into Transaction and TransactionReceipt for the nested
 * parts. Decoding fills the transaction and receipt objects already held in the fields instead of
 * creating new ones.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class TransactionInfo  extends MychainObject {
    /**
     * These start as new instances because fromRlp and fromJson decode into them. A null set
     * through a setter would make decoding throw NullPointerException.
     */
    private Transaction transaction = new Transaction();
    private TransactionReceipt transactionReceipt = new TransactionReceipt();
    private BigInteger blockNumber = BigInteger.ZERO;
    private int txIndex = 0;

    public TransactionInfo(Transaction transaction, TransactionReceipt transactionReceipt, BigInteger blockNumber, int txIndex) {
        this.transaction = transaction;
        this.transactionReceipt = transactionReceipt;
        this.blockNumber = blockNumber;
        this.txIndex = txIndex;
    }

    public TransactionInfo(){}

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public TransactionReceipt getTransactionReceipt() {
        return transactionReceipt;
    }

    public void setTransactionReceipt(TransactionReceipt transactionReceipt) {
        this.transactionReceipt = transactionReceipt;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    public int getTxIndex() {
        return txIndex;
    }

    public void setTxIndex(int txIndex) {
        this.txIndex = txIndex;
    }

    /**
     * Writes a five-item list: the base class encoding, then the transaction list, the receipt
     * list, the block number and the index.
     */
    @Override
    public byte[] toRlp() {
        byte[] rlpTransaction = this.transaction.toRlp();
        byte[] rlpTxReceipt = this.transactionReceipt.toRlp();
        byte[] rlpBlockNumber = Rlp.encodeBigInteger(this.blockNumber);
        byte[] rlpTxIndex = Rlp.encodeInt(this.txIndex);
        return Rlp.encodeList(super.toRlp(), rlpTransaction, rlpTxReceipt, rlpBlockNumber, rlpTxIndex);
    }

    /**
     * Reads the transaction at index 0, the receipt at 1, the block number at 2 and the index at
     * 3. The nested decoders append to lists already inside those objects.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        this.transaction.fromRlp((RlpList) rlpList.get(0));
        this.transactionReceipt.fromRlp((RlpList) rlpList.get(1));
        this.blockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRlpData());
        this.txIndex = ByteUtils.byteArrayToInt(rlpList.get(3).getRlpData());
    }

    /**
     * Base class fields come first, then the nested objects under transaction and receipt, and the
     * two numbers under block_number and transaction_index.
     */
    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONObject jstx = new JSONObject();
        this.transaction.toJson(jstx);
        jsonObject.put("transaction", jstx);
        JSONObject jstxreceipt = new JSONObject();
        this.transactionReceipt.toJson(jstxreceipt);
        jsonObject.put("receipt", jstxreceipt);
        jsonObject.put("block_number", this.getBlockNumber());
        jsonObject.put("transaction_index", this.getTxIndex());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.transaction.fromJson(jsonObject.getJSONObject("transaction"));
        this.transactionReceipt.fromJson(jsonObject.getJSONObject("receipt"));
        this.blockNumber = jsonObject.getBigInteger("block_number");
        // getIntValue yields 0 when transaction_index is absent, while a missing block_number
        // leaves blockNumber null.
        this.txIndex = jsonObject.getIntValue("transaction_index");
    }
}
