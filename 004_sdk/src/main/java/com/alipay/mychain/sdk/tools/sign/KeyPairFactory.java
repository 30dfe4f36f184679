/*
 * Dispatches on SignTypeEnum to the ECDSA or SM2 classes for key pairs, digital envelopes and
 * public-key recovery. The key-pair methods fall back to ECDSA for any other type, RSA included,
 * while seal, sealGroup and recoverPublicKey return null for such types. The random key-pair
 * method and recoverPublicKey log exceptions and return null; the other methods let exceptions
 * propagate.
 */
package com.alipay.mychain.sdk.tools.sign;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.tools.crypto.KeyLoder;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDigitalEnvelope;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECKeyPair;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECSignUtils;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2DigitalEnvelope;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2KeyPair;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2SignUtils;

import java.math.BigInteger;
import java.util.List;

public class KeyPairFactory {

    /**
     * 随机生成keyPair
     */
    public static AbstractKeyPair getMyKeyPair(SignTypeEnum signTypeEnum) {
        // The switch sits inside the try, so a null signTypeEnum, on which the switch throws
        // NullPointerException, is logged and yields null just like a failing constructor.
        try {
            switch (signTypeEnum) {
            case ECDSA:
                return new ECKeyPair();
            case SM3withSM2:
                return new SM2KeyPair();
            // RSA, the one remaining constant, also gets an ECDSA key pair here.
            default:
                return new ECKeyPair();
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * There is no try here, so a null type or a constructor exception reaches the caller.
     */
    public static AbstractKeyPair getMyKeyPair(SignTypeEnum signTypeEnum, BigInteger privateKey) {
        switch (signTypeEnum) {
        case ECDSA:
            return new ECKeyPair(privateKey);
        case SM3withSM2:
            return new SM2KeyPair(privateKey);
        default:
            return new ECKeyPair(privateKey);
        }
    }

    public static AbstractKeyPair getMyKeyPair(SignTypeEnum signTypeEnum, String privateKeyHex) {
        switch (signTypeEnum) {
        case ECDSA:
            return new ECKeyPair(privateKeyHex);
        case SM3withSM2:
            return new SM2KeyPair(privateKeyHex);
        default:
            return new ECKeyPair(privateKeyHex);
        }
    }

    /**
     * For RSA the empty default branch falls through, and the caller gets null instead of envelope
     * bytes.
     */
    public static byte[] seal(String hexPublicKey, byte[] plainText, SignTypeEnum signTypeEnum) {
        switch (signTypeEnum) {
        case ECDSA:
            return ECDigitalEnvelope.seal(hexPublicKey, plainText);
        case SM3withSM2:
            return SM2DigitalEnvelope.seal(hexPublicKey, plainText);
        default:
            //noting to do
        }
        return null;
    }

    /**
     * Same dispatch as seal, but it produces one ciphertext readable by the private key of each
     * listed public key.
     */
    public static byte[] sealGroup(List<String> hexPublicKeyList, byte[] plainText,
            SignTypeEnum signTypeEnum) {
        switch (signTypeEnum) {
        case ECDSA:
            return ECDigitalEnvelope.sealGroup(hexPublicKeyList, plainText);
        case SM3withSM2:
            return SM2DigitalEnvelope.sealGroup(hexPublicKeyList, plainText);
        default:
            //noting to do
        }
        return null;
    }

    //恢复公钥
    public static PublicKey recoverPublicKey(byte[] input, SignatureData signatureData,
            SignTypeEnum signTypeEnum) {
        try {
            // The signer's key is recovered as a BigInteger and turned by
            // KeyLoder.convertPublicKeyToFixedHexString into the hex form the SDK PublicKey is
            // built from; a failure in either step is logged and gives null.
            BigInteger publicKeyInBigInteger = null;
            switch (signTypeEnum) {
            case ECDSA:
                publicKeyInBigInteger = ECSignUtils.signedMessageToKey(input, signatureData);
                break;
            case SM3withSM2:
                publicKeyInBigInteger = SM2SignUtils.signedMessageToKey(input, signatureData);
                break;
            default:
                return null;
            }
            return new PublicKey(KeyLoder.convertPublicKeyToFixedHexString(publicKeyInBigInteger));
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

}
