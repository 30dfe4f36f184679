package com.alipay.mychain.sdk.api.env;

import com.alipay.mychain.sdk.crypto.TrustStoreKeyTypeEnum;

import java.io.InputStream;

/**
 * SSL Option Interface
 *
 */
public interface ISslOption {

    /**
     * to get private key file input stream
     *
     * @return InputStream
     */
    InputStream getKeyStream();

    /**
     * to get certificate file input stream
     *
     * @return InputStream
     */
    InputStream getCertStream();

    /**
     * to get key password
     *
     * @return String
     */
    String getKeyPassword();

    /**
     * to get trust store file input stream
     *
     * @return InputStream
     */
    InputStream getTrustStoreStream();

    /**
     * to get trust store password
     *
     * @return String
     */
    String getTrustStorePassword();

    /**
     * support smtls or not
     */
    boolean isSmTLSSupport();

    /**
     * to get trust store key type{@link TrustStoreKeyTypeEnum}
     */
    default String getTrustStoreKeyType() {
        // Implementations that do not override this get JKS, matching the default that both
        // builders start with.
        return TrustStoreKeyTypeEnum.JKS.getValue();
    }
}
