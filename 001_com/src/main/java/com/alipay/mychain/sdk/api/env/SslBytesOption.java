package com.alipay.mychain.sdk.api.env;

import com.alipay.mychain.sdk.crypto.TrustStoreKeyTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * SSL Option by bytes
 *
 */
public class SslBytesOption implements ISslOption {
    /**
     * file's bytes of the private key
     */
    private byte[] keyBytes;

    /**
     * file's bytes of the certificate
     */
    private byte[] certBytes;

    /**
     * password to decrypt private key
     */
    private String keyPassword;

    /**
     * file's bytes of the truststore
     */
    private byte[] trustStoreBytes;

    /**
     * password to decrypt truststore
     */
    private String trustStorePassword;

    /**
     * type of truststore cert type:jks pfx/p12
     * default jks
     */
    private String trustStoreKeyType;

    /**
     * option of tlcp is open or not
     */
    private boolean smTLSSupport;

    @Override
    public InputStream getKeyStream() {
        // Each call returns a new stream over the same array, so the key can be read more than
        // once; a null keyBytes fails here with NullPointerException.
        return new ByteArrayInputStream(keyBytes);
    }

    @Override
    public InputStream getCertStream() {
        // A fresh stream per call; a builder that never set certBytes makes this throw
        // NullPointerException.
        return new ByteArrayInputStream(certBytes);
    }

    @Override
    public String getKeyPassword() {
        return keyPassword;
    }

    @Override
    public InputStream getTrustStoreStream() {
        // A fresh stream per call; trustStoreBytes left unset throws NullPointerException here
        // instead of returning null.
        return new ByteArrayInputStream(trustStoreBytes);
    }

    @Override
    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    @Override
    public String getTrustStoreKeyType() {
        // The value comes from the builder as given, so passing null to trustStoreKeyType replaces
        // the JKS default with null.
        return trustStoreKeyType;
    }

    @Override
    public boolean isSmTLSSupport() {
        return smTLSSupport;
    }

    /**
     * Builder class for SslBytesOption
     *
     */
    public static class Builder {

        /**
         * file's bytes of the private key
         */
        private byte[] keyBytes;

        /**
         * file's bytes of the certificate
         */
        private byte[] certBytes;

        /**
         * password to decrypt private key
         */
        private String keyPassword;

        /**
         * file's bytes of the truststore
         */
        private byte[] trustStoreBytes;

        /**
         * password to decrypt truststore
         */
        private String trustStorePassword;

        /**
         * type of truststore cert type:jks pfx/p12
         * default jks
         */
        private String trustStoreKeyType = TrustStoreKeyTypeEnum.JKS.getValue();

        /**
         * option of tlcp is open or not
         */
        private boolean smTLSSupport;

        /**
         * set file's bytes of the private key
         *
         * @param keyBytes private key bytes
         * @return Builder
         */
        public Builder keyBytes(byte[] keyBytes) {
            // The array is stored by reference, so changing it after build alters what later
            // streams return.
            this.keyBytes = keyBytes;
            return this;
        }

        /**
         * set file's bytes of the certificate
         *
         * @param certBytes certificate bytes
         * @return Builder
         */
        public Builder certBytes(byte[] certBytes) {
            this.certBytes = certBytes;
            return this;
        }

        /**
         * set password to decrypt private key
         *
         * @param keyPassword password to decrypt private key
         * @return Builder
         */
        public Builder keyPassword(String keyPassword) {
            this.keyPassword = keyPassword;
            return this;
        }

        /**
         * set file's bytes of the truststore
         *
         * @param trustStoreBytes truststore bytes
         * @return Builder
         */
        public Builder trustStoreBytes(byte[] trustStoreBytes) {
            this.trustStoreBytes = trustStoreBytes;
            return this;
        }

        /**
         * set password to decrypt truststore
         *
         * @param trustStorePassword password to decrypt truststore
         * @return Builder
         */
        public Builder trustStorePassword(String trustStorePassword) {
            this.trustStorePassword = trustStorePassword;
            return this;
        }

        /**
         * set type of truststore key store type: jks pfx/p12
         * default jks
         *
         * @param trustStoreKeyType key store type: jks pfx/p12
         * @return Builder
         */
        public Builder trustStoreKeyType(String trustStoreKeyType) {
            // No check is made on the value; null or an unknown type reaches whoever loads the
            // trust store.
            this.trustStoreKeyType = trustStoreKeyType;
            return this;
        }

        /**
         * set if support tlcp
         *
         * @param smTLSSupport support tlcp or not
         * @return Builder
         */
        public Builder smTLSSupport(boolean smTLSSupport) {
            this.smTLSSupport = smTLSSupport;
            return this;
        }

        /**
         * to build SslBytesOption
         *
         * @return SslBytesOption
         */
        public SslBytesOption build() {
            // Fields are copied one by one into a fresh instance, so the builder can be reused or
            // changed after build without affecting this option. Arrays are the exception, since
            // they stay shared.
            SslBytesOption sslOption = new SslBytesOption();
            sslOption.keyBytes = this.keyBytes;
            sslOption.certBytes = this.certBytes;
            sslOption.keyPassword = this.keyPassword;
            sslOption.trustStoreBytes = this.trustStoreBytes;
            sslOption.trustStorePassword = this.trustStorePassword;
            sslOption.trustStoreKeyType = this.trustStoreKeyType;
            sslOption.smTLSSupport = this.smTLSSupport;
            return sslOption;
        }
    }

}
