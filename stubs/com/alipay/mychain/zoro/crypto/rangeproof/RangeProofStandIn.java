/*
 * Stand-in for the native library bulletproof_m_jni (the natives of NativeRangeProof). The C
 * library stubs/native/bulletproof_m_jni.c, built by the Maven build, hands every call of a native
 * the project calls to the static method of the same name here.
 *
 * Pedersen commitments C = r*G + v*H on curve25519 (Weierstrass form, prime-order subgroup):
 * G is the curve's base point, H a hash-derived point nobody knows the logarithm of. A point is
 * 32 bytes: x big-endian with the parity of y in the top bit; the identity is 32 bytes of 0xFF.
 * Blind factors are 32-byte big-endian scalars modulo the group order.
 *
 * THE RANGE PROOF HERE IS NOT ZERO-KNOWLEDGE. A proof is, per commitment, its opening
 * r(32) || v(8, unsigned big-endian); verify checks that each commitment opens to its v, and
 * 0 <= v < 2^64 holds by the 8-byte width. It keeps the callers' sizes and codes only.
 */
package com.alipay.mychain.zoro.crypto.rangeproof;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public final class RangeProofStandIn {

    private static final X9ECParameters PARAMS = CustomNamedCurves.getByName("curve25519");
    private static final ECCurve CURVE = PARAMS.getCurve();
    private static final BigInteger ORDER = PARAMS.getN();
    private static final ECPoint G = PARAMS.getG();
    private static final ECPoint H = deriveH();
    private static final int SIZE = 32;
    private static final int OPENING_SIZE = SIZE + 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    private RangeProofStandIn() {
    }

    /** Hash-and-increment onto the curve, then clear the cofactor. */
    private static ECPoint deriveH() {
        try {
            for (int i = 0; ; i++) {
                byte[] x = MessageDigest.getInstance("SHA-256")
                        .digest(("pedersen-H-" + i).getBytes(StandardCharsets.UTF_8));
                x[0] &= 0x7F;
                byte[] compressed = new byte[SIZE + 1];
                compressed[0] = 0x02;
                System.arraycopy(x, 0, compressed, 1, SIZE);
                try {
                    ECPoint h = CURVE.decodePoint(compressed).multiply(PARAMS.getH()).normalize();
                    if (!h.isInfinity()) {
                        return h;
                    }
                } catch (IllegalArgumentException notOnCurve) {
                    // next candidate
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] encode(ECPoint p) {
        byte[] out = new byte[SIZE];
        if (p.isInfinity()) {
            Arrays.fill(out, (byte) 0xFF);
            return out;
        }
        ECPoint n = p.normalize();
        byte[] x = n.getAffineXCoord().getEncoded();
        System.arraycopy(x, x.length - SIZE, out, 0, SIZE);
        if (n.getAffineYCoord().testBitZero()) {
            out[0] |= (byte) 0x80;
        }
        return out;
    }

    /** @return the point, or null when the bytes are not one */
    private static ECPoint decode(byte[] b) {
        if (b == null || b.length != SIZE) {
            return null;
        }
        boolean identity = true;
        for (byte x : b) {
            identity &= x == (byte) 0xFF;
        }
        if (identity) {
            return CURVE.getInfinity();
        }
        byte[] compressed = new byte[SIZE + 1];
        compressed[0] = (byte) ((b[0] & 0x80) != 0 ? 0x03 : 0x02);
        System.arraycopy(b, 0, compressed, 1, SIZE);
        compressed[1] &= 0x7F;
        try {
            return CURVE.decodePoint(compressed);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static BigInteger scalar(byte[] b) {
        return b == null || b.length != SIZE ? null : new BigInteger(1, b).mod(ORDER);
    }

    private static void putScalar(byte[] out, BigInteger s) {
        byte[] raw = s.toByteArray();
        int len = Math.min(raw.length, SIZE);
        Arrays.fill(out, 0, SIZE, (byte) 0);
        System.arraycopy(raw, raw.length - len, out, SIZE - len, len);
    }

    private static ECPoint commit(BigInteger r, long v) {
        BigInteger value = new BigInteger(Long.toUnsignedString(v));
        return G.multiply(r).add(H.multiply(value));
    }

    /** Sum of the first n points of pos minus the first n points of neg; null on bad input. */
    private static ECPoint sumPoints(byte[][] pos, int nPos, byte[][] neg, int nNeg) {
        if (!fits(pos, nPos) || !fits(neg, nNeg)) {
            return null;
        }
        ECPoint sum = CURVE.getInfinity();
        for (int i = 0; i < nPos; i++) {
            ECPoint p = decode(pos[i]);
            if (p == null) {
                return null;
            }
            sum = sum.add(p);
        }
        for (int i = 0; i < nNeg; i++) {
            ECPoint p = decode(neg[i]);
            if (p == null) {
                return null;
            }
            sum = sum.subtract(p);
        }
        return sum;
    }

    /** A null array is allowed only with a count of 0. */
    private static boolean fits(Object[] array, int n) {
        return n >= 0 && (n == 0 || (array != null && array.length >= n));
    }

    public static int nativeBlindFactorGenerate(byte[] out) {
        if (out == null || out.length != SIZE) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        BigInteger r;
        do {
            r = new BigInteger(ORDER.bitLength(), RANDOM);
        } while (r.signum() == 0 || r.compareTo(ORDER) >= 0);
        putScalar(out, r);
        return NativeRangeProof.RET_SUCCESS;
    }

    public static int nativeBlindFactorsSum(byte[] out, byte[][] pos, int nPos, byte[][] neg, int nNeg) {
        if (out == null || out.length != SIZE || !fits(pos, nPos) || !fits(neg, nNeg)) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        BigInteger sum = BigInteger.ZERO;
        for (int i = 0; i < nPos + nNeg; i++) {
            BigInteger s = scalar(i < nPos ? pos[i] : neg[i - nPos]);
            if (s == null) {
                return NativeRangeProof.RET_ERROR_BAD_INPUT;
            }
            sum = i < nPos ? sum.add(s) : sum.subtract(s);
        }
        putScalar(out, sum.mod(ORDER));
        return NativeRangeProof.RET_SUCCESS;
    }

    public static int nativePedersenCommitGenerate(byte[] out, byte[] blind, long v) {
        BigInteger r = scalar(blind);
        if (out == null || out.length != SIZE || r == null) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        System.arraycopy(encode(commit(r, v)), 0, out, 0, SIZE);
        return NativeRangeProof.RET_SUCCESS;
    }

    public static int nativePedersenCommitVerify(byte[] c, byte[] blind, long v) {
        BigInteger r = scalar(blind);
        ECPoint p = decode(c);
        if (r == null || p == null) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        return commit(r, v).equals(p) ? NativeRangeProof.RET_VERIFY_PASS : NativeRangeProof.RET_VERIFY_FAIL;
    }

    public static int nativePedersenCommitsSumIsZero(byte[][] pos, int nPos, byte[][] neg, int nNeg) {
        ECPoint sum = sumPoints(pos, nPos, neg, nNeg);
        if (sum == null) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        return sum.isInfinity() ? NativeRangeProof.RET_YES : NativeRangeProof.RET_NO;
    }

    public static int nativePedersenCommitsSum(byte[] out, byte[][] pos, int nPos, byte[][] neg, int nNeg) {
        ECPoint sum = sumPoints(pos, nPos, neg, nNeg);
        if (out == null || out.length != SIZE || sum == null) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        System.arraycopy(encode(sum), 0, out, 0, SIZE);
        return NativeRangeProof.RET_SUCCESS;
    }

    public static int nativeGetProofLength(int n) {
        if (n < 1 || n > NativeRangeProof.MAX_PROOF_COMMITS) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        return n * OPENING_SIZE;
    }

    public static int nativeBulletProofGenerate(byte[] proof, byte[] blind, long v) {
        return nativeBulletProofBatchGenerate(proof, new byte[][] {blind}, new long[] {v}, 1);
    }

    public static int nativeBulletProofVerify(byte[] proof, byte[] c) {
        return nativeBulletProofBatchVerify(proof, new byte[][] {c}, 1);
    }

    public static int nativeBulletProofBatchGenerate(byte[] proof, byte[][] blinds, long[] values, int n) {
        int len = nativeGetProofLength(n);
        if (len < 0 || proof == null || proof.length != len || !fits(blinds, n)
                || values == null || values.length < n) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        ByteBuffer buf = ByteBuffer.wrap(proof);
        for (int i = 0; i < n; i++) {
            BigInteger r = scalar(blinds[i]);
            if (r == null) {
                return NativeRangeProof.RET_ERROR_BAD_INPUT;
            }
            byte[] rb = new byte[SIZE];
            putScalar(rb, r);
            buf.put(rb).putLong(values[i]);
        }
        return NativeRangeProof.RET_SUCCESS;
    }

    public static int nativeBulletProofBatchVerify(byte[] proof, byte[][] commits, int n) {
        int len = nativeGetProofLength(n);
        if (len < 0 || proof == null || proof.length != len || !fits(commits, n)) {
            return NativeRangeProof.RET_ERROR_BAD_INPUT;
        }
        ByteBuffer buf = ByteBuffer.wrap(proof);
        boolean ok = true;
        for (int i = 0; i < n; i++) {
            byte[] rb = new byte[SIZE];
            buf.get(rb);
            long v = buf.getLong();
            ECPoint c = decode(commits[i]);
            if (c == null) {
                return NativeRangeProof.RET_ERROR_BAD_INPUT;
            }
            // Unlike a Bulletproof, which reveals neither the blind factor nor the value, this
            // check reads both from the proof, so anyone holding a proof learns the committed
            // value.
            ok &= commit(scalar(rb), v).equals(c);
        }
        return ok ? NativeRangeProof.RET_VERIFY_PASS : NativeRangeProof.RET_VERIFY_FAIL;
    }
}
