/*
 * Singleton SHA-256 hasher that shares a single MessageDigest, created once in a static block,
 * among all callers.
 */
package com.alipay.mychain.sdk.tools.hash;

import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256HashTool implements IHashTool {
    /**
     * Static initializers run in textual order, so this instance already exists when the block
     * below assigns its digest.
     */
    private static SHA256HashTool instance = new SHA256HashTool();

    static {
        try {
            instance.digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private MessageDigest digest;

    @Override
    public HashTypeEnum getHashType() {
        return HashTypeEnum.SHA256;
    }

    /**
     * Synchronized because the single shared MessageDigest is stateful; reset then clears any
     * leftover input before the whole array is hashed.
     */
    @Override
    public synchronized byte[] hash(byte[] input) {
        digest.reset();
        return digest.digest(input);
    }

    private SHA256HashTool() {
    }

    public static SHA256HashTool getInstance() {
        return instance;
    }
}
