/*
 * Base for references cited by a notary payload; the type code fixed at construction decides how
 * NotaryPayloadDO encodes each one.
 */
package com.alipay.mychain.gl.common.model.entity;

public abstract class NotaryReference {

    public static final int REF_TYPE_INNER_TX = 0x00000001;
    public static final int REF_TYPE_INNER_BLOCK = 0x00000002;
    public static final int REF_TYPE_MYCHAIN_TX = 0x00001001;
    public static final int REF_TYPE_MYCHAIN_BLOCK = 0x00001002;
    public static final int REF_TYPE_CONTENT = 0x00008001;

    protected final int refType;

    public NotaryReference(int refType){
        this.refType = refType;
    }

    public int getRefType(){
        return this.refType;
    }
}
