/*
 * Encrypts and decrypts data with SM4 in GCM mode, using per-path keys derived with SM3 from a
 * random 16-byte master key, and wraps those keys with SM2. The usual flow is: generateMasterKey,
 * then deriveLogicKey for each path, then encryptData and decryptData, both of which call process.
 * A derived key can be wrapped by encryptLogicKey with a public key from
 * generatePubKeyFromPrivateKey, and unwrapped by decryptLogicKey with the matching private key.
 * The only shared state is the static SM3 hash instance, which is set once when the class loads.
 */
package com.alipay.mychain.sdk.crypto.schema;

import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.crypto.hash.IHash;
import com.alipay.mychain.sdk.crypto.keyoperator.Pkcs8KeyOperator;
import com.alipay.mychain.sdk.crypto.keypair.KeyTypeEnum;
import com.alipay.mychain.sdk.crypto.keypair.Keypair;
import com.alipay.mychain.sdk.crypto.pkeycipher.SM2PkeyCipherV1;

import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DataAuthCtrl {
    public static final int SM4_KEY_SIZE = 16;
    public static final int DEFAULT_IV_SIZE = 12;
    public static final int DEFAULT_TAG_SIZE = 16;
    /**
     * Used only by deriveLogicKey; it is assigned in the static block, so it is ready before any
     * static method runs.
     */
    private static IHash hash;

    static {
        Security.addProvider(new BouncyCastleProvider());
        hash = HashFactory.getHash(HashTypeEnum.SM3);
    }

    public static byte[] generateMasterKey() throws Exception {
        byte[] sk = new byte[SM4_KEY_SIZE];
        SecureRandom random = new SecureRandom();
        random.nextBytes(sk);
        return sk;
    }

    /**
     * Deterministic: the same master key and path always give the same key. For a 16-byte master
     * key and a 32-byte SM3 salt, the hashed input is 16+32+4 = 52 bytes, and the first 16 of the
     * 32 digest bytes become the SM4 key.
     */
    public static byte[] deriveLogicKey(byte[] masterKey, byte[] derivePathString) {
        // salt = H(derivePathString)
        byte[] salt = hash.hash(derivePathString);

        // logicKey = first SM4_KEY_SIZE bytes of H(masterKey || salt || counter)
        byte[] ct = {0,0,0,1};

        byte[] content = new byte[masterKey.length+salt.length+ct.length];
        System.arraycopy(masterKey, 0, content, 0, masterKey.length);
        System.arraycopy(salt, 0, content, masterKey.length, salt.length);
        System.arraycopy(ct, 0, content, (masterKey.length+salt.length), ct.length);

        byte[] hm = hash.hash(content);
        byte[] logicKey = new byte[SM4_KEY_SIZE];
        System.arraycopy(hm, 0, logicKey, 0, logicKey.length);

        // Clears the whole digest, including the 16 bytes that were not kept, before it goes out
        // of scope.
        for (int i = 0; i < hm.length; i++) {
            hm[i] = 0;
        }
        return logicKey;
    }

    public static byte[] encryptData(byte[] logicKey, byte[] plaintext) throws Exception {
        byte[] iv = new byte[DEFAULT_IV_SIZE];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);

        // The output layout is IV || ciphertext || tag; for example, a 10-byte plaintext gives
        // 12+10+16 = 38 bytes.
        byte[] resulttext = new byte[(iv.length + plaintext.length + DEFAULT_TAG_SIZE)];
        System.arraycopy(iv, 0, resulttext, 0, iv.length);
        int len = process(true, logicKey, iv, 0, iv.length, plaintext, 0, plaintext.length, resulttext, iv.length);
        // process counts the ciphertext plus the appended tag, so len must equal plaintext length
        // + 16.
        if (len != (resulttext.length - iv.length)) {
            throw new OutputLengthException("Output length invalid!");
        }
        return resulttext;
    }

    /**
     * 解密数据
     */
    public static byte[] decryptData(byte[] logicKey, byte[] ciphertext) throws Exception {
        // Expects the layout written by encryptData; inLen covers both the ciphertext and the tag.
        // Input shorter than 28 bytes makes the plaintext array size negative.
        int ivLen = DEFAULT_IV_SIZE;
        int inLen = ciphertext.length - ivLen;
        byte[] plaintext = new byte[ciphertext.length - DEFAULT_IV_SIZE - DEFAULT_TAG_SIZE];
        // The IV is taken from the first 12 bytes of the same buffer, and GCM checks the tag
        // during doFinal.
        int len = process(false, logicKey, ciphertext, 0, ivLen, ciphertext, ivLen, inLen, plaintext, 0);
        if (len != plaintext.length) {
            throw new OutputLengthException("Output length invalid!");
        }
        return plaintext;
    }

    public static byte[] generatePrivateKey() throws Exception {
        Keypair keypair = new Pkcs8KeyOperator().generate(KeyTypeEnum.KEY_SM2_PKCS8);
        return keypair.getPrivkeyEncoded();
    }

    public static byte[] generatePubKeyFromPrivateKey(byte[] sk) throws Exception {
        Keypair keypair = new Pkcs8KeyOperator().loadFromPrivkey(sk);
        return keypair.getPubkeyEncoded();
    }

    public static byte[] encryptLogicKey(byte[] pubkey, byte[] logicKey) throws Exception {
        Keypair keypair = new Keypair(pubkey);
        SM2PkeyCipherV1 sm2 = new SM2PkeyCipherV1(keypair);
        return sm2.encrypt(logicKey);
    }

    /**
     * The second argument is the SM2-wrapped key produced by encryptLogicKey, not a raw logic key.
     */
    public static byte[] decryptLogicKey(byte[] prikey, byte[] logicKey) throws Exception {
        Keypair keypair = new Pkcs8KeyOperator().loadFromPrivkey(prikey);
        SM2PkeyCipherV1 sm2 = new SM2PkeyCipherV1(keypair);
        return sm2.decrypt(logicKey);
    }

    /**
     * Builds a fresh SM4-GCM cipher on each call with a 128-bit tag and returns the total number
     * of bytes written to outbuf.
     */
    public static int process(boolean forEncrytion, byte[] secretkey, byte[] ivBuf, int ivOff, int ivLen,
            byte[] inbuf, int inOff, int inLen, byte[] outbuf, int outOff) throws Exception {

        byte[] iv = new byte[ivLen];
        System.arraycopy(ivBuf, ivOff, iv, 0, ivLen);

        GCMBlockCipher gcmBlockCipher = new GCMBlockCipher(new SM4Engine());
        KeyParameter keyParameter = new KeyParameter(secretkey);
        AEADParameters aeadParameters =
                new AEADParameters(keyParameter, DEFAULT_TAG_SIZE * 8, iv);

        gcmBlockCipher.reset();
        gcmBlockCipher.init(forEncrytion, aeadParameters);

        int len = gcmBlockCipher.processBytes(inbuf, inOff, inLen, outbuf, outOff);
        // doFinal writes after the bytes already produced; when encrypting it appends the tag, and
        // when decrypting it verifies the tag and fails on a mismatch.
        len += gcmBlockCipher.doFinal(outbuf, len + outOff);
        return len;
    }
}
