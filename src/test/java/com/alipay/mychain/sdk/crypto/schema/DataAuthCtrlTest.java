/*
 * Exercises DataAuthCtrl's key scheme end to end: a random master key yields a logic key per
 * label, data is sealed under a logic key, and the logic key is wrapped for a recipient's public
 * key. The first test walks the whole path and checks that derivation repeats for the same label.
 * The second expects a wrong private key or an altered ciphertext to throw.
 */
package com.alipay.mychain.sdk.crypto.schema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class DataAuthCtrlTest {

    /**
     * The owner derives a logic key, wraps it for a recipient's SM2 public key; the recipient
     * unwraps it with its private key and decrypts what the owner encrypted under it.
     */
    @Test
    public void wrapsLogicKeyForRecipientWhoDecryptsTheData() throws Exception {
        byte[] masterKey = DataAuthCtrl.generateMasterKey();
        // Derivation depends only on the master key and the label bytes: the repeated call at the
        // end must give the same key, and a different label a different one.
        byte[] logicKey = DataAuthCtrl.deriveLogicKey(masterKey, "orders/2026".getBytes(StandardCharsets.UTF_8));
        byte[] data = "ten bytes!".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = DataAuthCtrl.encryptData(logicKey, data);

        byte[] recipientKey = DataAuthCtrl.generatePrivateKey();
        byte[] recipientPub = DataAuthCtrl.generatePubKeyFromPrivateKey(recipientKey);
        // Wrapping needs only the public key; unwrapping in the next step needs the matching
        // private key.
        byte[] wrapped = DataAuthCtrl.encryptLogicKey(recipientPub, logicKey);

        byte[] unwrapped = DataAuthCtrl.decryptLogicKey(recipientKey, wrapped);
        assertArrayEquals(logicKey, unwrapped);
        assertArrayEquals(data, DataAuthCtrl.decryptData(unwrapped, sealed));
        assertArrayEquals(logicKey, DataAuthCtrl.deriveLogicKey(masterKey, "orders/2026".getBytes(StandardCharsets.UTF_8)));
        assertFalse(Arrays.equals(logicKey, DataAuthCtrl.deriveLogicKey(masterKey, "orders/2027".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void otherPrivateKeyOrChangedDataIsRefused() throws Exception {
        byte[] logicKey = DataAuthCtrl.deriveLogicKey(DataAuthCtrl.generateMasterKey(), new byte[] {1});
        byte[] wrapped = DataAuthCtrl.encryptLogicKey(
            DataAuthCtrl.generatePubKeyFromPrivateKey(DataAuthCtrl.generatePrivateKey()), logicKey);
        try {
            // A fresh private key that does not match the wrapping public key; the call is
            // expected to throw, and any exception counts.
            DataAuthCtrl.decryptLogicKey(DataAuthCtrl.generatePrivateKey(), wrapped);
            fail("unwrapped with another private key");
        } catch (Exception expected) {
        }

        byte[] sealed = DataAuthCtrl.encryptData(logicKey, new byte[20]);
        // Flips the lowest bit of one byte of the sealed output, so decryptData must throw rather
        // than return altered plaintext.
        sealed[15] ^= 1;
        try {
            DataAuthCtrl.decryptData(logicKey, sealed);
            fail("changed ciphertext accepted");
        } catch (Exception expected) {
        }
    }
}
