/*
 * Holds a block header's five fields and packs them into a fixed 80-byte big-endian record. The
 * record is a 4-byte version, a 4-byte height and an 8-byte timestamp, then the previous hash and
 * the transaction root hash at 32 bytes each (4+4+8+32+32 = 80). marshal and unmarshal share this
 * exact layout. toPojo hashes the marshalled record to produce the header's hash, so any change to
 * field order or sizes changes every header hash.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.ByteSerializePojo;
import com.alipay.mychain.gl.common.crypto.HashUtils;
import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.pojo.BlockHeader;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * DO for block header
 * -------------------
 * | version
 * -------------------
 * | height
 * -------------------
 * | timestamp
 * -------------------
 * | previous hash
 * -------------------
 * | merkle tree root
 * -------------------
 *
 */
public class BlockHeaderDO implements ByteSerializePojo<BlockHeader> {

    /**
     * Size of the packed header; BlockDO relies on it to read headers from a block's byte stream
     * and to check input length in getHeight.
     */
    public final static int LENGTH = 80;

    /**  previous block's hash**/
    private Hash previousHash;

    /** required version to process this block**/
    private Integer version;

    /** block generated timestamp**/
    private Long timestamp;

    /** block height**/
    private Integer height;

    /** merkle tree root hash for all txs**/
    private Hash txRootHash;


    public Hash getPreviousHash() {
        return previousHash;
    }

    public BlockHeaderDO setPreviousHash(Hash previousHash) {
        this.previousHash = previousHash;
        return this;
    }

    public Integer getVersion() {
        return version;
    }

    public BlockHeaderDO setVersion(Integer version) {
        this.version = version;
        return this;
    }

    public Integer getHeight() {
        return height;
    }

    public BlockHeaderDO setHeight(Integer height) {
        this.height = height;
        return this;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public BlockHeaderDO setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Hash getTxRootHash() {
        return txRootHash;
    }

    public BlockHeaderDO setTxRootHash(Hash txRootHash) {
        this.txRootHash = txRootHash;
        return this;
    }

    @Override
    public BlockHeader toPojo() {
        BlockHeader blockHeader = new BlockHeader();
        blockHeader.setVersion(this.version);
        blockHeader.setHeight(this.height);
        blockHeader.setTimestamp(this.timestamp);
        blockHeader.setPreviousHash(this.previousHash.toString());
        blockHeader.setTxRootHash(this.txRootHash.toString());
        // The hash is computed over the 80 marshalled bytes, so it covers all five fields.
        // previousHash and txRootHash must be non-null here, because they are turned into strings.
        blockHeader.setHash(HashUtils.hash(this.marshal()).toString());
        return blockHeader;
    }

    @Override
    public byte[] marshal() {
        // ByteBuffer writes big-endian by default, so version 1 becomes 00 00 00 01. Null numeric
        // fields fail on unboxing. Each hash is expected to be 32 bytes; a longer one overflows
        // the 80-byte buffer with BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(LENGTH);
        buffer.putInt(version).putInt(height).putLong(timestamp)
                .put(previousHash.getBytes(), 0, previousHash.getBytes().length)
                .put(txRootHash.getBytes(), 0, txRootHash.getBytes().length);
        return buffer.array();
    }

    @Override
    public void unmarshal(final byte[] data) {
        // Only the first 80 bytes of data are copied, so trailing bytes, such as a block's
        // transactions, are ignored; fewer than 80 bytes throws IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.allocate(LENGTH);
        buffer.put(data, 0, LENGTH);
        // flip resets the position to 0, so the reads start at the version field.
        buffer.flip();
        this.version = buffer.getInt();
        this.height = buffer.getInt();
        this.timestamp = buffer.getLong();

        // Each hash is read into a new 32-byte array, so the two Hash objects do not share
        // storage.
        byte[] bytes = new byte[32];
        buffer.get(bytes, 0, bytes.length);
        this.previousHash = new Hash(bytes);
        bytes = new byte[32];
        buffer.get(bytes, 0, bytes.length);
        this.txRootHash = new Hash(bytes);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("previousHash", previousHash)
                .append("version", version).append("timestamp", timestamp).append("height", height)
                .append("txRootHash", txRootHash)
                .toString();
    }

    /**
     * equals and hashCode compare all five fields with null-safe checks, matching the fields that
     * marshal writes.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BlockHeaderDO that = (BlockHeaderDO) o;

        if (version != null ? !version.equals(that.version) : that.version != null) {
            return false;
        }
        if (height != null ? !height.equals(that.height) : that.height != null) {
            return false;
        }
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) {
            return false;
        }
        if (previousHash != null ? !previousHash.equals(that.previousHash) : that.previousHash != null) {
            return false;
        }
        return txRootHash != null ? txRootHash.equals(that.txRootHash) : that.txRootHash == null;

    }

    @Override
    public int hashCode() {
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (previousHash != null ? previousHash.hashCode() : 0);
        result = 31 * result + (txRootHash != null ? txRootHash.hashCode() : 0);
        return result;
    }
}
