package com.alipay.mychain.sdk.api.env;

import com.alipay.mychain.sdk.crypto.TrustStoreKeyTypeEnum;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.exception.MychainSdkException;

import java.io.InputStream;

/**
 * SSL Option
 *
 */
public class SslOption implements ISslOption {

    /**
     * private key resource file's path of the ssl security
     */
    private String keyFilePath;

    /**
     * certificate resource file's path of the ssl security
     */
    private String certFilePath;

    /**
     * password to decrypt private key
     */
    private String keyPassword;

    /**
     * trust store resource file's path of the ssl security
     */
    private String trustStoreFilePath;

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
        // The path is resolved as a classpath resource relative to this class, not as a file
        // system path.
        return getInputStream(this.keyFilePath);
    }

    /**
     * A path without a leading slash resolves relative to this class's package; a leading slash
     * resolves from the classpath root. A missing resource gives null rather than an exception, so
     * callers must check for null. A null path makes getResourceAsStream throw
     * NullPointerException, which is caught and rethrown as the SDK exception.
     */
    public InputStream getInputStream(String filePath) {
        try {
            // get file from resources folder
            return this.getClass().getResourceAsStream(filePath);
        } catch (Exception e) {
            // This wraps only exceptions thrown during lookup, such as a null path; a resource
            // that is not found returns null and never reaches here.
            throw new MychainSdkException(ErrorCode.SDK_GET_FILE_INPUT_STREAM_FAILED,
                    "sdk get file input stream failed", e);
        }
    }

    @Override
    public InputStream getCertStream() {
        // Each call opens a new stream that the caller must close; null if the resource does not
        // exist.
        return getInputStream(this.certFilePath);
    }

    @Override
    public String getKeyPassword() {
        return keyPassword;
    }

    @Override
    public InputStream getTrustStoreStream() {
        // Each call opens a new stream that the caller must close; null if no resource is at
        // trustStoreFilePath.
        return getInputStream(this.trustStoreFilePath);
    }

    @Override
    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    @Override
    public String getTrustStoreKeyType() {
        // Null if the builder was given null, because the JKS default lives only in the builder
        // field.
        return trustStoreKeyType;
    }

    @Override
    public boolean isSmTLSSupport() {
        return smTLSSupport;
    }

    /**
     * Builder class for SslOption
     *
     */
    public static class Builder {

        /**
         * private key resource file's path of the ssl security
         */
        private String keyFilePath;

        /**
         * certificate resource file's path of the ssl security
         */
        private String certFilePath;

        /**
         * password to decrypt private key
         */
        private String keyPassword;

        /**
         * trust store resource file's path of the ssl security
         */
        private String trustStoreFilePath;

        /**
         * password to decrypt truststore
         */
        private String trustStorePassword;

        /**
         * type of truststore key store type: jks pfx/p12
         * default jks
         */
        private String trustStoreKeyType = TrustStoreKeyTypeEnum.JKS.getValue();

        /**
         * option of tlcp is open or not
         */
        private boolean smTLSSupport;

        /**
         * set private key resource file's path of the ssl security
         *
         * @param keyFilePath private key resource file's path of the ssl security
         * @return Builder
         */
        public Builder keyFilePath(String keyFilePath) {
            this.keyFilePath = keyFilePath;
            return this;
        }

        /**
         * set certificate resource file's path of the ssl security
         *
         * @param certFilePath certificate resource file's path of the ssl security
         * @return Builder
         */
        public Builder certFilePath(String certFilePath) {
            this.certFilePath = certFilePath;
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
         * set trust store resource file's path of the ssl security
         *
         * @param trustStoreFilePath trust store resource file's path of the ssl security
         * @return Builder
         */
        public Builder trustStoreFilePath(String trustStoreFilePath) {
            this.trustStoreFilePath = trustStoreFilePath;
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
            // Overrides the JKS default without validation; null is passed through to the built
            // option.
            this.trustStoreKeyType = trustStoreKeyType;
            return this;
        }

        /**
         * to set smtls option
         *
         * @param smTlSSupport open smtls or not
         * @return Builder
         */
        public Builder smTLSSupport(boolean smTlSSupport) {
            this.smTLSSupport = smTlSSupport;
            return this;
        }

        /**
         * to build SslOption
         *
         * @return SslOption instance
         */
        public SslOption build() {
            // Copies a snapshot of the builder state, so later builder calls do not change options
            // already built.
            SslOption sslOption = new SslOption();
            sslOption.keyFilePath = this.keyFilePath;
            sslOption.certFilePath = this.certFilePath;
            sslOption.keyPassword = this.keyPassword;
            sslOption.trustStoreFilePath = this.trustStoreFilePath;
            sslOption.trustStorePassword = this.trustStorePassword;
            sslOption.trustStoreKeyType = this.trustStoreKeyType;
            sslOption.smTLSSupport = this.smTLSSupport;
            return sslOption;
        }
    }
}
