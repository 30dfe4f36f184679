package com.alipay.mychain.gl.common.crypto;

import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.Hashable;
import com.alipay.mychain.gl.common.model.entity.Merkle;
import com.google.protobuf.ByteString;

import java.security.MessageDigest;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HashUtils {

    /**
     * hash tool
     * @param source 要计算hash的byte数据源
     * @return hash值
     */
    public static Hash hash(byte[] source) {
        // The result is 32 bytes, matching HASH_LENGTH.
        return new Hash(EncryptTool.sha256(source));
    }

    /**
     * parse hash from hex string
     * @param hashStr hash hex string
     * @return hash
     */
    public static Hash parseString(String hashStr) {
        // Exactly 64 hex characters, i.e. 32 bytes. A wrong length throws, but 64 characters that
        // are not valid hex return null, so callers must check for null.
        if (hashStr == null || hashStr.length() != 64) {
            throw new IllegalArgumentException("hex length must be 64");
        }
        try {
            return new Hash(Hex.decodeHex(hashStr.toCharArray()));
        } catch (DecoderException ex) {
            return null;
        }
    }

    /**
     * protobuf field ByteString to Hash
     *
     * @param byteString protobuf field ByteString
     * @return Hash
     */
    public static Hash valueOf(ByteString byteString) {
        // No length check is made; the Hash gets whatever bytes the field holds.
        return new Hash(byteString.toByteArray());
    }

    /**
     * Hash to protobuf field ByteString
     *
     * @param hash Hash
     * @return protobuf field ByteString
     */
    public static ByteString toByteString(Hash hash) {
        return ByteString.copyFrom(hash.getBytes());
    }

    /**
     * 计算所有交易的merkle树的根
     * @param leaves 叶子节点
     *
     * @return 默克尔树的根
     */
    public static Hash merkleRoot(List<? extends Hashable> leaves) {
        // Passes this thread's shared SHA-256 instance to Merkle instead of creating a new one.
        MessageDigest digest = EncryptTool.getSha();
        Merkle merkle = new Merkle(digest, leaves);
        return merkle.getHash();
    }
}
