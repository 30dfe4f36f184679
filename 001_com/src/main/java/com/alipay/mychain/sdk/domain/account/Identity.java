package com.alipay.mychain.sdk.domain.account;

import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * A 32-byte account or node id; the no-argument id is all zeros.
 */
public class Identity extends BaseFixedSizeByteArray.Fixed32ByteArray {

    public Identity() {
        // 32 zero bytes.
        super(new byte[32]);
    }

    public Identity(byte[] data) {
        super(data);
    }

    public Identity(String hex) {
        // 64 hex digits make the 32 bytes.
        super(ByteUtils.hexStringToBytes(hex));
    }
}
