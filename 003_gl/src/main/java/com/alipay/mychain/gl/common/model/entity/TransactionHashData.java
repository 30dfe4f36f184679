/*
 * Pairs a transaction hash with its encoded bytes, held as a ByteBuffer; the byte-array
 * constructor and setDataBytes wrap the array without copying it. A null array in the constructor
 * leaves the buffer null.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.util.ByteBufferUtils;

import java.nio.ByteBuffer;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class TransactionHashData {
    private Hash txHash;
    private ByteBuffer dataByteBuffer;
    
    public TransactionHashData(Hash txHash, byte[] dataBytes) {
        this.txHash = txHash;
        this.dataByteBuffer = dataBytes != null ? ByteBuffer.wrap(dataBytes) : null;
    }

    public TransactionHashData(Hash txHash, ByteBuffer dataByteBuffer) {
        this.txHash = txHash;
        this.dataByteBuffer = dataByteBuffer;
    }

    /**
     * Has a side effect: the stored buffer is replaced with what ByteBufferUtils.cut returns, and
     * the caller gets that buffer's backing array, which the buffer still shares.
     */
    public byte[] getDataBytes() {
        dataByteBuffer = ByteBufferUtils.cut(dataByteBuffer);
        return dataByteBuffer.array();
    }

    public TransactionHashData setDataBytes(byte[] dataBytes) {
        this.dataByteBuffer = ByteBuffer.wrap(dataBytes);
        return this;
    }
}
