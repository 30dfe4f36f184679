/*
 * Builds the client TLS context that the transports use for their ssl handler, from an ISslOption.
 * createSslContext loads a trust store through createTrustManager and createKeyStore. It then
 * combines that store with the client certificate and key streams into a Netty SslContext limited
 * to TLSv1.2 on the OpenSSL provider. A missing option or trust store yields null, which the
 * transports treat as no TLS; any other failure becomes an IllegalStateException.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.logging.ILogger;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManagerFactory;

public class ClientSslContext {

    private static final String SSL_VER = "TLSv1.2";
    private static final SslProvider SSL_PROVIDER = SslProvider.OPENSSL;
    /**
     * SSL选项
     */
    private ISslOption sslOption;
    private ILogger logger;

    public ClientSslContext(ISslOption sslOption, ILogger logger) {
        this.sslOption = sslOption;
        this.logger = logger;
    }

    public SslContext createSslContext() {
        if (this.sslOption == null) {
            return null;
        }
        try {
            TrustManagerFactory trustManagerFactory =
                    createTrustManager(this.sslOption.getTrustStoreStream(), this.sslOption.getTrustStorePassword());
            if (trustManagerFactory == null) {
                return null;
            }
            // The certificate and key streams supply the client's own identity to servers that
            // require client authentication; the key password may be null for an unencrypted key.
            SslContext sslContext = SslContextBuilder.forClient().sslProvider(SSL_PROVIDER).protocols(SSL_VER)
                    .keyManager(this.sslOption.getCertStream(), this.sslOption.getKeyStream(),
                            this.sslOption.getKeyPassword())
                    .trustManager(trustManagerFactory).build();
            return sslContext;
        } catch (Exception e) {
            logger.error("Init SslContext exception:{}", e.getMessage());
            // Every checked exception from loading the stores, including those rethrown by
            // createTrustManager after logging, ends here wrapped in one unchecked type.
            throw new IllegalStateException("Init SslContext exception", e);
        }
    }

    private TrustManagerFactory createTrustManager(InputStream trustStoreStream, String trustStorePwd)
            throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException {
        if (trustStoreStream == null) {
            logger.error("trustStoreStream is null.");
            return null;
        }
        TrustManagerFactory trustManagerFactory = null;

        try {
            // Uses the JVM's default trust manager algorithm, so certificate path checks follow
            // the platform defaults, applied to the loaded store.
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            logger.error("createTrustManager is NoSuchAlgorithmException.");
            throw new NoSuchAlgorithmException("Not such algorithm exception.", e);
        }

        KeyStore trustStore;
        try {
            if (trustStorePwd != null) {
                trustStore = createKeyStore(trustStoreStream, trustStorePwd);
            } else {
                trustStore = createKeyStore(trustStoreStream, null);
            }

        } catch (IOException e) {
            logger.error("decode trustCa happens IOException.");
            throw new IOException("load custom key store happen IOException", e);
        } catch (NoSuchAlgorithmException e) {
            logger.error("NoSuchAlgorithmException.");
            throw new NoSuchAlgorithmException("load custom key store happen NoSuchAlgorithmException", e);
        } catch (CertificateException e) {
            logger.error("CertificateException.");
            throw new CertificateException("load custom key store happen CertificateException", e);
        } catch (KeyStoreException e) {
            logger.error("load keystore failed.");
            throw new KeyStoreException("keystore load exception:", e);
        }

        try {

            // The factory trusts the certificates in this store rather than the JVM's default CA
            // set.
            trustManagerFactory.init(trustStore);
        } catch (KeyStoreException e) {
            logger.error("createTrustManager is KeyStoreException.");
            throw new KeyStoreException("trust manager init failed.", e);
        }

        return trustManagerFactory;
    }

    private KeyStore createKeyStore(InputStream trustStoreStream, String trustStorePwd) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException {

        KeyStore trustStore = null;

        trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A null password loads the store without checking its integrity, which KeyStore.load
        // allows.
        if (trustStorePwd != null) {
            trustStore.load(trustStoreStream, trustStorePwd.toCharArray());
        } else {
            trustStore.load(trustStoreStream, null);
        }

        return trustStore;
    }
}
