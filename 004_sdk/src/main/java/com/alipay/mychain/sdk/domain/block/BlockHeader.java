package com.alipay.mychain.sdk.domain.block;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;

/**
 * A block header: [hash, number, parentHash, timestamp, transactionRoot, receiptRoot, stateRoot,
 * gasUsed]. The hash is the node's hash over the encoding of the other seven fields.
 */
public class BlockHeader {

    private Identity hash;

    private BigInteger number;

    private Identity parentHash;

    private long timestamp;

    private Identity transactionRoot;

    private Identity receiptRoot;

    private Identity stateRoot;

    private BigInteger gasUsed;

    public static BlockHeader decodeBlockHeader(RLPList rlpList) {
        BlockHeader header = new BlockHeader();
        header.hash = new Identity(rlpList.get(0).getRLPData());
        header.number = ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRLPData());
        header.parentHash = new Identity(rlpList.get(2).getRLPData());
        header.timestamp = ByteUtils.byteArrayToLong(rlpList.get(3).getRLPData());
        header.transactionRoot = new Identity(rlpList.get(4).getRLPData());
        header.receiptRoot = new Identity(rlpList.get(5).getRLPData());
        header.stateRoot = new Identity(rlpList.get(6).getRLPData());
        header.gasUsed = ByteUtils.byteArrayToBigInteger(rlpList.get(7).getRLPData());
        return header;
    }

    public static BlockHeader decodeBlockHeader(JSONObject jsonObject) {
        BlockHeader header = new BlockHeader();
        header.hash = new Identity(jsonObject.getString("hash"));
        header.number = jsonObject.getBigInteger("number");
        header.parentHash = new Identity(jsonObject.getString("parent_hash"));
        header.timestamp = jsonObject.getLongValue("timestamp");
        header.transactionRoot = new Identity(jsonObject.getString("transaction_root"));
        header.receiptRoot = new Identity(jsonObject.getString("receipt_root"));
        header.stateRoot = new Identity(jsonObject.getString("state_root"));
        header.gasUsed = jsonObject.getBigInteger("gas_used");
        return header;
    }

    public Identity getHash() {
        return hash;
    }

    public BigInteger getNumber() {
        return number;
    }

    public Identity getParentHash() {
        return parentHash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Identity getTransactionRoot() {
        return transactionRoot;
    }

    public Identity getReceiptRoot() {
        return receiptRoot;
    }

    public Identity getStateRoot() {
        return stateRoot;
    }

    public BigInteger getGasUsed() {
        return gasUsed;
    }

    @Override
    public String toString() {
        return "BlockHeader{" +
                "hash=" + hash +
                ", number=" + number +
                ", parentHash=" + parentHash +
                ", timestamp=" + timestamp +
                ", transactionRoot=" + transactionRoot +
                ", receiptRoot=" + receiptRoot +
                ", stateRoot=" + stateRoot +
                ", gasUsed=" + gasUsed +
                '}';
    }
}
