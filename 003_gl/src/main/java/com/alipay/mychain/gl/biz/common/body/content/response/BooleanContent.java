/*
 * Boolean content encoded as a single byte: 1 for true and 0 for false.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.codec.ByteSerializePojo;

public class BooleanContent implements ByteSerializePojo<Boolean> {
    private boolean value;

    @Override
    public byte[] marshal() {
        return value ? new byte[]{1} : new byte[]{0};
    }

    @Override
    public void unmarshal(byte[] bytes) {
        // Only the first byte is read. Bytes 1 to 127 mean true, while 0 and any byte with the
        // high bit set, being negative, mean false. An empty array throws.
        value = bytes[0] > 0;

    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean toPojo() {
        return value;
    }
}
