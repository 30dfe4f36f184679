package com.alipay.mychain.sdk.tools.sign.ecdsa;

import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.AbstractKeyPair;
import com.alipay.mychain.sdk.tools.sign.SignatureData;

import java.math.BigInteger;
import java.security.SignatureException;

/**
 * ECDSA on secp256k1 over the SHA-256 of a message (what ECDSASignTool.verify checks), done by
 * com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils on that hash.
 */
public class ECSignUtils {

    private static byte[] sha256(byte[] message) {
        return HashToolFactory.getHashToolByType(HashTypeEnum.SHA256).hash(message);
    }

    /**
     * Signs SHA-256(message) with an ECDSA key pair; v is the recovery id.
     */
    public static SignatureData signMessage(byte[] message, AbstractKeyPair keyPair) {
        // A new zoro key pair is built from the private scalar on every call. Only that scalar of
        // keyPair is used.
        com.alipay.mychain.zoro.crypto.ecdsa.SignatureData signature =
            com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils.signMessage(sha256(message),
                new com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair(keyPair.getPrivateKey()));
        return new SignatureData(signature.getV(), signature.getR(), signature.getS());
    }

    /**
     * The public key (X || Y as an unsigned integer) that signed message with this signature.
     */
    public static BigInteger signedMessageToKey(byte[] message, SignatureData signatureData) throws SignatureException {
        // The message is hashed with SHA-256 here, as in signMessage. A hash passed in is hashed
        // twice and recovers a different key.
        return com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils.signedMessageToKey(sha256(message), signatureData);
    }
}
