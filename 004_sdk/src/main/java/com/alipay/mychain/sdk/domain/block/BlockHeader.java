package com.alipay.mychain.sdk.domain.block;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

/**
 * Header of a block: [hash, number, parentHash, timestamp, transactionRoot, receiptRoot]. The
 * hash is the node's hash of the header fields after it.
 */
public class BlockHeader extends MychainObject {

    private Hash hash = new Hash();
    private BigInteger number = BigInteger.ZERO;
    private Hash parentHash = new Hash();
    private long timestamp = 0L;
    private Hash transactionRoot = new Hash();
    private Hash receiptRoot = new Hash();

    public BlockHeader() {
    }

    public BlockHeader(Hash hash, BigInteger number, Hash parentHash, long timestamp, Hash transactionRoot,
                       Hash receiptRoot) {
        this.hash = hash;
        this.number = number;
        this.parentHash = parentHash;
        this.timestamp = timestamp;
        this.transactionRoot = transactionRoot;
        this.receiptRoot = receiptRoot;
    }

    public Hash getHash() {
        return hash;
    }

    public BigInteger getNumber() {
        return number;
    }

    public Hash getParentHash() {
        return parentHash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Hash getTransactionRoot() {
        return transactionRoot;
    }

    public Hash getReceiptRoot() {
        return receiptRoot;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(Rlp.encodeElement(hash.getValue()), Rlp.encodeBigInteger(number),
            Rlp.encodeElement(parentHash.getValue()), Rlp.encodeLong(timestamp),
            Rlp.encodeElement(transactionRoot.getValue()), Rlp.encodeElement(receiptRoot.getValue()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        this.hash = new Hash(rlpList.get(0).getRlpData());
        this.number = ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRlpData());
        this.parentHash = new Hash(rlpList.get(2).getRlpData());
        this.timestamp = ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData());
        this.transactionRoot = new Hash(rlpList.get(4).getRlpData());
        this.receiptRoot = new Hash(rlpList.get(5).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("hash", hash.hexStrValue());
        jsonObject.put("number", number);
        jsonObject.put("parent_hash", parentHash.hexStrValue());
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("transaction_root", transactionRoot.hexStrValue());
        jsonObject.put("receipt_root", receiptRoot.hexStrValue());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.hash = new Hash(jsonObject.getString("hash"));
        this.number = jsonObject.getBigInteger("number");
        this.parentHash = new Hash(jsonObject.getString("parent_hash"));
        this.timestamp = jsonObject.getLongValue("timestamp");
        this.transactionRoot = new Hash(jsonObject.getString("transaction_root"));
        this.receiptRoot = new Hash(jsonObject.getString("receipt_root"));
    }
}
