/*
 * Pairs a decoded transaction with its raw bytes; Lombok generates the getters and setters, and
 * the setters return this so calls can be chained.
 */
package com.alipay.mychain.gl.common.model.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 交易内容
 */
@Getter
@Setter
@Accessors(chain = true)
public class TransactionData {
    private TransactionDO data;
    private byte[] dataBytes;

    public TransactionData(){}

    public TransactionData(TransactionDO data, byte[] dataBytes){
        this.data = data;
        this.dataBytes = dataBytes;
    }
}
