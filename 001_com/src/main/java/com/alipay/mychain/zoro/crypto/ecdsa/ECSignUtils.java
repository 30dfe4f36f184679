package com.alipay.mychain.zoro.crypto.ecdsa;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9IntegerConverter;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;

/**
 * ECDSA on secp256k1 over a hash the caller has already computed: signing, public key recovery
 * (SEC 1, 4.1.6) and key conversions. Nothing here hashes again.
 */
public class ECSignUtils {

    private static final String CURVE_NAME = "secp256k1";

    /**
     * CURVE below repeats these parameters as domain parameters for the signer and the recovery
     * code.
     */
    private static final X9ECParameters CURVE_PARAMS = CustomNamedCurves.getByName(CURVE_NAME);

    public static final ECDomainParameters CURVE = new ECDomainParameters(CURVE_PARAMS.getCurve(),
            CURVE_PARAMS.getG(), CURVE_PARAMS.getN(), CURVE_PARAMS.getH());

    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /**
     * Signs the given hash and returns r, s and the recovery id v (0..3) that gives back the
     * key pair's public key.
     */
    public static SignatureData signMessage(byte[] hash, ECKeyPair keyPair) {
        ECDSASignature sig = (ECDSASignature) keyPair.sign(hash);
        // Tries every recovery id in turn; the first one that yields the key pair's own public key
        // becomes v.
        for (int recId = 0; recId < 4; recId++) {
            BigInteger k = recoverFromSignature(recId, sig, hash);
            if (k != null && k.equals(keyPair.getPublicKey())) {
                return new SignatureData((byte) recId, NumericUtils.toBytesPadded(sig.r, 32),
                        NumericUtils.toBytesPadded(sig.s, 32));
            }
        }
        // Reached only when none of the four ids recovers the key pair's public key.
        throw new IllegalStateException("Could not construct a recoverable key.");
    }

    /**
     * Recovers the public key, as the unsigned integer of X || Y, that made sig over hash with the
     * given recovery id (0..3); null when that id gives no key.
     */
    public static BigInteger recoverFromSignature(int recId, ECDSASignature sig, byte[] hash) {
        if (recId < 0 || recId > 3 || sig.r.signum() <= 0 || sig.s.signum() <= 0 || hash == null) {
            return null;
        }
        BigInteger n = CURVE.getN();
        if (sig.r.compareTo(n) >= 0 || sig.s.compareTo(n) >= 0) {
            return null;
        }
        // Ids 2 and 3 stand for x = r + n, the case where R's x-coordinate was reduced mod n to
        // give r; ids 0 and 1 take x = r.
        BigInteger x = sig.r.add(n.multiply(BigInteger.valueOf(recId / 2)));
        // x must be a field element below p; with r + n added this holds only for small r.
        if (x.compareTo(CURVE.getCurve().getField().getCharacteristic()) >= 0) {
            return null;
        }
        // The low bit of the id chooses the odd (1) or even (0) y of R.
        ECPoint bigR = decompressKey(x, (recId & 1) == 1);
        // Null when x has no point on the curve or R is not of order n.
        if (bigR == null || !bigR.multiply(n).isInfinity()) {
            return null;
        }
        // The hash is read as an unsigned big-endian integer without truncation, which matches the
        // signer for 32-byte hashes.
        BigInteger e = new BigInteger(1, hash);
        BigInteger rInv = sig.r.modInverse(n);
        BigInteger srInv = rInv.multiply(sig.s).mod(n);
        // Q = r^-1 (sR - eG); here s r^-1 and -e r^-1, both mod n, are the two scalars.
        BigInteger eInvrInv = rInv.multiply(e.negate().mod(n)).mod(n);
        ECPoint q = ECAlgorithms.sumOfTwoMultiplies(CURVE.getG(), eInvrInv, bigR, srInv).normalize();
        if (q.isInfinity()) {
            return null;
        }
        // The uncompressed encoding is 0x04 || X || Y; dropping the prefix leaves 64 bytes, though
        // the returned BigInteger loses any leading zero bytes.
        byte[] qBytes = q.getEncoded(false);
        return new BigInteger(1, Arrays.copyOfRange(qBytes, 1, qBytes.length));
    }

    /**
     * Recovers the signer's public key (X || Y as an unsigned integer) from a hash and a signature
     * whose v is the recovery id 0..3.
     */
    public static BigInteger signedMessageToKey(byte[] hash, SignatureData signatureData) throws SignatureException {
        byte[] r = signatureData.getR();
        byte[] s = signatureData.getS();
        if (r == null || r.length != 32 || s == null || s.length != 32) {
            throw new SignatureException("r and s must be 32 bytes each.");
        }
        int recId = signatureData.getV();
        // Only raw ids are accepted; v values such as 27 or 28 are rejected, not converted.
        if (recId < 0 || recId > 3) {
            throw new SignatureException("Recovery id must be 0..3, got " + recId);
        }
        ECDSASignature sig = new ECDSASignature(new BigInteger(1, r), new BigInteger(1, s));
        // A null hash also ends here, since recoverFromSignature returns null for it.
        BigInteger key = recoverFromSignature(recId, sig, hash);
        if (key == null) {
            throw new SignatureException("Could not recover public key from signature.");
        }
        return key;
    }

    /**
     * Public key of a private scalar as the unsigned integer of X || Y.
     */
    public static BigInteger publicKeyFromPrivate(BigInteger privKey) {
        byte[] encoded = publicPointFromPrivate(privKey).getEncoded(false);
        return new BigInteger(1, Arrays.copyOfRange(encoded, 1, encoded.length));
    }

    /**
     * Public key of a private scalar as a JCA key; its getEncoded() is the 88-byte named-curve
     * X.509 form.
     */
    public static PublicKey publicKeyFromPrivateKey(BigInteger privKey) throws GeneralSecurityException {
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(CURVE_NAME);
        KeyFactory keyFactory = KeyFactory.getInstance("EC", PROVIDER);
        return keyFactory.generatePublic(new ECPublicKeySpec(publicPointFromPrivate(privKey), spec));
    }

    static ECPoint publicPointFromPrivate(BigInteger privKey) {
        BigInteger d = privKey;
        // The comb multiplier takes scalars no wider than n; a wider value is reduced first, which
        // gives the same point since nG is the point at infinity.
        if (d.bitLength() > CURVE.getN().bitLength()) {
            d = d.mod(CURVE.getN());
        }
        return new FixedPointCombMultiplier().multiply(CURVE.getG(), d).normalize();
    }

    private static ECPoint decompressKey(BigInteger x, boolean yBit) {
        X9IntegerConverter x9 = new X9IntegerConverter();
        // One byte for the prefix plus the field length, 33 for this curve; since x is below p the
        // first byte is zero until the prefix overwrites it.
        byte[] compEnc = x9.integerToBytes(x, 1 + x9.getByteLength(CURVE.getCurve()));
        compEnc[0] = (byte) (yBit ? 0x03 : 0x02);
        try {
            return CURVE.getCurve().decodePoint(compEnc);
        } catch (IllegalArgumentException e) {
            // decodePoint throws when x has no y on the curve; the caller sees null instead.
            return null;
        }
    }
}
