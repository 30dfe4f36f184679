package com.alipay.mychain.gl.common.crypto;

/**
 * Public key, private key and sign codes reuse the same values (0x00, 0x01, 0x30). A code
 * therefore only has meaning together with the kind it labels. RSA codes start at 0x01 and ECDSA
 * codes at 0x30.
 */
public class EncryptSpec {

    /**
     * not set public key spec
     */
    public static final byte PUB_KEY_SPEC_NONE = (byte) 0x00;

    /**
     * public key spec of rsa public exponent and modulus number
     */
    public static final byte PUB_KEY_SPEC_RSA_NUMBER = (byte) 0x01;

    /**
     * public key spec of rsa X509 format
     */
    public static final byte PUB_KEY_SPEC_RSA_X509 = (byte) 0x02;

    /**
     * public key spec of ecdsa public x y elliptic curve number
     */
    public static final byte PUB_KEY_SPEC_ECDSA_SECP256R1_NUMBER = (byte) 0x30;

    /**
     * public key spec of ecdsa X509 format
     */
    public static final byte PUB_KEY_SPEC_ECDSA_SECP256R1_X509 = (byte) 0x31;

    /**
     * not set private key spec
     */
    public static final byte PRIV_KEY_SPEC_NONE = (byte) 0x00;

    /**
     * private key spec of rsa private exponent number
     */
    public static final byte PRIV_KEY_SPEC_RSA_NUMBER = (byte) 0x01;

    /**
     * private key spec of rsa PKCS#8 format
     */
    public static final byte PRIV_KEY_SPEC_RSA_PKCS8 = (byte) 0x02;

    /**
     * private key spec of ecdsa number
     */
    public static final byte PRIV_KEY_SPEC_ECDSA_SECP256R1_NUMBER = (byte) 0x30;

    /**
     * private key spec of ecdsa PKCS#8 format
     */
    public static final byte PRIV_KEY_SPEC_ECDSA_SECP256R1_PKCS8 = (byte) 0x31;

    /**
     * sign spec not set
     */
    public static final byte SIGN_SPEC_NONE = (byte) 0x00;

    /**
     * sign spec rsa PKCS#1 der format
     */
    public static final byte SIGN_SPEC_RSA_PKCS1_DER = (byte) 0x01;

    /**
     * sign spec ecdsa sec1 der format
     */
    public static final byte SIGN_SPEC_ECDSA_SEC1_DER = (byte) 0x30;

}
