/*
 * Signs with a fresh sm2p256v1 key through the SM3withSM2 sign tool, verifies the signature, and
 * recovers the public key from it through KeyPairFactory.
 */
package com.alipay.mychain.sdk.tools.sign.sm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.tools.sign.ISignTool;
import com.alipay.mychain.sdk.tools.sign.KeyPairFactory;
import com.alipay.mychain.sdk.tools.sign.SignToolFactory;
import com.alipay.mychain.sdk.tools.sign.SignTypeEnum;
import com.alipay.mychain.sdk.tools.sign.SignatureData;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class SM2SignToolTest {

    @Test
    public void signsVerifiesAndRecoversTheKey() throws Exception {
        // The BouncyCastle provider is passed in directly, so none has to be registered first.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(ECNamedCurveTable.getParameterSpec("sm2p256v1"));
        KeyPair keys = generator.generateKeyPair();
        byte[] message = "deposit 100".getBytes(StandardCharsets.UTF_8);

        ISignTool tool = SignToolFactory.getSignToolByType(SignTypeEnum.SM3withSM2);
        byte[] sig = tool.sign(keys.getPrivate().getEncoded(), message);
        // The 65 bytes hold r in bytes 0–31, s in bytes 32–63 and a recovery byte at 64, split out
        // below.
        assertEquals(65, sig.length);
        // sign takes the encoded private key and verify takes the encoded public key. The next
        // call uses the overload that takes the PublicKey object.
        assertTrue(tool.verify(keys.getPublic().getEncoded(), message, sig));
        assertFalse(tool.verify(keys.getPublic(), "deposit 101".getBytes(StandardCharsets.UTF_8), sig));

        SignatureData signatureData = new SignatureData(sig[64], Arrays.copyOfRange(sig, 0, 32),
                Arrays.copyOfRange(sig, 32, 64));
        // The expected key comes from rebuilding the key pair from the private scalar S, which
        // gives the public key in KeyPairFactory's hex form.
        String expected = KeyPairFactory.getMyKeyPair(SignTypeEnum.SM3withSM2,
                ((ECPrivateKey) keys.getPrivate()).getS()).getHexStringPublicKey();
        assertEquals(new PublicKey(expected),
                KeyPairFactory.recoverPublicKey(message, signatureData, SignTypeEnum.SM3withSM2));
    }
}
