/*
 * Reference that holds a block hash and passes the fixed value 2 to the NotaryReference
 * constructor, so every instance carries the same base value; the hash array is stored and
 * returned unchanged.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.Hash;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class InnerBlockNotaryReference extends NotaryReference {
    private final byte[] blockHash;

    public InnerBlockNotaryReference(byte[] blockHash) {
        super(2);
        this.blockHash = blockHash;
    }

    public byte[] getBlockHash() {
        return blockHash;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("blockHash", new Hash(blockHash).toString())
            .toString();
    }
}
