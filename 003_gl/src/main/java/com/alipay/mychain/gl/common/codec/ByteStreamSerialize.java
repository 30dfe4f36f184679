/*
 * Lets an object write itself to and read itself from byte streams.
 */
package com.alipay.mychain.gl.common.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public interface ByteStreamSerialize {
    void marshal(ByteArrayOutputStream os);

    void unmarshal(ByteArrayInputStream is);
}
