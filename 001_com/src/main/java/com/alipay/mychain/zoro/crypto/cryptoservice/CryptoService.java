/*
 * Turns a provider's raw ECDSA output into a 65-byte recoverable signature and passes RSA
 * decryption straight through to the provider. Each instance keeps the provider chosen by
 * getInstance, so a provider registered later is seen only by instances created later. ecdsaSign
 * splits the provider result into an X.509 public key and a DER signature. It then searches for
 * the recovery index that reproduces that key from the signature and the SHA-256 digest of the
 * message, and packs r, s and the index.
 */
package com.alipay.mychain.zoro.crypto.cryptoservice;

import com.alipay.mychain.zoro.crypto.AlgorithmService;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.ecdsa.ECDSASignature;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.NumericUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Logger;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.Arrays;

/**
 * CryptoService.
 */
public class CryptoService {
    private static final Logger logger = Logger.getLogger(CryptoService.class.getName());

    /**
     * Fixed byte length the code assumes for the X.509 public key that prefixes the provider's
     * output. A key of any other length is not detected here; it only shifts where the signature
     * is taken to start.
     */
    private static int PUBKEYENCDODEDLENGTH = 88;

    private CryptoServiceSpi cryptoServiceSpi;

    CryptoService(CryptoServiceSpi cryptoServiceSpi){
        this.cryptoServiceSpi = cryptoServiceSpi;
    }

    public static CryptoService getInstance() {
        CryptoServiceSpi sp = CryptoContext.getCryptoServiceSpi();
        if(null == sp){
            sp = CryptoServiceDefault.getInstance();
        }
        return new CryptoService(sp);
    }


    /**
     * RSA 2048 decrypt.
     *
     * @param keyName
     *            the key name
     * @param passwordCiphertext
     *            the password
     * @param ciphertext
     *            the ciphertext
     * @return the result
     * @throws CryptoException
     *             the crypto exception
     */
    public byte[] rsa2048Decrypt(byte[] keyName, byte[] passwordCiphertext, byte[] ciphertext) throws CryptoException {
        if (cryptoServiceSpi == null) {
            throw new CryptoException("Crypto Service Spi is null.");
        }

        return cryptoServiceSpi.rsa2048Decrypt(keyName, passwordCiphertext, ciphertext);
    }
    

    /**
     * ECDSA sign.
     *
     * @param keyName
     *            the key name
     * @param passwordCiphertext
     *            the password
     * @param message
     *            the message
     * @return result 65 byte[]:[32 byte r, 32 byte s, 1 byte v]
     * @throws CryptoException
     *             the crypto exception
     */
    public byte[] ecdsaSign(byte[] keyName, byte[] passwordCiphertext, byte[] message) throws CryptoException {
        if (cryptoServiceSpi == null) {
            throw new CryptoException("Crypto Service Spi is null.");
        }

        byte[] concatPubkeyDerSign;
        try {
            concatPubkeyDerSign = cryptoServiceSpi.ecdsaSign(keyName, passwordCiphertext, message);

            // Accepts only signature parts of 8 to 72 bytes after the key: a 159-byte result
            // passes with a 71-byte DER signature, while 95 or 161 bytes throw. That exception is
            // then wrapped by the catch below.
            if (concatPubkeyDerSign.length < (PUBKEYENCDODEDLENGTH + 8) || concatPubkeyDerSign.length > (PUBKEYENCDODEDLENGTH + 72)) {
                throw new CryptoException("The length of pubkey||signature return from cryptoServiceSpi is wrong.");
            }

            //Separate the public key and DER signature
            byte[] pubkeyInBytes = new byte[PUBKEYENCDODEDLENGTH];
            byte[] signDerInBytes = new byte[concatPubkeyDerSign.length - PUBKEYENCDODEDLENGTH];
            System.arraycopy(concatPubkeyDerSign, 0, pubkeyInBytes, 0, PUBKEYENCDODEDLENGTH);
            System.arraycopy(concatPubkeyDerSign, PUBKEYENCDODEDLENGTH, signDerInBytes, 0, concatPubkeyDerSign.length - PUBKEYENCDODEDLENGTH);

            //Use pubkeyInBytes to construct a public key
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pubkeyInBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            ECPublicKey pubkey = (ECPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);

            //decode DER-format signature into ECDSASignature
            ECDSASignature sig = ECDSASignature.decodeFromDER(signDerInBytes);

            BigInteger k = null;
            // Re-encodes the JCA key as an uncompressed point, 0x04 followed by X and Y. Dropping
            // the first byte and reading the rest as an unsigned integer gives the X||Y value that
            // recoverFromSignature returns.
            ECPublicKeyParameters bcecPublicKey = (ECPublicKeyParameters)ECUtil.generatePublicKeyParameter(pubkey);
            byte[] pubkeyEncode = bcecPublicKey.getQ().getEncoded(false);
            BigInteger x = new BigInteger(1, Arrays.copyOfRange(pubkeyEncode, 1, pubkeyEncode.length));
            byte[] hashMessage = AlgorithmService.sha256(message);

            // Tries recovery indices 0 to 3 in order and keeps the first whose recovered key
            // equals the provider's key. It must hash the message exactly as the provider did, or
            // no index matches and the method throws.
            int recId = -1;
            for (int i = 0; i < 4; i++) {
                k = ECSignUtils.recoverFromSignature(i, sig, hashMessage);
                if (k != null && k.equals(x)) {
                    recId = i;
                    break;
                }
            }
            if (recId == -1) {
                throw new CryptoException("Could not construct a recoverable key. This should never happen.");
            }
            // The last byte is the bare recovery index, 0 to 3, with no offset added.
            int headerByte = recId;
            byte v = (byte) headerByte;
            // r and s are left-padded to 32 bytes each, so the layout is always r at 0, s at 32
            // and v at 64.
            byte[] r = NumericUtils.toBytesPadded(sig.r, 32);
            byte[] s = NumericUtils.toBytesPadded(sig.s, 32);
            byte[] sigStream = new byte[65];
            System.arraycopy(r, 0,  sigStream, 0, 32);
            System.arraycopy(s, 0,  sigStream, 32, 32);
            sigStream[64] = v;
            return sigStream;

        } catch (Exception e) {
            throw new CryptoException("Signature fail", e);
        }
    }
}
