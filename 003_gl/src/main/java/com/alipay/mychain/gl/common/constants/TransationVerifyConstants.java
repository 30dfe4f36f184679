package com.alipay.mychain.gl.common.constants;

/**
 * TX_RECEIVE_TIMESTAMP_DELTA is 1800 * 1000 ms, which is 30 minutes. ENCRYPT_WRAP_KEY_LENGTH_LIMIT
 * of 40 equals the output size of EncryptTool.wrapKey for a 32-byte key. HASH_LENGTH equals the
 * size of a SHA-256 digest.
 */
public interface TransationVerifyConstants {

    /** notary command message length limit */
    int NOTARY_CONTENT_LENGTH_LIMIT = 512 * 1024; // 512KB

    /** encrypt content length limit */
    int ENCRYPT_CONTENT_LENGTH_LIMIT = 512 * 1024; // 512KB

    /** encrypt nonce limit */
    int ENCRYPT_NONCE_LENGTH_LIMIT = 16;
    
    /** encrypt AES/GCM key wrap length limit */
    int ENCRYPT_WRAP_KEY_LENGTH_LIMIT = 40; // 256bits + 64bits = 32 + 8 = 40Byte
    
    /** FileHashTrait property notaryLink limit */
    int NOTARY_LINK_LENGTH = 64 * 1024; // 64K

    /** hash length, just for sha256 hash */
    int HASH_LENGTH = 32;

    /** extended key name length */
    int KEY_NAME_LENGTH = 512;

    /** push notary notification or notary key, check current height */
    int NOTARY_CATEGORY_HEIGHT = -1;

    /** push notary notification or notary key, check current level */
    int NOTARY_CATEGORY_LOW = 0;

    /** pre period for receiving transaction in the future */
    long TX_RECEIVE_TIMESTAMP_DELTA = 1800 * 1000L;

    /** references limit in common notary request */
    long NOTARY_REFERENCES_COUNT = 64L;

    /** maximum biz type length in common notary request */
    long NOTARY_MAX_BIZ_TYPE_LENGTH = 64L;

    /** maximum biz id length in common notary notification */
    int NOTARY_NOTIFICATION_BIZ_ID_LENGTH = 128;
}
