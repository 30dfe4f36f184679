/*
 * Reference that holds a transaction hash and passes the fixed value 1 to the NotaryReference
 * constructor, unlike the 2 used for block references; the hash array is stored and returned
 * unchanged.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.Hash;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class InnerTxNotaryReference extends NotaryReference {
    private final byte[] txHash;

    public InnerTxNotaryReference(byte[] txHash) {
        super(1);
        this.txHash = txHash;
    }

    public byte[] getTxHash() {
        return txHash;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("txHash", new Hash(txHash).toString())
            .toString();
    }
}
