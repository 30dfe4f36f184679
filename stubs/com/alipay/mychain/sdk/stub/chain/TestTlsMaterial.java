/*
 * Stand-in for a chain's TLS material (part of ChainNodeStub): a throwaway test CA, a server
 * certificate for 127.0.0.1/localhost and a client certificate, all EC P-256 keys made freshly by
 * bouncycastle on each run. Nobody's real key.
 */
package com.alipay.mychain.sdk.stub.chain;

import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

public final class TestTlsMaterial {

    public static final String TRUST_STORE_PASSWORD = "mychain";

    private final X509Certificate caCert;
    private final KeyPair serverKeys;
    private final X509Certificate serverCert;
    private final KeyPair clientKeys;
    private final X509Certificate clientCert;

    private TestTlsMaterial(X509Certificate caCert, KeyPair serverKeys, X509Certificate serverCert, KeyPair clientKeys,
                            X509Certificate clientCert) {
        this.caCert = caCert;
        this.serverKeys = serverKeys;
        this.serverCert = serverCert;
        this.clientKeys = clientKeys;
        this.clientCert = clientCert;
    }

    public static TestTlsMaterial generate() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair caKeys = generator.generateKeyPair();
        X500Name caName = new X500Name("CN=stub chain test CA");
        X509Certificate ca = sign(caName, caKeys, caName, caKeys, true, null);
        KeyPair serverKeys = generator.generateKeyPair();
        X509Certificate server = sign(new X500Name("CN=localhost"), serverKeys, caName, caKeys, false,
            new GeneralNames(new GeneralName[] {new GeneralName(GeneralName.dNSName, "localhost"),
                new GeneralName(GeneralName.iPAddress, "127.0.0.1")}));
        KeyPair clientKeys = generator.generateKeyPair();
        X509Certificate client = sign(new X500Name("CN=stub chain client"), clientKeys, caName, caKeys, false, null);
        return new TestTlsMaterial(ca, serverKeys, server, clientKeys, client);
    }

    private static X509Certificate sign(X500Name subject, KeyPair subjectKeys, X500Name issuer, KeyPair issuerKeys,
                                        boolean isCa, GeneralNames altNames) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now).add(
            BigInteger.valueOf(System.nanoTime() & 0xFFFF)), new Date(now - 3600_000L), new Date(now + 3650L * 86400_000L),
            subject, subjectKeys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
        if (null != altNames) {
            builder.addExtension(Extension.subjectAlternativeName, false, altNames);
        }
        return new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKeys.getPrivate())));
    }

    /**
     * TLS 1.2 server context that requires a client certificate issued by the test CA.
     */
    SslContext serverContext() throws Exception {
        return SslContextBuilder.forServer(serverKeys.getPrivate(), serverCert).sslProvider(SslProvider.JDK)
            .protocols("TLSv1.2").trustManager(caCert).clientAuth(ClientAuth.REQUIRE).build();
    }

    /**
     * The client's private key as unencrypted PKCS#8 PEM.
     */
    public byte[] clientKeyPem() {
        return pem("PRIVATE KEY", clientKeys.getPrivate().getEncoded());
    }

    public byte[] clientCertPem() throws Exception {
        return pem("CERTIFICATE", clientCert.getEncoded());
    }

    public byte[] caCertPem() throws Exception {
        return pem("CERTIFICATE", caCert.getEncoded());
    }

    /**
     * A JKS trust store (password TRUST_STORE_PASSWORD) holding the test CA.
     */
    public byte[] trustStore() throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        store.setCertificateEntry("ca", caCert);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, TRUST_STORE_PASSWORD.toCharArray());
        return out.toByteArray();
    }

    /**
     * Writes client.key, client.crt and trustCa (the trust store) into dir.
     */
    public void writeClientFiles(Path dir) throws Exception {
        Files.createDirectories(dir);
        Files.write(dir.resolve("client.key"), clientKeyPem());
        Files.write(dir.resolve("client.crt"), clientCertPem());
        Files.write(dir.resolve("trustCa"), trustStore());
    }

    private static byte[] pem(String type, byte[] der) {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        return ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n").getBytes(StandardCharsets.US_ASCII);
    }
}
