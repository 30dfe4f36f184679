/*
 * Signs and verifies SHA256withECDSA messages with keys given as raw numbers: the private key is
 * the scalar bytes, and the public key is the length-prefixed x/y encoding from
 * ECDSANumberKeySpec.getW. Both paths convert keys through ECDSANumberKeySpec, which asks this
 * class for the curve parameters; these are built once, on first use. Library exceptions are
 * wrapped in EncryptException, except signature-format failures during verification, which become
 * MatchException.
 */
package com.alipay.mychain.gl.common.crypto;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ECDSATool {

    private static final Logger logger = Logger.getLogger(ECDSATool.class.getName());

    private ECDSATool() {

    }

    private static final String ALGO_ECDSA = "SHA256withECDSA";

    /**
     * There is one Signature per thread, since the object carries state between init, update and
     * sign; if the algorithm is missing, null is kept for that thread.
     */
    private static final ThreadLocal<Signature> ECDSA = new ThreadLocal<Signature>() {
        protected Signature initialValue() {
            try {
                return Signature.getInstance(ALGO_ECDSA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "ECDSA Signatures Algorithm NOT Found.", e);
            }
            return null;
        }
    };

    public static byte[] sign(byte[] privKeyValue, byte[] message) throws EncryptException {
        Signature dsa = ECDSA.get();
        try {
            PrivateKey privKey = ECDSANumberKeySpec.getPrivateKey(privKeyValue);

            // initSign resets any state left on this thread's Signature by an earlier call before
            // the message is fed in.
            dsa.initSign(privKey, EncryptTool.getSecureRandom());
            dsa.update(message);
            return dsa.sign();
        } catch (Exception e) {
            throw new EncryptException("ECDSA sign error.", e);
        }
    }

    public static boolean verify(byte[] pubKeyValue, byte[] message, byte[] signValue)
            throws MatchException, EncryptException {
        Signature dsa = ECDSA.get();
        try {
            PublicKey pubKey = ECDSANumberKeySpec.getPublicKey(pubKeyValue);

            dsa.initVerify(pubKey);
            dsa.update(message);
            // Returns false for a well-formed signature that does not match; an encoded W shorter
            // than three bytes throws IllegalStateException while decoding, which ends in the
            // EncryptException branch.
            return dsa.verify(signValue);
        } catch (SignatureException e) {
            throw new MatchException("ECDSA verify Signatures Format error.", e);
        } catch (Exception e) {
            throw new EncryptException("ECDSA verify exception.", e);
        }
    }

    /**
     * 取得指定纯数值的 ECDSA 参数
     */
    public static ECParameterSpec getECParameterSpec() {
        return ECParameterLazy.spec;
    }

    /**
     * The JVM initializes this holder class, and so builds the curve, only on the first
     * getECParameterSpec call, and class initialization runs once even with concurrent callers.
     */
    private static class ECParameterLazy {
        private static ECParameterSpec spec;

        static {
            spec = getInstanceP256();
        }

        private static ECParameterSpec getInstanceP256() {
            EllipticCurve curve = new EllipticCurve(
                    new ECFieldFp(new BigInteger(
                            "115792089210356248762697446949407573530086143415290314195533631308867097853951")),
                    new BigInteger(
                            "115792089210356248762697446949407573530086143415290314195533631308867097853948"),
                    new BigInteger(
                            "41058363725152142129326129780047268409114441015993725554835256314039467401291"));
            // The curve above comes from the field prime and coefficients a and b; the generator
            // point, group order and cofactor 1 complete the parameters.
            ECParameterSpec spec = new ECParameterSpec(curve,
                    new ECPoint(
                            new BigInteger(
                                    "48439561293906451759052585252797914202762949526041747995844080717082404635286"),
                            new BigInteger(
                                    "36134250956749795798585127919587881956611106672985015071877198253568414405109")),
                    new BigInteger(
                            "115792089210356248762697446949407573529996955224135760342422259061068512044369"),
                    1);
            return spec;
        }

    }

}
