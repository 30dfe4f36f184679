/*
 * Lists three hash algorithms, each paired with an integer id of 0, 1 or 2.
 */
package com.ralralin.unionsdk.env;

public enum HashTypeEnum {
    SHA256(0),

    SM3(1),

    Keccak(2);

    private int algId;

    HashTypeEnum(int algId) {
        this.algId = algId;
    }

    public int getAlgId() {
        return algId;
    }
}
