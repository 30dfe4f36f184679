package com.alipay.mychain.sdk.crypto.hash;

import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;

/**
 * Hash functions by type; the tools of {@link HashToolFactory} do the hashing.
 */
public class HashFactory {

    /**
     * SHA-256, the default hash.
     */
    public static IHash getHash() {
        // Callers without a type get SHA-256.
        return getHash(HashTypeEnum.SHA256);
    }

    public static IHash getHash(HashTypeEnum type) {
        // Nothing is cached here; each call returns whatever HashToolFactory gives for the type.
        return HashToolFactory.getHashToolByType(type);
    }
}
