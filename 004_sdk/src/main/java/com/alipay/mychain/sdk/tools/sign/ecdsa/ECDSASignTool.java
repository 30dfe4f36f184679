/*
 * Signs and verifies ECDSA behind ISignTool as a lazily built singleton. The byte-array overloads
 * decode PKCS#8 or X.509 keys with a shared KeyFactory and delegate to the key-object overloads.
 * Signing goes through ECSignUtils and returns 65 bytes r|s|v, while verifying runs the shared
 * SHA256withECDSA Signature, first turning such 65-byte values into DER.
 */
package com.alipay.mychain.sdk.tools.sign.ecdsa;

import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.sign.AbstractKeyPair;
import com.alipay.mychain.sdk.tools.sign.ISignTool;
import com.alipay.mychain.sdk.tools.sign.KeyPairFactory;
import com.alipay.mychain.sdk.tools.sign.SignTypeEnum;
import com.alipay.mychain.sdk.tools.sign.SignatureData;

import com.alipay.mychain.zoro.crypto.ecdsa.ECDSASignature;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ECDSASignTool implements ISignTool {
    /**
     * Shared by every verify call; initVerify, update and verify must run under one lock, hence
     * the synchronized methods. A failed lookup is logged and leaves it null.
     */
    private Signature   signature;

    /**
     * Shared by both key loaders, which are synchronized for it.
     */
    private KeyFactory  keyFactory;

    private static final Provider PROVIDER = new BouncyCastleProvider();

    /**
     * The keys are on secp256k1, which the JDK's own EC provider no longer serves (JDK 16 and
     * later), so signature and key factory come from bouncycastle.
     */
    private ECDSASignTool() {
        try {
            signature = Signature.getInstance("SHA256withECDSA", PROVIDER);
        } catch (NoSuchAlgorithmException e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        try {
            keyFactory = KeyFactory.getInstance("EC", PROVIDER);
        } catch (NoSuchAlgorithmException e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialization builds it once
     * even under concurrent calls.
     */
    private static class SingletonHolder {
        /**
         * 单例对象实例
         */
        public static final ECDSASignTool INSTANCE = new ECDSASignTool();
    }

    public static ECDSASignTool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public SignTypeEnum getSignType() {
        return SignTypeEnum.ECDSA;
    }

    @Override
    public byte[] sign(byte[] pkcs8PrivateKey, byte[] message) {
        try {
            // Key-spec parse errors become SDK_INVALID_PRIVATE_KEY; the decoded key then takes the
            // 65-byte signing path.
            return sign(loadPrivateKeyFromPKCS8(pkcs8PrivateKey), message);
        } catch (InvalidKeySpecException e) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PRIVATE_KEY,
                "invalid key:" + e.getMessage(), e);
        }
    }

    @Override
    public boolean verify(byte[] x509PublicKey, byte[] message, byte[] signValue) {
        // Any failure is wrapped as SDK_SIGN_TOOL_VERIFY_ERROR, and an SDK exception from the
        // inner verify is wrapped a second time.
        try {
            ECPublicKey publicKey = loadPublicKeyFromX509(x509PublicKey);
            return verify(publicKey, message, signValue);
        } catch (Exception e) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_SIGN_TOOL_VERIFY_ERROR,
                e.getMessage(), e);
        }
    }

    /**
     * 对交易内容进行签名
     *
     * @param privateKey 发送方私钥.
     * @param message    待签名数据.
     * @return 签名
     */
    @Override
    public byte[] sign(PrivateKey privateKey, byte[] message) {

        //将签名换成标准格式,65字节 前64字节[r-32,s-32]，后一个字节v

        if (!(privateKey instanceof ECPrivateKey))
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PRIVATE_KEY,
                "privateKey not instanceof ECPrivateKey");

        // Only the scalar S is taken from the JCA key, and ECKeyPair and ECSignUtils do the
        // signing, so the shared Signature stays untouched and this method needs no lock.
        AbstractKeyPair keyPair = KeyPairFactory.getMyKeyPair(SignTypeEnum.ECDSA,
            ((ECPrivateKey) privateKey).getS());

        SignatureData signatureData = ECSignUtils.signMessage(message, keyPair);

        byte v = signatureData.getV();

        byte[] r = signatureData.getR();

        byte[] s = signatureData.getS();

        // Bytes 0-31 hold r, 32-63 hold s and byte 64 holds v; exactly 32 bytes of r and of s are
        // copied.
        byte[] sig = new byte[65];

        System.arraycopy(r, 0, sig, 0, 32); //r- 32字节

        System.arraycopy(s, 0, sig, 32, 32);//s- 32字节

        //The recovery id
        sig[64] = v;

        return sig;
    }

    /**
     * 验证签名. A 65-byte r|s|v signature, the form sign returns, is checked as the DER form of its r
     * and s, which the signature expects.
     */
    @Override
    public synchronized boolean verify(PublicKey publicKey, byte[] message, byte[] signValue) {
        try {
            // r and s are read as unsigned big-endian numbers, and v at index 64 is dropped.
            // Signatures of any other length go to the Signature unchanged, so they must already
            // be DER.
            if (signValue != null && signValue.length == 65) {
                signValue = new ECDSASignature(new BigInteger(1, Arrays.copyOfRange(signValue, 0, 32)),
                    new BigInteger(1, Arrays.copyOfRange(signValue, 32, 64))).encodeToDER();
            }
            // initVerify re-keys the shared Signature, which clears state from earlier calls. A
            // mismatch returns false, while a malformed signature throws and is wrapped.
            signature.initVerify(publicKey);
            signature.update(message);
            return signature.verify(signValue);
        } catch (Exception e) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_SIGN_TOOL_VERIFY_ERROR,
                e.getMessage(), e);
        }
    }

    /**
     * Malformed PKCS#8 input throws InvalidKeySpecException, which sign turns into an SDK
     * exception.
     */
    public synchronized ECPrivateKey loadPrivateKeyFromPKCS8(byte[] pkcs8PrivateKey)
                                                                                     throws InvalidKeySpecException {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(pkcs8PrivateKey);
        return (ECPrivateKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
    }

    public synchronized ECPublicKey loadPublicKeyFromX509(byte[] x509PublicKey)
                                                                               throws InvalidKeySpecException {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(x509PublicKey);
        return (ECPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
    }
}
