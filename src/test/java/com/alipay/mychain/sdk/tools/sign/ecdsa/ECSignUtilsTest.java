/*
 * Signs a message with a fixed ECDSA key and recovers the signer's public key from the signature.
 */
package com.alipay.mychain.sdk.tools.sign.ecdsa;

import com.alipay.mychain.sdk.tools.sign.SignatureData;

import org.junit.Assert;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class ECSignUtilsTest {

    @Test
    public void signatureRecoversTheSignersKeyOnlyForTheSignedMessage() throws Exception {
        ECKeyPair keyPair = new ECKeyPair("0x4646464646464646464646464646464646464646464646464646464646464646");
        byte[] message = "deposit".getBytes(StandardCharsets.UTF_8);

        SignatureData signature = ECSignUtils.signMessage(message, keyPair);

        // r and s each come as exactly 32 bytes.
        Assert.assertEquals(32, signature.getR().length);
        Assert.assertEquals(32, signature.getS().length);
        Assert.assertEquals(keyPair.getPublicKey(), ECSignUtils.signedMessageToKey(message, signature));
        // Recovery against a different message does not throw. It yields some other key, which
        // must differ from the signer's.
        BigInteger other = ECSignUtils.signedMessageToKey("depositX".getBytes(StandardCharsets.UTF_8), signature);
        Assert.assertNotEquals(keyPair.getPublicKey(), other);
    }
}
