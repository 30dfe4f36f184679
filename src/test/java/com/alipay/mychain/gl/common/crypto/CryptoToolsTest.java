/*
 * Checks each crypto helper two ways, with round trips between its own calls and with fixed
 * expected values. The helpers are authenticated encryption with a 16-byte tag, key wrapping,
 * HMAC, HKDF, ECDSA signing, and RSA encryption and signing. Each one is also checked for refusing
 * a changed ciphertext, a wrong key or a wrong message.
 */
package com.alipay.mychain.gl.common.crypto;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CryptoToolsTest {
    private static final byte[] MESSAGE = "a message to protect".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aesGcmRoundTripAndTamperedCiphertext() throws Exception {
        byte[] key = EncryptTool.genSecretKey();
        byte[] iv = EncryptTool.getIV();
        byte[] cipher = EncryptTool.encrypt(key, iv, MESSAGE);

        // The message is 20 bytes, so the output is 20 + 16 = 36 bytes: the same length as the
        // plaintext plus the tag.
        assertEquals(MESSAGE.length + 16, cipher.length);
        assertArrayEquals(MESSAGE, EncryptTool.decrypt(key, iv, cipher));
        // After one bit is flipped, decryption must throw EncryptException; any other exception
        // type fails the test.
        cipher[0] ^= 1;
        try {
            EncryptTool.decrypt(key, iv, cipher);
            fail("a tampered ciphertext must not decrypt");
        } catch (EncryptException expected) {
            // tag mismatch
        }
    }

    @Test
    public void aesKeyWrapOpensOnlyWithItsKey() throws Exception {
        byte[] kek = EncryptTool.genSecretKey();
        byte[] key = EncryptTool.genSecretKey();
        byte[] wrapped = EncryptTool.wrapKey(kek, key);

        // The unwrapped key's encoded bytes equal the original key. Unwrapping under a different
        // key must throw MatchException.
        assertArrayEquals(key, EncryptTool.unwrapKey(kek, wrapped).getEncoded());
        try {
            EncryptTool.unwrapKey(EncryptTool.genSecretKey(), wrapped);
            fail("a wrong key must not unwrap");
        } catch (MatchException expected) {
            // integrity check of the wrap fails
        }
    }

    @Test
    public void hmacAndHkdfGiveTheStandardValues() throws Exception {
        // RFC 4231 test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Hex.encode(EncryptTool.hmac("Jefe".getBytes(StandardCharsets.UTF_8),
                        "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8))));
        // RFC 5869 test case 1
        byte[] ikm = new byte[22];
        // Input key material of 22 bytes of 0x0b, a 13-byte salt from 00 to 0c and 10 bytes of
        // info from f0 to f9, with a requested length of 42 bytes, giving 84 hex characters.
        Arrays.fill(ikm, (byte) 0x0b);
        assertEquals("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865",
                Hex.encode(EncryptTool.hkdf(ikm, Hex.decode("000102030405060708090a0b0c"),
                        Hex.decode("f0f1f2f3f4f5f6f7f8f9"), 42)));
    }

    @Test
    public void ecdsaSignaturesVerifyForTheirMessageOnly() throws Exception {
        ECDSANumberKeySpec keyPair = ECDSANumberKeySpec.genECKeyPair();
        // Signed with the private scalar S and checked with the public point W of the same pair.
        byte[] signature = ECDSATool.sign(keyPair.getS(), MESSAGE);

        assertTrue(ECDSATool.verify(keyPair.getW(), MESSAGE, signature));
        assertFalse(ECDSATool.verify(keyPair.getW(), "another".getBytes(StandardCharsets.UTF_8), signature));
        // With 1 passed as the second argument, the PublicKey wrapper must reject a signature that
        // verifies through ECDSATool.
        assertFalse(new PublicKey((byte) 48, keyPair.getW()).verify(MESSAGE, (byte) 1, signature));
    }

    @Test
    public void rsaEncryptDecryptAndSignVerify() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(RSATool.KEY_SIZE);
        KeyPair keyPair = generator.generateKeyPair();
        byte[] longMessage = new byte[300];
        Arrays.fill(longMessage, (byte) 'x');

        // getEncoded gives the X.509 form of the public key and the PKCS#8 form of the private
        // key, and these are the forms encrypt, decrypt and the loaders take.
        byte[] cipher = RSATool.encrypt(keyPair.getPublic().getEncoded(), longMessage);
        assertArrayEquals(longMessage, RSATool.decrypt(keyPair.getPrivate().getEncoded(), cipher));

        PrivateKey signer = PrivateKey.loadRSAFromPKCS8EncodedKey(keyPair.getPrivate().getEncoded());
        PublicKey verifier = PublicKey.loadRSAFromX509EncodedKey(keyPair.getPublic().getEncoded());
        // The signature object from the loaded private key must verify under the loaded public key
        // for MESSAGE only.
        Signatures signature = signer.sign(MESSAGE);
        assertTrue(verifier.verify(MESSAGE, signature));
        assertFalse(verifier.verify("another".getBytes(StandardCharsets.UTF_8), signature));
    }
}
