package com.alipay.mychain.gl.common.codec;

import io.netty.buffer.ByteBuf;

/**
 * Object that writes itself to a Netty buffer and reads itself back from one.
 */
public interface ByteBufSerialize {

    /**
     * Serializes this object to byte buffer
     *
     * @return return serialized byte buffer
     */
    ByteBuf marshal();

    /**
     * Deserializes the object from byte buffer.
     *
     * @param byteBuf byte buffer to be deserialized into this object.
     */
    void unmarshal(ByteBuf byteBuf);
}
