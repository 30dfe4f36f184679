package com.alipay.mychain.sdk.domain.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * One entry of a profiler data file listing, serialised to RLP and JSON.
 */
public class ListProfilerDataFileItem extends MychainObject {

    private String     filename;
    private BigInteger timestamp;
    private String     contractId;
    private String     txHash;
    private BigInteger fileSize;

    public ListProfilerDataFileItem() {}

    public ListProfilerDataFileItem(String filename, BigInteger timestamp, String contractId, String txHash,
            BigInteger fileSize) {
        this.filename = filename;
        this.timestamp = timestamp;
        this.contractId = contractId;
        this.txHash = txHash;
        this.fileSize = fileSize;
    }

    /**
     * Getter method for property <tt>filename</tt>.
     *
     * @return property value of filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Setter method for property <tt>filename</tt>.
     *
     * @param filename value to be assigned to property filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Getter method for property <tt>timestamp</tt>.
     *
     * @return property value of timestamp
     */
    public BigInteger getTimestamp() {
        return timestamp;
    }

    /**
     * Setter method for property <tt>timestamp</tt>.
     *
     * @param timestamp value to be assigned to property timestamp
     */
    public void setTimestamp(BigInteger timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Getter method for property <tt>contractId</tt>.
     *
     * @return property value of contractId
     */
    public String getContractId() {
        return contractId;
    }

    /**
     * Setter method for property <tt>contractId</tt>.
     *
     * @param contractId value to be assigned to property contractId
     */
    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    /**
     * Getter method for property <tt>txHash</tt>.
     *
     * @return property value of txHash
     */
    public String getTxHash() {
        return txHash;
    }

    /**
     * Setter method for property <tt>txHash</tt>.
     *
     * @param txHash value to be assigned to property txHash
     */
    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    /**
     * Getter method for property <tt>fileSize</tt>.
     *
     * @return property value of fileSize
     */
    public BigInteger getFileSize() {
        return fileSize;
    }

    /**
     * Setter method for property <tt>fileSize</tt>.
     *
     * @param fileSize value to be assigned to property fileSize
     */
    public void setFileSize(BigInteger fileSize) {
        this.fileSize = fileSize;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] toRlp() {

        // Elements follow the superclass encoding in a fixed order: filename, timestamp,
        // contractId, txHash, fileSize. A null string field throws on getBytes, and fromRlp reads
        // by position, so reordering here breaks decoding.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeElement(filename.getBytes(StandardCharsets.UTF_8)),
            Rlp.encodeBigInteger(timestamp), Rlp.encodeElement(contractId.getBytes(StandardCharsets.UTF_8)),
            Rlp.encodeElement(txHash.getBytes(StandardCharsets.UTF_8)), Rlp.encodeBigInteger(fileSize));

    }

    /** {@inheritDoc} */
    @Override
    public void fromRlp(RlpList list) {

        // Reads five items by index 0 to 4, filename first. A shorter list fails on get.
        this.setFilename(new String(list.get(0).getRlpData(), StandardCharsets.UTF_8));
        this.setTimestamp(ByteUtils.byteArrayToBigInteger(list.get(1).getRlpData()));
        this.setContractId(new String(list.get(2).getRlpData(), StandardCharsets.UTF_8));
        this.setTxHash(new String(list.get(3).getRlpData(), StandardCharsets.UTF_8));
        this.setFileSize(ByteUtils.byteArrayToBigInteger(list.get(4).getRlpData()));

    }

    /** {@inheritDoc} */
    @Override
    public void toJson(JSONObject jsonObject) {

        // The keys here are the ones fromJson reads back. Timestamp and fileSize go in as
        // BigInteger values, not strings.
        jsonObject.put("filename", filename);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("contractId", contractId);
        jsonObject.put("txHash", txHash);
        jsonObject.put("fileSize", fileSize);
    }

    /** {@inheritDoc} */
    @Override
    public void fromJson(JSONObject jsonObject) {

        // A missing key leaves the field null, and a later toRlp then fails on that string field.
        this.setFilename(jsonObject.getString("filename"));
        this.setTimestamp(jsonObject.getBigInteger("timestamp"));
        this.setContractId(jsonObject.getString("contractId"));
        this.setTxHash(jsonObject.getString("txHash"));
        this.setFileSize(jsonObject.getBigInteger("fileSize"));
    }

}
