package com.alipay.mychain.gl.common.util;

import java.nio.ByteBuffer;

public class ByteBufferUtils {
    // Returns a buffer whose backing array is exactly its capacity, copying when needed.
    public static ByteBuffer cut(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        // A wrapped array with no offset and no spare length is returned as is, with its position
        // and limit unchanged.
        if (byteBuffer.arrayOffset() == 0 && byteBuffer.array().length == byteBuffer.capacity()) {
            return byteBuffer;
        }
        byteBuffer = byteBuffer.duplicate();
        // clear resets the duplicate's position and limit so the whole capacity is copied,
        // whatever the caller's position was; the original buffer is untouched.
        byteBuffer.clear();
        byte[] res = new byte[byteBuffer.capacity()];
        byteBuffer.get(res);
        return ByteBuffer.wrap(res);
    }
}
