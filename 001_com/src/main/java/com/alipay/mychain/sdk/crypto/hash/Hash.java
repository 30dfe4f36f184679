package com.alipay.mychain.sdk.crypto.hash;

import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * A 32-byte digest; the no-argument hash is all zeros, like {@link #ZERO}.
 */
public class Hash extends BaseFixedSizeByteArray.Fixed32ByteArray {

    public static final Hash ZERO = new Hash();

    public Hash() {
        // 32 zero bytes.
        super(new byte[32]);
    }

    public Hash(byte[] data) {
        super(data);
    }

    public Hash(String hex) {
        // 64 hex digits make the 32 bytes.
        super(ByteUtils.hexStringToBytes(hex));
    }
}
