/*
 * Builds SM2 Keypair objects in two ways: generate makes a fresh key pair and loadFromPrivkey
 * rebuilds one from PKCS#8 private key bytes. Both pass through encode, which builds the X.509
 * public key bytes on the sm2p256v1 curve.
 */
package com.alipay.mychain.sdk.crypto.keyoperator;

import com.alipay.mychain.sdk.crypto.keypair.KeyTypeEnum;
import com.alipay.mychain.sdk.crypto.keypair.Keypair;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2KeyPair;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2SignUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

/**
 * Makes and loads SM2 key pairs with the private key as PKCS#8 DER and the public key as X.509
 * DER; the keys themselves come from {@link SM2KeyPair}.
 */
public class Pkcs8KeyOperator {

    /**
     * This single provider instance is passed directly to each KeyFactory call, so none of these
     * calls depends on the providers registered with the JVM.
     */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private static final String SM2_CURVE = "sm2p256v1";

    public Keypair generate(KeyTypeEnum keyType) throws Exception {
        // Any key type other than KEY_SM2_PKCS8 is refused with IllegalArgumentException before
        // any key is made.
        if (keyType != KeyTypeEnum.KEY_SM2_PKCS8) {
            throw new IllegalArgumentException("unsupported key type " + keyType);
        }
        return encode(new SM2KeyPair());
    }

    public Keypair loadFromPrivkey(byte[] privkey) throws Exception {
        // Only the private scalar D is passed on from the parsed key, and SM2KeyPair is rebuilt
        // from that value.
        ECPrivateKey key = (ECPrivateKey) KeyFactory.getInstance("EC", PROVIDER)
            .generatePrivate(new PKCS8EncodedKeySpec(privkey));
        return encode(new SM2KeyPair(key.getD()));
    }

    private static Keypair encode(SM2KeyPair keyPair) throws Exception {
        BigInteger publicKey = keyPair.getPublicKey();
        // The public key value is turned into a curve point with the sm2p256v1 parameters, and the
        // EC KeyFactory encodes it as X.509.
        byte[] pub = KeyFactory.getInstance("EC", PROVIDER).generatePublic(new ECPublicKeySpec(
            SM2SignUtils.publicKeyPoint(publicKey), ECNamedCurveTable.getParameterSpec(SM2_CURVE))).getEncoded();
        return new Keypair(pub, keyPair.getEcPrivateKey().getEncoded());
    }
}
