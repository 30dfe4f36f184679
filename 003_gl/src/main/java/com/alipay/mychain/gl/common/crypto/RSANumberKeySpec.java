/*
 * Keeps an RSA modulus and two exponents as unsigned big-endian bytes, and packs the modulus with
 * one exponent into a length-prefixed blob with encodeXY. It also turns such blobs, or raw arrays,
 * back into JDK RSA keys. decodeW is the inverse of encodeXY and feeds the static getPrivateKey
 * and getPublicKey overloads, which RSATool.sign and RSATool.verify call. genRSAKeyPair fills a
 * new instance from a freshly generated KEY_SIZE key pair.
 */
package com.alipay.mychain.gl.common.crypto;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class RSANumberKeySpec {

    private static final Logger logger = Logger.getLogger(RSANumberKeySpec.class.getName());

    public static final String ALGO_RSA = "RSA";
    /**
     * Each thread gets one KeyFactory, created on its first get; if RSA is unavailable the failure
     * is logged and that thread's factory is null.
     */
    private static final ThreadLocal<KeyFactory> KFAC_RSA = new ThreadLocal<KeyFactory>() {
        @Override
        protected KeyFactory initialValue() {
            try {
                return KeyFactory.getInstance(ALGO_RSA);
            } catch (NoSuchAlgorithmException e) {
                RSANumberKeySpec.logger.log(Level.SEVERE, "RSA Key Factory Algorithm NOT Found.", e);
                return null;
            }
        }
    };

    private final byte[] n;
    private final byte[] e;
    private final byte[] d;

    /**
     * @param n modulus.
     * @param e private exponent.
     * @param d public exponent.
     */
    public RSANumberKeySpec(byte[] n, byte[] e, byte[] d) {
        // Reading the bytes as positive and serializing them again trims surplus leading zeros,
        // leaving at most the single zero byte BigInteger needs when the top bit is set.
        n = new BigInteger(1, n).toByteArray();
        e = new BigInteger(1, e).toByteArray();
        d = new BigInteger(1, d).toByteArray();

        this.n = n;
        this.e = e;
        this.d = d;
    }

    public byte[] getPrivateKeyEncode() {
        return encodeXY(n, e);
    }

    public byte[] getPublicKeyEncode() {
        return encodeXY(n, d);
    }

    public static RSAPrivateKey getPrivateKey(byte[] priavteKeyEncode)
        throws InvalidKeySpecException {
        byte[][] params = decodeW(priavteKeyEncode);
        return getPrivateKey(params[0], params[1]);
    }

    public static RSAPrivateKey getPrivateKey(byte[] n, byte[] e)
        throws InvalidKeySpecException {
        KeyFactory kf = KFAC_RSA.get();
        // Signum 1 treats the bytes as unsigned, so the same value results whether or not
        // toByteArray added a leading zero.
        RSAPrivateKeySpec privKeySpec = new RSAPrivateKeySpec(new BigInteger(1, n),
            new BigInteger(1, e));
        return (RSAPrivateKey) kf.generatePrivate(privKeySpec);
    }

    public static RSAPublicKey getPublicKey(byte[] publicKeyEncode) throws InvalidKeySpecException {
        byte[][] params = decodeW(publicKeyEncode);
        return getPublicKey(params[0], params[1]);
    }

    public static RSAPublicKey getPublicKey(byte[] n, byte[] d)
        throws InvalidKeySpecException {
        KeyFactory kf = KFAC_RSA.get();
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(1, n),
            new BigInteger(1, d));
        return (RSAPublicKey) kf.generatePublic(publicKeySpec);
    }

    public RSAPrivateKey getPrivateKey()
        throws InvalidKeySpecException {
        return getPrivateKey(n, e);
    }

    public RSAPublicKey getPublicKey()
        throws InvalidKeySpecException {
        return getPublicKey(n, d);
    }

    public static RSANumberKeySpec genRSAKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGO_RSA);
        keyGen.initialize(RSATool.KEY_SIZE);
        KeyPair pair = keyGen.generateKeyPair();

        RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();

        return new RSANumberKeySpec(priv.getModulus().toByteArray(), priv.getPrivateExponent().toByteArray(),
            pub.getPublicExponent().toByteArray());
    }

    // Layout: 2-byte little-endian length of x, then x, then y.
    public static byte[] encodeXY(byte[] x, byte[] y) {
        // Worked example: a 2048-bit modulus serializes to 257 bytes (0x0101), so rtv[0] and
        // rtv[1] are both 0x01 and the result is 2 + 257 + y.length bytes. An x longer than 65535
        // bytes throws instead.
        byte[] rtv = new byte[x.length + y.length + 2];
        int len = x.length;
        if (len > 0xffff)
            throw new RuntimeException("unsupport private key");

        rtv[0] = (byte) ((len >>> 0) & 0xff);
        rtv[1] = (byte) ((len >>> 8) & 0xff);
        System.arraycopy(x, 0, rtv, 2, x.length);
        System.arraycopy(y, 0, rtv, 2 + x.length, y.length);
        return rtv;
    }

    private static byte[][] decodeW(byte[] w) {
        // At least the two length bytes and one data byte are required.
        if ((w == null) || (w.length < 3))
            throw new IllegalStateException("Encoded W for RSAPublicKey is too short.");

        // A length prefix larger than the bytes that follow makes arraycopy throw
        // IndexOutOfBoundsException; whatever follows x, possibly nothing, becomes y.
        int len = (((w[0] & 0xff) << 0) | ((w[1] & 0xff) << 8));
        byte[] x = new byte[len];
        System.arraycopy(w, 2, x, 0, x.length);

        byte[] y = new byte[w.length - x.length - 2];
        System.arraycopy(w, 2 + x.length, y, 0, y.length);

        byte[][] rtv = new byte[2][];
        rtv[0] = x;
        rtv[1] = y;
        return rtv;
    }


}
