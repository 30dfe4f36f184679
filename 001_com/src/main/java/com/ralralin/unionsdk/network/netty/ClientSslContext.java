/*
 * Turns the SSL options into a client-side Netty SslContext that holds the client certificate
 * chain and private key plus the trust material used to check server certificates.
 * createSslContext picks the key-manager overload with or without a password, depending on whether
 * the key password is blank. Any failure is logged and then rethrown wrapped in a
 * RuntimeException, so channel initialisation sees an unchecked error instead of a checked one.
 */
package com.ralralin.unionsdk.network.netty;

import com.ralralin.unionsdk.env.ISslOption;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

public class ClientSslContext {

    private final ISslOption sslOption;

    private static final Logger logger = LoggerFactory.getLogger(ClientSslContext.class);

    public ClientSslContext(ISslOption sslOption) {
        this.sslOption = sslOption;
    }

    public SslContext createSslContext() {
        try {
            SslContext sslContext;
            // A null, empty or whitespace-only password selects the overload without a password,
            // which expects an unencrypted private key.
            if (StringUtils.isBlank(this.sslOption.getKeyPassword())) {
                // keyManager reads a PEM certificate chain and a PKCS#8 private key from the two
                // streams; trustManager reads the certificates that the server's chain is verified
                // against.
                sslContext = SslContextBuilder.forClient()
                        .keyManager(this.sslOption.getCertStream(), this.sslOption.getKeyStream())
                        .trustManager(this.sslOption.getTrustStoreStream())
                        .build();
            } else {
                sslContext = SslContextBuilder.forClient()
                        .keyManager(this.sslOption.getCertStream(), this.sslOption.getKeyStream(),this.sslOption.getKeyPassword())
                        .trustManager(this.sslOption.getTrustStoreStream())
                        .build();
            }
            return sslContext;

        } catch (Exception e) {
            logger.error("【ClientSslContext】sslContext failed", e);
            throw new RuntimeException("sslContext failed", e);
        }
    }

    private KeyStore createKeyStore(InputStream trustStoreStream, String trustStorePwd) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException {

        KeyStore trustStore = null;
        trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

        if (trustStorePwd != null) {
            trustStore.load(trustStoreStream, trustStorePwd.toCharArray());
        } else {
            trustStore.load(trustStoreStream, null);
        }

        return trustStore;
    }

    private String hashPassword(String password) {
        if (password == null) {
            return password;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return String.format("SHA256HashWithBase64:%s", Base64.getEncoder().encodeToString(digest.digest(password.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            return String.format("Hash:%s", password.hashCode());
        }
    }

}
