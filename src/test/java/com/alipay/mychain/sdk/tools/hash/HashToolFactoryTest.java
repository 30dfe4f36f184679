/*
 * Hashes the ASCII bytes of "abc" with SHA-256 and SM3, once through HashToolFactory by type and
 * once through HashFactory, and compares the hex output with fixed digests.
 */
package com.alipay.mychain.sdk.tools.hash;

import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.utils.ByteUtils;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * SHA-256 and SM3 through both factory names, on the standard "abc" test vectors. SM3 needs no
 * provider registered beforehand.
 */
public class HashToolFactoryTest {

    /**
     * The expected digests are over these three bytes.
     */
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void sha256AndSm3GiveTheStandardDigests() {
        String sha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        String sm3 = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";
        assertEquals(sha256, ByteUtils.toHexString(HashToolFactory.getHashToolByType(HashTypeEnum.SHA256).hash(ABC)));
        assertEquals(sm3, ByteUtils.toHexString(HashToolFactory.getHashToolByType(HashTypeEnum.SM3).hash(ABC)));
        // HashFactory.getHash() with no type gives the SHA-256 digest here.
        assertEquals(sha256, ByteUtils.toHexString(HashFactory.getHash().hash(ABC)));
        assertEquals(sm3, ByteUtils.toHexString(HashFactory.getHash(HashTypeEnum.SM3).hash(ABC)));
    }
}
