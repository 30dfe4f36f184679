package com.alipay.mychain.sdk.tools.sign.sm2;

import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.AbstractKeyPair;
import com.alipay.mychain.sdk.tools.sign.SignatureData;
import com.alipay.mychain.zoro.crypto.ecdsa.NumericUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;

/**
 * SM2 signatures (GB/T 32918.2 equations on the sm2p256v1 curve) over e = SM3(message). The
 * signer's Z value is left out of e, so that the public key can be recovered from a signature and
 * its recovery id v (bit 0: parity of y1, bit 1: x1 is r - e + n).
 */
public class SM2SignUtils {

    /**
     * Bouncy Castle's custom sm2p256v1 curve. Every point and scalar in this class is on it.
     */
    private static final X9ECParameters CURVE_PARAMS = CustomNamedCurves.getByName("sm2p256v1");

    public static final ECDomainParameters CURVE = new ECDomainParameters(CURVE_PARAMS.getCurve(),
            CURVE_PARAMS.getG(), CURVE_PARAMS.getN(), CURVE_PARAMS.getH());

    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] sm3(byte[] message) {
        return HashToolFactory.getHashToolByType(HashTypeEnum.SM3).hash(message);
    }

    /**
     * Signs SM3(message) with an SM2 key pair; v is the recovery id.
     */
    public static SignatureData signMessage(byte[] message, AbstractKeyPair keyPair) {
        return signHash(sm3(message), keyPair.getPrivateKey());
    }

    /**
     * Signs a hash the caller made, as it is; v is the recovery id.
     */
    static SignatureData signHash(byte[] hash, BigInteger d) {
        BigInteger n = CURVE.getN();
        BigInteger e = new BigInteger(1, hash);
        while (true) {
            // k is uniform in [1, n-1] by rejection: draws of 0, or of n and above, are redrawn.
            BigInteger k = new BigInteger(n.bitLength(), RANDOM);
            if (k.signum() == 0 || k.compareTo(n) >= 0) {
                continue;
            }
            ECPoint p1 = new FixedPointCombMultiplier().multiply(CURVE.getG(), k).normalize();
            BigInteger x1 = p1.getAffineXCoord().toBigInteger();
            // r = (e + x1) mod n. r = 0 and r + k = n are retried, as the standard requires.
            BigInteger r = e.add(x1).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            // s = (1 + d)^-1 * (k - r*d) mod n. modInverse throws when d + 1 is a multiple of n.
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() == 0) {
                continue;
            }
            // Bit 1 is rare. x1 is below the field prime but may reach n, and then r - e alone
            // gives x1 - n.
            int v = (p1.getAffineYCoord().testBitZero() ? 1 : 0) | (x1.compareTo(n) >= 0 ? 2 : 0);
            return new SignatureData((byte) v, NumericUtils.toBytesPadded(r, 32),
                    NumericUtils.toBytesPadded(s, 32));
        }
    }

    /**
     * True when r|s is a valid SM2 signature of SM3(message) by the public key X || Y.
     */
    public static boolean verifyMessage(byte[] message, BigInteger r, BigInteger s, ECPoint publicKey) {
        BigInteger n = CURVE.getN();
        // r and s must each lie in [1, n-1].
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint p1 = ECAlgorithms.sumOfTwoMultiplies(CURVE.getG(), s, publicKey, t).normalize();
        if (p1.isInfinity()) {
            return false;
        }
        // e is computed here, so callers pass the message, not its hash.
        BigInteger e = new BigInteger(1, sm3(message));
        // Accepts when (e + x1) mod n equals r, with x1 taken from s*G + t*P.
        return e.add(p1.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    /**
     * Recovers the signer's public key (X || Y as an unsigned integer) from a message and a
     * signature whose v is the recovery id 0..3.
     */
    public static BigInteger signedMessageToKey(byte[] message, SignatureData signatureData) throws SignatureException {
        byte[] rBytes = signatureData.getR();
        byte[] sBytes = signatureData.getS();
        int recId = signatureData.getV();
        if (rBytes == null || rBytes.length != 32 || sBytes == null || sBytes.length != 32
                || recId < 0 || recId > 3) {
            throw new SignatureException("r and s must be 32 bytes each and v 0..3");
        }
        BigInteger n = CURVE.getN();
        BigInteger r = new BigInteger(1, rBytes);
        BigInteger s = new BigInteger(1, sBytes);
        BigInteger t = r.add(s).mod(n);
        if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0
                || t.signum() == 0) {
            throw new SignatureException("r or s out of range");
        }
        BigInteger e = new BigInteger(1, sm3(message));
        // Undoes r = (e + x1) mod n. Bit 1 of v adds back the n that the mod took off.
        BigInteger x1 = r.subtract(e).mod(n);
        if ((recId & 2) != 0) {
            x1 = x1.add(n);
        }
        ECPoint p1;
        try {
            // 33 bytes leave byte 0 free for the SEC 1 prefix: 0x02 for even y, 0x03 for odd.
            // decodePoint throws when no curve point has this x.
            byte[] compressed = NumericUtils.toBytesPadded(x1, 33);
            compressed[0] = (byte) ((recId & 1) == 1 ? 0x03 : 0x02);
            p1 = CURVE.getCurve().decodePoint(compressed);
        } catch (IllegalArgumentException ex) {
            throw new SignatureException("Could not recover public key from signature.");
        }
        // s*G + t*P = P1, so P = (P1 - s*G) / t
        ECPoint q = p1.subtract(CURVE.getG().multiply(s)).multiply(t.modInverse(n)).normalize();
        if (q.isInfinity()) {
            throw new SignatureException("Could not recover public key from signature.");
        }
        // The uncompressed form is 0x04 | X | Y; the prefix is dropped. Leading zero bytes of X
        // are lost in the integer, and publicKeyPoint pads them back.
        byte[] encoded = q.getEncoded(false);
        return new BigInteger(1, Arrays.copyOfRange(encoded, 1, encoded.length));
    }

    /**
     * Public key of a private scalar as the unsigned integer of X || Y.
     */
    public static BigInteger publicKeyFromPrivate(BigInteger privateKey) {
        byte[] encoded = publicPointFromPrivate(privateKey).getEncoded(false);
        return new BigInteger(1, Arrays.copyOfRange(encoded, 1, encoded.length));
    }

    private static ECPoint publicPointFromPrivate(BigInteger privateKey) {
        // The scalar is reduced mod n first, so d and d + n give the same key.
        return new FixedPointCombMultiplier().multiply(CURVE.getG(), privateKey.mod(CURVE.getN())).normalize();
    }

    /**
     * The curve point of a public key given as the unsigned integer of X || Y.
     */
    public static ECPoint publicKeyPoint(BigInteger publicKey) {
        // Pads to 64 bytes so that an X with leading zero bytes still splits at byte 32.
        byte[] xy = NumericUtils.toBytesPadded(publicKey, 64);
        return CURVE.getCurve().createPoint(new BigInteger(1, Arrays.copyOfRange(xy, 0, 32)),
                new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));
    }
}
