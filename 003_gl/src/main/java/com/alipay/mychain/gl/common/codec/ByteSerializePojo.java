package com.alipay.mychain.gl.common.codec;

/**
 * Byte form that can also turn itself into a plain object of type P.
 */
public interface ByteSerializePojo<P> extends ByteSerialize {

    /**
     * Converts this {@link ByteSerialize} to its pojo form
     *
     * @return the pojo form of this object
     */
    P toPojo();
}
