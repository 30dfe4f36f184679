/*
 * Generic codec contract that turns a K into bytes and turns bytes into a T.
 */
package com.ralralin.unionsdk.codec;

public interface ICodec<K,T> {
    byte[] encode(K k);

    T decode(byte[] payload);
}
