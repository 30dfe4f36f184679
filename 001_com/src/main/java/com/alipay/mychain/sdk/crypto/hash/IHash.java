package com.alipay.mychain.sdk.crypto.hash;

/**
 * A hash function; implementations are shared, so hash must be safe to call from several threads.
 */
public interface IHash {

    /**
     * Output length depends on the type: SHA-256 gives 32 bytes.
     */
    byte[] hash(byte[] input);
}
