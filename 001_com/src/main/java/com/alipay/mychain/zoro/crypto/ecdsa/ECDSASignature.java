/*
 * Holds the r and s integers of an ECDSA signature and converts them to and from their DER form
 * with Bouncy Castle's ASN.1 classes.
 */
package com.alipay.mychain.zoro.crypto.ecdsa;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * ECDSA signature as its two components r and s, with the ASN.1 DER form SEQUENCE{INTEGER r,
 * INTEGER s}.
 */
public class ECDSASignature implements ISignature {

    public final BigInteger r;

    public final BigInteger s;

    public ECDSASignature(BigInteger r, BigInteger s) {
        this.r = r;
        this.s = s;
    }

    /**
     * Decodes a DER SEQUENCE of two INTEGERs; anything else is a SignatureException.
     */
    public static ECDSASignature decodeFromDER(byte[] bytes) throws SignatureException {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(bytes));
            // A sequence holding any count other than two is refused here; this SignatureException
            // is not caught below, so it reaches the caller as is.
            if (seq.size() != 2) {
                throw new SignatureException("DER signature must hold exactly r and s.");
            }
            // getPositiveValue reads each INTEGER as an unsigned magnitude, so a component with
            // its top bit set still yields a positive value.
            BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue();
            BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue();
            return new ECDSASignature(r, s);
        } catch (IOException | IllegalArgumentException e) {
            // Malformed bytes and wrong ASN.1 types raised by fromByteArray or getInstance both
            // become one SignatureException, with the cause kept.
            throw new SignatureException("Could not decode DER signature.", e);
        }
    }

    public byte[] encodeToDER() {
        try {
            return new DERSequence(new ASN1Integer[] {new ASN1Integer(r), new ASN1Integer(s)})
                    .getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode DER signature.", e);
        }
    }
}
