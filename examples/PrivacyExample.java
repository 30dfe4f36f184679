/*
 * Registers a KeystoreKeyManagement as the ZoroAPI key SPI; it holds RSA keys for "alice" and
 * "bob" and an EC key for "alice". A plain Transfer is then mapped to PrivateTransfer, which
 * carries a range proof, commitments for amount and change, and one entry per recipient in keys.
 * Each recipient opens it by key name and password, and alice's entry then drives single and list
 * decryption and commitment checks. The rest checks balance changes against sealed and plain
 * tuples, signs and verifies with ECDSA, and does commitment arithmetic with ZoroTool.
 */
import com.alipay.mychain.zoro.ZoroAPI;
import com.alipay.mychain.zoro.annotation.privacy.EncryptedTuple;
import com.alipay.mychain.zoro.annotation.privacy.Note;
import com.alipay.mychain.zoro.annotation.privacy.PlainTuple;
import com.alipay.mychain.zoro.tools.ZoroTool;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import privacy.KeystoreKeyManagement;
import privacy.PrivateTransfer;
import privacy.Transfer;

/**
 * The privacy API end to end: a keystore-backed key SPI, a transfer sealed for two recipients and
 * opened by each, commitment checks, an ECDSA signature, and the offline commitment calculator.
 */
public class PrivacyExample {
    public static void main(String[] args) throws Exception {
        // Must match the password the keys were stored under. The SPI decodes these bytes as UTF-8
        // to unlock the KeyStore entry, so a different password makes every key lookup fail.
        byte[] pw = "secret".getBytes(StandardCharsets.UTF_8);
        KeystoreKeyManagement keys = new KeystoreKeyManagement();
        KeyPair aliceRsa = keys.addRsaKey("alice", "secret");
        KeyPair aliceEc = keys.addEcKey("alice", "secret");
        KeyPair bobRsa = keys.addRsaKey("bob", "secret");
        // Registered before any call below that passes a key name and a password.
        ZoroAPI.initZoroKeyManagementSpi(keys);

        Transfer plain = new Transfer();
        plain.amount = 70;
        plain.change = 30;
        plain.blindFactor = ZoroAPI.generateBlindFactor();
        plain.memo = "rent for May";
        // Each entry pairs a recipient name with an RSA public key. The same names later serve as
        // the key names that open the sealed transfer.
        plain.keys = new HashMap<String, RSAPublicKey>();
        plain.keys.put("alice", (RSAPublicKey) aliceRsa.getPublic());
        plain.keys.put("bob", (RSAPublicKey) bobRsa.getPublic());

        PrivateTransfer sealed = ZoroAPI.mapPlainToPrivacy(plain, PrivateTransfer.class);
        System.out.println("JSON form: " + ZoroAPI.mapPlainToPrivacy(plain).length() + " chars; indirect form has proof: "
                + (ZoroAPI.mapPlainToPrivacyIndirectly(plain, PrivateTransfer.class).proof != null));
        // The proof is checked against the two commitments in this order: amount, then change.
        System.out.println("range proof (amount, change): "
                + ZoroTool.verifyProof(sealed.proof, new String[] {sealed.amount.pedersenCommitment, sealed.change.pedersenCommitment}));
        for (String who : new String[] {"alice", "bob"}) {
            // The SPI turns the name bytes back into text and adds ".rsa", so each pass unlocks
            // that recipient's RSA private key from the store.
            PrivateTransfer opened = ZoroAPI.mapPrivacyToPlain(sealed, PrivateTransfer.class, who, who.getBytes(), pw);
            System.out.println(who + " reads: memo=" + opened.memo + " amount=" + opened.amount.encryptedValue
                    + " change=" + opened.change.encryptedValue);
        }

        // alice's entry in keys is reused for every decryption and commitment check that follows.
        String envelope = sealed.keys.get("alice");
        byte[] alice = "alice".getBytes();
        System.out.println("decrypt one: " + ZoroAPI.decrypt(sealed.memo, envelope, alice, pw) + "; a list: "
                + ZoroAPI.decrypt(Arrays.asList(sealed.amount.encryptedValue, sealed.change.encryptedValue), envelope, alice, pw));
        // Decrypts value and blind factor and checks them against the commitment. The returned
        // Note supplies the commitment and blind factor for the checks after it.
        Note note = ZoroAPI.decryptAndVerifyCommitment(sealed.amount.pedersenCommitment, sealed.amount.encryptedValue,
                sealed.amount.encryptedBlindFactor, envelope, alice, pw);
        System.out.println("decryptAndVerifyCommitment: value " + note.getValue() + "; list form: " + ZoroAPI.decryptAndVerifyCommitment(
                Arrays.asList(sealed.amount.pedersenCommitment, sealed.change.pedersenCommitment),
                Arrays.asList(sealed.amount.encryptedValue, sealed.change.encryptedValue),
                Arrays.asList(sealed.amount.encryptedBlindFactor, sealed.change.encryptedBlindFactor),
                envelope, alice, pw).size() + " notes");
        // The same commitment and blind factor should open to 70, the sealed amount, and not to
        // 71, so the expected output is true/false.
        System.out.println("verifyCommitment right/wrong: "
                + ZoroAPI.verifyCommitment(note.getPedersenCommitment(), note.getBlindFactor(), 70) + "/"
                + ZoroAPI.verifyCommitment(note.getPedersenCommitment(), note.getBlindFactor(), 71));

        // Balance change: start (r0, 100), +70 sealed (the amount above), -50 in plain.
        String r0 = ZoroTool.generateBlindFactor();
        // Worked numbers: mid commits to 100 + 70 = 170, and end commits to 170 - 50 = 120. The
        // blinding for end is r0 plus the note's factor minus r2.
        String r2 = ZoroTool.generateBlindFactor();
        String mid = ZoroTool.pedersenCommitmentAdd(ZoroTool.pedersenCommitment(r0, 100), note.getPedersenCommitment());
        String end = ZoroTool.pedersenCommitmentSub(mid, ZoroTool.pedersenCommitment(r2, 50));
        // Opens mid from the start (r0, 100) plus one sealed addition. The addition is decrypted
        // through alice's entry, and the result is balance 170; null means no subtractions.
        Note change = ZoroAPI.verifyCommitmentChange(mid, r0, 100, alice, pw, Collections.singletonList(
                new EncryptedTuple(sealed.amount.encryptedBlindFactor, sealed.amount.encryptedValue, envelope)), null);
        System.out.println("verifyCommitmentChange sealed: balance " + change.getValue());
        // The plain form adds (note's factor, 70) and subtracts (r2, 50) from (r0, 100). It must
        // reproduce end, so the balance is 120.
        change = ZoroAPI.verifyCommitmentChange(end, r0, 100, Collections.singletonList(
                new PlainTuple(note.getBlindFactor(), 70)), Collections.singletonList(new PlainTuple(r2, 50)));
        System.out.println("verifyCommitmentChange plain: balance " + change.getValue());

        byte[] message = "pay 70".getBytes(StandardCharsets.UTF_8);
        // Signs under the key name "alice"; the SPI adds ".ec", so the secp256k1 key signs.
        String signature = ZoroAPI.ecdsaSign(message, alice, pw);
        ECPublicKey aliceKey = (ECPublicKey) aliceEc.getPublic();
        // Checked with alice's EC public key. The original message should pass and "pay 71" should
        // fail.
        System.out.println("ecdsaverify own/changed message: " + ZoroAPI.ecdsaverify(aliceKey, message, signature) + "/"
                + ZoroAPI.ecdsaverify(aliceKey, "pay 71".getBytes(StandardCharsets.UTF_8), signature));

        String ra = ZoroTool.generateBlindFactor();
        String rb = ZoroTool.generateBlindFactor();
        // ca commits to 5 and cb commits to 3, with independent blind factors.
        String ca = ZoroTool.pedersenCommitment(ra, 5);
        String cb = ZoroTool.pedersenCommitment(rb, 3);
        String sum = ZoroTool.pedersenCommitmentAdd(ca, cb);
        // Commitments add like their contents. sum equals a commitment to 8 under ra + rb, ca - cb
        // opens to 2 under ra - rb, and a proof made from (ra, 5) verifies against ca.
        System.out.println("ZoroTool: sum equals commit(ra+rb, 8): " + ZoroTool.isTwoPedersenCommitmentEqual(sum,
                ZoroTool.pedersenCommitment(ZoroTool.blindFactorAdd(ra, rb), 8)) + ", difference opens to 2: "
                + ZoroTool.validatePedersenCommitment(ZoroTool.pedersenCommitmentSub(ca, cb), ZoroTool.blindFactorSub(ra, rb), 2)
                + ", proof: " + ZoroTool.verifyProof(ZoroTool.generateProof(ra, 5), new String[] {ca}));
    }
}
