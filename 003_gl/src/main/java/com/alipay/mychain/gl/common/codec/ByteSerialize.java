package com.alipay.mychain.gl.common.codec;

/**
 * Object that writes itself to a byte array and fills itself from one.
 */
public interface ByteSerialize {

    /**
     * Serializes this object to byte arrays
     *
     * @return return serialized byte array
     */
    byte[] marshal();

    /**
     * Deserializes the object from byte array.
     *
     * @param data data byte array to be deserialized into this object.
     */
    void unmarshal(byte[] data);
}
