/*
 * Holds the eight fields of a block header and converts them between RLP bytes, JSON and Java
 * fields. Two static decoders build new headers from the tools RLP list and from JSON. The
 * MychainObject overrides fill or write this instance, and fromJson reuses the static JSON decoder
 * and copies its fields across. The RLP positions and JSON key names appear in both directions, so
 * changing one place means changing the matching reads and writes too.
 */
package com.alipay.mychain.sdk.domain.block;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;

/**
 * A block header: [hash, number, parentHash, timestamp, transactionRoot, receiptRoot, stateRoot,
 * gasUsed]. The hash is the node's hash over the encoding of the other seven fields. The 004
 * client reads it with the static decoders, the 001/002 messages with the instance ones.
 */
public class BlockHeader extends MychainObject {

    /**
     * All fields stay null, and timestamp 0, until a decoder runs, so toRlp and toJson on a fresh
     * instance throw NullPointerException at the first getValue or hexStrValue call.
     */
    private Identity hash;

    private BigInteger number;

    private Identity parentHash;

    private long timestamp;

    private Identity transactionRoot;

    private Identity receiptRoot;

    private Identity stateRoot;

    private BigInteger gasUsed;

    /**
     * Reads positions 0 to 7 in the order of the class comment, so the list must hold at least
     * eight items. Hashes and roots keep their raw bytes in Identity, number and gasUsed become
     * BigInteger, and timestamp becomes a long.
     */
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
        // fastjson's getBigInteger yields null when the key is absent, while getLongValue for
        // timestamp yields 0, so a missing timestamp reads the same as a zero one.
        header.number = jsonObject.getBigInteger("number");
        header.parentHash = new Identity(jsonObject.getString("parent_hash"));
        header.timestamp = jsonObject.getLongValue("timestamp");
        header.transactionRoot = new Identity(jsonObject.getString("transaction_root"));
        header.receiptRoot = new Identity(jsonObject.getString("receipt_root"));
        header.stateRoot = new Identity(jsonObject.getString("state_root"));
        header.gasUsed = jsonObject.getBigInteger("gas_used");
        return header;
    }

    @Override
    public byte[] toRlp() {
        // Puts each field at the position that fromRlp and decodeBlockHeader read it from, with
        // the stored hash included as item 0.
        return Rlp.encodeList(Rlp.encodeElement(hash.getValue()), Rlp.encodeBigInteger(number),
            Rlp.encodeElement(parentHash.getValue()), Rlp.encodeLong(timestamp),
            Rlp.encodeElement(transactionRoot.getValue()), Rlp.encodeElement(receiptRoot.getValue()),
            Rlp.encodeElement(stateRoot.getValue()), Rlp.encodeBigInteger(gasUsed));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Uses the same positions as decodeBlockHeader(RLPList), but goes through the other RLP
        // library's RlpList and getRlpData, so the two must be kept in step.
        this.hash = new Identity(rlpList.get(0).getRlpData());
        this.number = ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRlpData());
        this.parentHash = new Identity(rlpList.get(2).getRlpData());
        this.timestamp = ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData());
        this.transactionRoot = new Identity(rlpList.get(4).getRlpData());
        this.receiptRoot = new Identity(rlpList.get(5).getRlpData());
        this.stateRoot = new Identity(rlpList.get(6).getRlpData());
        this.gasUsed = ByteUtils.byteArrayToBigInteger(rlpList.get(7).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        // Uses the exact key names that decodeBlockHeader(JSONObject) reads, with number and
        // gasUsed put in as BigInteger values and the hashes as hex strings.
        jsonObject.put("hash", hash.hexStrValue());
        jsonObject.put("number", number);
        jsonObject.put("parent_hash", parentHash.hexStrValue());
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("transaction_root", transactionRoot.hexStrValue());
        jsonObject.put("receipt_root", receiptRoot.hexStrValue());
        jsonObject.put("state_root", stateRoot.hexStrValue());
        jsonObject.put("gas_used", gasUsed);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Decodes into a temporary header, then copies it field by field; a new field must be
        // added to this copy as well, or fromJson will leave it unset.
        BlockHeader header = decodeBlockHeader(jsonObject);
        this.hash = header.hash;
        this.number = header.number;
        this.parentHash = header.parentHash;
        this.timestamp = header.timestamp;
        this.transactionRoot = header.transactionRoot;
        this.receiptRoot = header.receiptRoot;
        this.stateRoot = header.stateRoot;
        this.gasUsed = header.gasUsed;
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
