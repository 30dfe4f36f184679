/*
 * Converts objects of type T to and from byte arrays.
 */
package com.alipay.mychain.gl.common.codec;

public interface ByteSerializer<T> {

    byte[] marshal(T obj);

    T unmarshal(byte[] data);
}
