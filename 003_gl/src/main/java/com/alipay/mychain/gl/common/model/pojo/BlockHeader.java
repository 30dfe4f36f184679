/*
 * Value holder for a block header given to users. Its fields are boxed, so any field may be unset.
 * equals compares every field, with null equal only to null, and hashCode combines the same six
 * fields, so two headers with equal fields behave as the same map key.
 */
package com.alipay.mychain.gl.common.model.pojo;

/**
 * A block header as handed to users; the hashes are lower-case hex strings, and hash is the
 * block's own hash (SHA-256 of the encoded header).
 */
public class BlockHeader {

    /**
     * Boxed so that null means not set, which is distinct from 0.
     */
    private Integer version;

    private Integer height;

    private Long timestamp;

    private String previousHash;

    private String txRootHash;

    /**
     * The hashes are compared as plain strings, so an upper-case hex form would not equal the
     * lower-case one.
     */
    private String hash;

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPreviousHash() {
        return previousHash;
    }

    public void setPreviousHash(String previousHash) {
        this.previousHash = previousHash;
    }

    public String getTxRootHash() {
        return txRootHash;
    }

    public void setTxRootHash(String txRootHash) {
        this.txRootHash = txRootHash;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockHeader that = (BlockHeader) o;

        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (height != null ? !height.equals(that.height) : that.height != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        // The comparison wraps across two lines here but follows the same null-safe rule as the
        // other fields.
        if (previousHash != null ? !previousHash.equals(that.previousHash) : that.previousHash != null)
            return false;
        if (txRootHash != null ? !txRootHash.equals(that.txRootHash) : that.txRootHash != null) return false;
        return hash != null ? hash.equals(that.hash) : that.hash == null;
    }

    @Override
    public int hashCode() {
        // The fields are folded in declaration order with the multiplier 31, and a null adds 0.
        // Example: with only height 5 set, the result goes 0, 5, 155, 4805, 148955, 4617605, which
        // is 5 times 31 to the fourth power.
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (previousHash != null ? previousHash.hashCode() : 0);
        result = 31 * result + (txRootHash != null ? txRootHash.hashCode() : 0);
        result = 31 * result + (hash != null ? hash.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all six fields; unset ones show as null.
        return "BlockHeader{" +
                "version=" + version +
                ", height=" + height +
                ", timestamp=" + timestamp +
                ", previousHash='" + previousHash + '\'' +
                ", txRootHash='" + txRootHash + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }
}
