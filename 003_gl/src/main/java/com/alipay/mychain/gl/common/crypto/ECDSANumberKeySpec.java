/*
 * Holds an EC key pair as raw big-endian integers (private scalar s and public point x, y) and
 * turns them into JCA ECPrivateKey and ECPublicKey objects on the curve from
 * ECDSATool.getECParameterSpec(). Values are normalized once in the constructor, and getW packs x
 * and y into one length-prefixed array that the static getPublicKey(byte[]) unpacks through
 * decodeW. Key factories are kept per thread, so calls share no factory state.
 */
package com.alipay.mychain.gl.common.crypto;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ECDSANumberKeySpec {

    private static final Logger logger = Logger.getLogger(ECDSANumberKeySpec.class.getName());

    public static final String ALGO_EC = "EC";
    /**
     * Each thread lazily gets its own KeyFactory on its first get(); if the EC algorithm is
     * missing, the error is logged and null is kept for that thread.
     */
    private static final ThreadLocal<KeyFactory> KFAC_EC = new ThreadLocal<KeyFactory>() {
        protected KeyFactory initialValue() {
            try {
                return KeyFactory.getInstance(ALGO_EC);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "EC Key Factory Algorithm NOT Found.", e);
            }
            return null;
        }
    };

    private final byte[] s;
    private final byte[] wx;
    private final byte[] wy;

    /**
     * 构造 ECDSA Key Pair 数值对，各数值先按无符号整数解析，再以 {@link BigInteger#toByteArray()}
     * 的补码形式统一规范化存储。
     */
    public ECDSANumberKeySpec(byte[] s, byte[] wx, byte[] wy) {
        // Parsing as unsigned and then calling toByteArray strips extra leading zeros and adds a
        // 0x00 sign byte when the top bit is set, e.g. {0x00, 0x05} becomes {0x05}, and a 32-byte
        // value starting with 0x80 becomes 33 bytes.
        s = new BigInteger(1, s).toByteArray();
        wx = new BigInteger(1, wx).toByteArray();
        wy = new BigInteger(1, wy).toByteArray();

        this.s = s;
        this.wx = wx;
        this.wy = wy;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this key spec.
     */
    public byte[] getS() {
        return s;
    }

    public byte[] getW() {
        // Rebuilt on every call as [length of x][x][y]; with a 33-byte x and a 32-byte y, the
        // result is 66 bytes starting with 0x21.
        return encodeXY(wx, wy);
    }

    public byte[] getWX() {
        return wx;
    }

    public byte[] getWY() {
        return wy;
    }
    
    public ECPrivateKey getPrivateKey() throws InvalidKeySpecException {
        return getPrivateKey(s);
    }

    public ECPublicKey getPublicKey() throws InvalidKeySpecException {
        return getPublicKey(wx, wy);
    }

    public static ECPrivateKey getPrivateKey(byte[] s) throws InvalidKeySpecException {
        KeyFactory kf = KFAC_EC.get();
        // Reading s as unsigned means the normalized form with a 0x00 sign byte and a raw 32-byte
        // value give the same scalar.
        ECPrivateKeySpec privKeySpec = new ECPrivateKeySpec(new BigInteger(1, s), ECDSATool.getECParameterSpec());
        return (ECPrivateKey) kf.generatePrivate(privKeySpec);
    }

    public static ECPublicKey getPublicKey(byte[] w) throws InvalidKeySpecException {
        byte[][] xy = decodeW(w);
        return ECDSANumberKeySpec.getPublicKey(xy[0], xy[1]);
    }

    public static ECPublicKey getPublicKey(byte[] x, byte[] y) throws InvalidKeySpecException {
        KeyFactory kf = KFAC_EC.get();
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(
                new ECPoint(new BigInteger(1, x), new BigInteger(1, y)),
                ECDSATool.getECParameterSpec());
        return (ECPublicKey) kf.generatePublic(pubKeySpec);
    }

    public static ECDSANumberKeySpec genECKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGO_EC);
        keyGen.initialize(ECDSATool.getECParameterSpec(), EncryptTool.getSecureRandom());

        KeyPair pair = keyGen.generateKeyPair();
        ECPrivateKey priv = (ECPrivateKey) pair.getPrivate();
        ECPublicKey pub = (ECPublicKey) pair.getPublic();
        // privKey Integer.
        BigInteger privS = new BigInteger(1, priv.getS().toByteArray());
        // pubKey is ECPoint, both x and y's Integer.
        BigInteger pubWX = new BigInteger(1, pub.getW().getAffineX().toByteArray());
        BigInteger pubWY = new BigInteger(1, pub.getW().getAffineY().toByteArray());
        // The constructor normalizes these arrays again, so the stored form matches specs built
        // from external bytes.
        return new ECDSANumberKeySpec(privS.toByteArray(), pubWX.toByteArray(), pubWY.toByteArray());
    }

    /**
     * 编码 ECDSA 的 x，y 坐标，使用可区分的向量长度信息。A length/value Scheme, the first byte is the length of x.
     *
     * @param x
     * @param y
     * @return The encoded bytes of [x, y].
     */
    public static byte[] encodeXY(byte[] x, byte[] y) {
        byte[] rtv = new byte[x.length + y.length + 1];
        int len = x.length;
        // Only the low eight bits of x's length are stored, so decoding relies on x being at most
        // 255 bytes.
        rtv[0] = (byte) (len & 0xFF);
        System.arraycopy(x, 0, rtv, 1, x.length);
        System.arraycopy(y, 0, rtv, 1 + x.length, y.length);
        return rtv;
    }

    /**
     * 解码 ECDSA 的 x，y 坐标，同 encoding 逻辑的反向。
     *
     * @param w
     * @return byte[][], byte[0] is x, byte[1] is y.
     */
    private static byte[][] decodeW(byte[] w) {
        if (w == null || w.length < 3) {// W 不为空且至少三字节
            throw new IllegalStateException("Encoded W for ECPublicKey is too short.");
        }
        // value of x;
        int len = w[0] & 0xFF; // which means [0-255], a leading byte above 127 is not read as negative.
        // If the length byte is larger than the number of bytes that follow, this copy throws
        // IndexOutOfBoundsException; every byte after x becomes y, so y can be empty.
        byte[] x = new byte[len];
        System.arraycopy(w, 1, x, 0, x.length);
        // value of y;
        byte[] y = new byte[w.length - x.length - 1];
        System.arraycopy(w, 1 + x.length, y, 0, y.length);

        byte[][] rtv = new byte[2][];
        rtv[0] = x;
        rtv[1] = y;
        return rtv;
    }
}
