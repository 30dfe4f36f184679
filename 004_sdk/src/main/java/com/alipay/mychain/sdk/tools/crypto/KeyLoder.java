/*
 * Loads keys from PEM streams with Bouncy Castle and formats key integers as fixed-width hex text.
 * The private key path parses an encrypted PKCS#8 PEM object, decrypts it with the given password
 * and converts it to a JCA PrivateKey; the public key path parses a SubjectPublicKeyInfo and
 * converts that. Both register the BC provider on each call, log any failure, and rethrow it as
 * MychainSdkException with an error code. The hex helpers pad with leading '0' characters or cut
 * the text so it has a fixed length.
 */
package com.alipay.mychain.sdk.tools.crypto;

import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

public class KeyLoder {

    private final ILogger LOGGER = LoggerFactory.getLogger();

    public static PrivateKey getPrivateKeyFromPKCS8(InputStream privkeyInputStream, String password) {
        try {
            // Adding a provider that is already installed is a no-op in JCA, so repeated calls
            // don't stack providers.
            Security.addProvider(new BouncyCastleProvider());

            PEMParser pr = new PEMParser(new InputStreamReader(privkeyInputStream));
            // The PEM object must be an encrypted PKCS#8 key; any other PEM type fails this cast
            // and is reported as SDK_INVALID_PRIVATE_KEY.
            PKCS8EncryptedPrivateKeyInfo pair = (PKCS8EncryptedPrivateKeyInfo) pr.readObject();
            JceOpenSSLPKCS8DecryptorProviderBuilder jce = new JceOpenSSLPKCS8DecryptorProviderBuilder();
            // The decryptor looks up the provider by the name "BC", which needs the registration
            // above.
            jce.setProvider("BC");
            InputDecryptorProvider decProv = jce.build(password.toCharArray());
            PrivateKeyInfo info = pair.decryptPrivateKeyInfo(decProv);
            JcaPEMKeyConverter pemKeyConverter = new JcaPEMKeyConverter();
            return pemKeyConverter.getPrivateKey(info);
        } catch (Exception e) {
            LoggerFactory.getLogger().error(
                    String.format("unable to read private key,wrong password? errorCode :{%s}", MychainSdkErrorCodeEnum.SDK_INVALID_PRIVATE_KEY));
            // Every failure here, whether a wrong password, a malformed PEM or a null password,
            // ends up as SDK_INVALID_PRIVATE_KEY carrying the cause's message.
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PRIVATE_KEY, e.getMessage());
        }
    }

    public static PublicKey getPublicKeyFromPKCS8(InputStream inputStream) {
        try {
            Security.addProvider(new BouncyCastleProvider());
            PEMParser pr = new PEMParser(new InputStreamReader(inputStream));
            JcaPEMKeyConverter pemKeyConverter = new JcaPEMKeyConverter();
            Object o = pr.readObject();
            // Closing the parser also closes the wrapping reader and the caller's stream.
            pr.close();
            // The parsed object must be a SubjectPublicKeyInfo; anything else fails the cast and
            // surfaces as SDK_INVALID_PARAMETER.
            return pemKeyConverter.getPublicKey((SubjectPublicKeyInfo) o);
        } catch (Exception e) {
            LoggerFactory.getLogger().error(
                    String.format("public key decode error. errorCode :{%s}", MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER));
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER, e.getMessage());
        }

    }

    /**
     * 转换公钥为固定长度的十六进制字符串
     */

    public static String convertPublicKeyToFixedHexString(BigInteger key) {
        // Hex text of 130 characters that starts with "00" is cut to 128; other lengths are padded
        // or truncated to 128.
        return convertToFixedHexString(key, 130, 128);
    }

    public static String convertPrivateKeyToFixedHexString(BigInteger key) {
        return convertToFixedHexString(key, 66, 64);
    }

    /**
     * keySize is the one length at which a leading "00" is stripped; fixedSize is the output
     * length. Example with 66/64: 60 hex characters gain four leading '0's, 70 characters keep
     * their first 64, and 66 characters starting with "00" lose those two.
     */
    public static String convertToFixedHexString(BigInteger key, int keySize, int fixedSize) {
        try {
            // A null key gives null rather than an exception.
            if (key == null) {
                return null;
            }
            String hexString = ByteUtils.toHexString(key.toByteArray());
            // Hex digits are ASCII, so each character becomes exactly one byte and the lengths
            // below count characters.
            byte[] keyBytes = hexString.getBytes();
            byte[] length_padded_org = new byte[fixedSize];
            if (keyBytes.length == keySize) {
                // 48 is the ASCII code of '0'.
                if (keyBytes[0] == 48 && keyBytes[1] == 48) {
                    System.arraycopy(keyBytes, 2, length_padded_org, 0, fixedSize);
                }
            } else if (keyBytes.length > fixedSize) {
                System.arraycopy(keyBytes, 0, length_padded_org, 0, fixedSize);
            } else {
                // Fills the leading gap with '0' characters so the digits end up right-aligned.
                for (int i = 0; i < fixedSize - keyBytes.length; i++) {
                    length_padded_org[i] = 48;
                }
                System.arraycopy(keyBytes, 0, length_padded_org, fixedSize - keyBytes.length, keyBytes.length);
            }
            return new String(length_padded_org);
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
            // Failures from both the public and the private key helper are reported with this same
            // error code.
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_CONVERT_PUBLIC_KEY_FAILED, "failed to fix hex string");
        }
    }
}
