package com.alipay.mychain.sdk.crypto.keypair;

/**
 * Key kinds a key operator makes and loads.
 */
public enum KeyTypeEnum {

    /**
     * An SM2 (sm2p256v1) key: private key as PKCS#8 DER, public key as X.509 DER.
     */
    KEY_SM2_PKCS8
}
