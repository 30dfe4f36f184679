/*
 * Signs and verifies with SM2 through SM2SignUtils, behind a singleton created on first use. The
 * byte-array overloads parse PKCS#8 or X.509 bytes with the one shared KeyFactory under the
 * instance lock, then pass the resulting key to the key overloads. Signing produces r | s | v, and
 * verifying checks only r and s.
 */
package com.alipay.mychain.sdk.tools.sign.sm2;

import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.sign.ISignTool;
import com.alipay.mychain.sdk.tools.sign.SignTypeEnum;
import com.alipay.mychain.sdk.tools.sign.SignatureData;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 sign tool. A signature is 65 bytes r(32) | s(32) | v, as the ECDSA tool gives, over
 * SM3(message) (SM2SignUtils).
 */
public class SM2SignTool implements ISignTool {

    /**
     * Created once in the constructor; when the provider has no EC factory the error is only
     * logged.
     */
    private KeyFactory keyFactory;

    private SM2SignTool() {
        try {
            keyFactory = KeyFactory.getInstance("EC", SM2KeyPair.PROVIDER);
        } catch (NoSuchAlgorithmException e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The holder class is initialized, and the instance built, only on the first getInstance call,
     * and class initialization runs it once.
     */
    private static class SingletonHolder {
        public static final SM2SignTool INSTANCE = new SM2SignTool();
    }

    public static SM2SignTool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public SignTypeEnum getSignType() {
        return SignTypeEnum.SM3withSM2;
    }

    @Override
    public synchronized byte[] sign(byte[] pkcs8PrivateKey, byte[] message) {
        try {
            return sign(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(pkcs8PrivateKey)), message);
        } catch (InvalidKeySpecException e) {
            // A key the factory cannot parse becomes an SDK exception with the invalid-private-key
            // code; verify uses the verify-error code instead.
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PRIVATE_KEY,
                "invalid key:" + e.getMessage(), e);
        }
    }

    @Override
    public synchronized boolean verify(byte[] x509PublicKey, byte[] message, byte[] signValue) {
        try {
            return verify(keyFactory.generatePublic(new X509EncodedKeySpec(x509PublicKey)), message, signValue);
        } catch (InvalidKeySpecException e) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_SIGN_TOOL_VERIFY_ERROR,
                e.getMessage(), e);
        }
    }

    @Override
    public byte[] sign(PrivateKey privateKey, byte[] message) {
        if (!(privateKey instanceof ECPrivateKey)) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PRIVATE_KEY,
                "privateKey not instanceof ECPrivateKey");
        }
        // signMessage hashes with SM3 first, unlike SM2KeyPair.sign, which signs its input as it
        // is.
        SignatureData signatureData = SM2SignUtils.signMessage(message,
            new SM2KeyPair(((ECPrivateKey) privateKey).getS()));
        byte[] sig = new byte[65];
        // r and s come padded to 32 bytes, so they fill fixed slots: r at 0..31, s at 32..63 and v
        // at 64.
        System.arraycopy(signatureData.getR(), 0, sig, 0, 32);
        System.arraycopy(signatureData.getS(), 0, sig, 32, 32);
        sig[64] = signatureData.getV();
        return sig;
    }

    /**
     * Checks the r and s of a 65-byte (or 64-byte, without v) signature against the key.
     */
    @Override
    public boolean verify(PublicKey publicKey, byte[] message, byte[] signValue) {
        // Bad input throws instead of returning false; bytes past the 64th, such as v, are not
        // read.
        if (!(publicKey instanceof ECPublicKey) || signValue == null || signValue.length < 64) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_SIGN_TOOL_VERIFY_ERROR,
                "need an EC public key and a signature of at least 64 bytes");
        }
        java.security.spec.ECPoint w = ((ECPublicKey) publicKey).getW();
        // The JCA point is rebuilt on the Bouncy Castle SM2 curve that verifyMessage works with.
        ECPoint q = SM2SignUtils.CURVE.getCurve().createPoint(w.getAffineX(), w.getAffineY());
        return SM2SignUtils.verifyMessage(message, new BigInteger(1, Arrays.copyOfRange(signValue, 0, 32)),
            new BigInteger(1, Arrays.copyOfRange(signValue, 32, 64)), q);
    }
}
