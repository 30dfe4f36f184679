/*
 * Pairs a transaction's Hash with its decoded TransactionDO and, optionally, its serialized bytes;
 * setters return this so calls can chain. equals, hashCode and toString use hash and data only.
 * Two objects with different dataBytes therefore still compare equal, and the bytes never appear
 * in toString output.
 */
package com.alipay.mychain.gl.common.model.biz.object;

import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.Hashable;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class TransactionBO implements Hashable {

    private Hash hash;

    private TransactionDO data;

    private byte[] dataBytes;

    @Override
    public Hash getHash() {
        return hash;
    }

    public TransactionBO setHash(Hash hash) {
        this.hash = hash;
        return this;
    }

    public TransactionDO getData() {
        return data;
    }

    public TransactionBO setData(TransactionDO data) {
        this.data = data;
        return this;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public TransactionBO setDataBytes(byte[] dataBytes) {

        this.dataBytes = dataBytes;

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TransactionBO))
            return false;
        TransactionBO that = (TransactionBO)o;
        // EqualsBuilder treats two null fields as equal, so objects with nothing set are equal.
        // Non-null values delegate to Hash.equals and to TransactionDO's equals.
        return new EqualsBuilder().append(hash, that.hash).append(data, that.data).isEquals();
    }

    /**
     * Returns null rather than 0 while dataBytes is unset. A 128-byte array gives 128.
     */
    public Integer getDataByteSize(){
        if(dataBytes == null){
            return null;
        }
        return dataBytes.length;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(hash).append(data).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("hash", hash).append("data", data).toString();
    }
}
