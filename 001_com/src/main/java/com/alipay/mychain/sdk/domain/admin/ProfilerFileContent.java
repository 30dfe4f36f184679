package com.alipay.mychain.sdk.domain.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Result of reading one profiler file. fileExists is false until set.
 */
public class ProfilerFileContent extends MychainObject {
    private String filename;
    private boolean fileExists = false;
    private byte[] fileContents;
    private String format;
    private BigInteger fileSize;

    public ProfilerFileContent() {}

    public ProfilerFileContent(String filename, boolean fileExists, byte[] fileContents, String format,
            BigInteger fileSize) {
        this.filename = filename;
        this.fileExists = fileExists;
        this.fileContents = fileContents;
        this.format = format;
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
     * Getter method for property <tt>fileExists</tt>.
     *
     * @return property value of fileExists
     */
    public boolean isFileExists() {
        return fileExists;
    }

    /**
     * Setter method for property <tt>fileExists</tt>.
     *
     * @param fileExists value to be assigned to property fileExists
     */
    public void setFileExists(boolean fileExists) {
        this.fileExists = fileExists;
    }

    /**
     * Getter method for property <tt>fileContents</tt>.
     *
     * @return property value of fileContents
     */
    public byte[] getFileContents() {
        return fileContents;
    }

    /**
     * Setter method for property <tt>fileContents</tt>.
     *
     * @param fileContents value to be assigned to property fileContents
     */
    public void setFileContents(byte[] fileContents) {
        this.fileContents = fileContents;
    }

    /**
     * Getter method for property <tt>format</tt>.
     *
     * @return property value of format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Setter method for property <tt>format</tt>.
     *
     * @param format value to be assigned to property format
     */
    public void setFormat(String format) {
        this.format = format;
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

        // fileExists is encoded as a single byte, 1 or 0. fileContents goes in as raw bytes. A
        // null filename or format throws on getBytes.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeElement(filename.getBytes(StandardCharsets.UTF_8)),
                Rlp.encodeByte(fileExists ? (byte) (1) : (byte) (0)), Rlp.encodeElement(fileContents),
                Rlp.encodeElement(format.getBytes(StandardCharsets.UTF_8)), Rlp.encodeBigInteger(fileSize));
    }


    /** {@inheritDoc} */
    @Override
    public void fromRlp(RlpList list) {

        this.setFilename(new String(list.get(0).getRlpData(), StandardCharsets.UTF_8));
        // Only exactly 1 counts as true; any other value reads as false.
        this.setFileExists(((int) ByteUtils.byteArrayToInt(list.get(1).getRlpData()) == 1));
        this.setFileContents(list.get(2).getRlpData());
        this.setFormat(new String(list.get(3).getRlpData(), StandardCharsets.UTF_8));
        this.setFileSize(ByteUtils.byteArrayToBigInteger(list.get(4).getRlpData()));

    }

    /** {@inheritDoc} */
    @Override
    public void toJson(JSONObject jsonObject) {

        jsonObject.put("filename", filename);
        // JSON carries fileExists as the number 1 or 0, not a boolean. fromJson compares it to 1.
        jsonObject.put("fileExists", fileExists ? (byte) (1) : (byte) (0));
        // Contents are written as hex text and decoded back by fromJson with hexStringToBytes.
        jsonObject.put("fileContents", ByteUtils.toHexString(fileContents));
        jsonObject.put("format", format);
        jsonObject.put("fileSize", fileSize);
    }

    /** {@inheritDoc} */
    @Override
    public void fromJson(JSONObject jsonObject) {

        this.setFilename(jsonObject.getString("filename"));
        // getByte returns a boxed Byte, so a missing fileExists key unboxes null and throws
        // NullPointerException.
        this.setFileExists(jsonObject.getByte("fileExists") == (byte) (1));
        this.setFileContents(ByteUtils.hexStringToBytes(jsonObject.getString("fileContents")));
        this.setFormat(jsonObject.getString("format"));
        this.setFileSize(jsonObject.getBigInteger("fileSize"));
    }

}
