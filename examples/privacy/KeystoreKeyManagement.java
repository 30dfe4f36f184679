package privacy;

import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.keymanagement.KeyManagementSpi;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A key-management SPI as a caller hands one to ZoroAPI.initZoroKeyManagementSpi: the private keys
 * sit in a PKCS12 KeyStore, the RSA-2048 key of a key name under the alias "name.rsa" and its
 * secp256k1 key under "name.ec", each protected by the password the caller passes.
 */
public class KeystoreKeyManagement implements KeyManagementSpi {

    /**
     * One provider instance serves EC key generation and certificate signing. It is passed
     * directly rather than installed globally.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final KeyStore keyStore = KeyStore.getInstance("PKCS12");

    public KeystoreKeyManagement() throws Exception {
        // load(null, null) creates an empty store. A KeyStore that was never loaded rejects
        // setKeyEntry and getKey.
        keyStore.load(null, null);
    }

    /** Makes an RSA-2048 key for keyName, stores it and returns the pair. */
    public KeyPair addRsaKey(String keyName, String password) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return store(keyName + ".rsa", password, generator.generateKeyPair(), "SHA256withRSA");
    }

    /** Makes a secp256k1 key for keyName, stores it and returns the pair. */
    public KeyPair addEcKey(String keyName, String password) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        // secp256k1 is requested from the BouncyCastle instance passed above.
        generator.initialize(new ECGenParameterSpec("secp256k1"));
        return store(keyName + ".ec", password, generator.generateKeyPair(), "SHA256withECDSA");
    }

    private KeyPair store(String alias, String password, KeyPair pair, String signAlg) throws Exception {
        // A key entry needs a certificate chain: a self-signed one is enough here.
        X500Name name = new X500Name("CN=" + alias);
        // The serial is the current time in milliseconds. Validity runs from 60,000 ms (one
        // minute) before now to 86,400,000 ms (24 hours) after.
        long now = System.currentTimeMillis();
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 60000L), new Date(now + 86400000L), name,
                pair.getPublic()).build(new JcaContentSignerBuilder(signAlg).setProvider(BC).build(pair.getPrivate())));
        // setKeyEntry replaces an existing entry, so adding a key name twice keeps only the newer
        // key.
        keyStore.setKeyEntry(alias, pair.getPrivate(), password.toCharArray(), new Certificate[] {cert});
        return pair;
    }

    /**
     * The password bytes are decoded as UTF-8 and must equal the String used in store. An unknown
     * alias gives null and "no key". Any other failure, such as a wrong password, is wrapped once.
     * The CryptoException catch keeps the "no key" error from being wrapped again.
     */
    private Key load(String alias, byte[] password) throws CryptoException {
        try {
            Key key = keyStore.getKey(alias, new String(password, StandardCharsets.UTF_8).toCharArray());
            if (key == null) {
                throw new CryptoException("no key " + alias);
            }
            return key;
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException("cannot read key " + alias, e);
        }
    }

    @Override
    public RSAPrivateKey getRsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException {
        // The ".rsa" suffix must match the alias that addRsaKey stores.
        return (RSAPrivateKey) load(new String(keyname, StandardCharsets.UTF_8) + ".rsa", password);
    }

    @Override
    public ECPrivateKey getEcdsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException {
        // The ".ec" suffix must match the alias that addEcKey stores.
        return (ECPrivateKey) load(new String(keyname, StandardCharsets.UTF_8) + ".ec", password);
    }
}
