/*
 * Supplies TLS material, meaning key, certificate and trust store, each as a stream or a byte
 * array, plus the passwords.
 */
package com.ralralin.unionsdk.env;

import java.io.InputStream;

public interface ISslOption {

    InputStream getKeyStream();

    byte[] getKeyByteArr();

    InputStream getCertStream();

    byte[] getCertByteArr();

    String getKeyPassword();


    InputStream getTrustStoreStream();

    byte[] getTrustStoreByteArr();

    String getTrustStorePassword();
}
