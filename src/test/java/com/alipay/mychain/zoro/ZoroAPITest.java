/*
 * Exercises ZoroAPI end to end against one keystore. Plain objects are sealed into privacy
 * objects: fields marked @ApplyEnvelope are encrypted under one envelope per entry of the named
 * key map, then opened again per recipient with a key name and password. Numeric tuples carry
 * Pedersen commitments whose blinds and range proofs are checked through BulletProof, and the EC
 * key signs and verifies messages. ZoroAPI holds the key-management SPI as global state, so
 * registerKeys runs before every test, and the test that clears the SPI puts the same keystore
 * back in a finally block.
 */
package com.alipay.mychain.zoro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.mychain.zoro.annotation.ApplyEnvelope;
import com.alipay.mychain.zoro.annotation.privacy.EncryptedTuple;
import com.alipay.mychain.zoro.annotation.privacy.Note;
import com.alipay.mychain.zoro.annotation.privacy.PlainTuple;
import com.alipay.mychain.zoro.crypto.BulletProof;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import privacy.KeystoreKeyManagement;
import privacy.PrivateTransfer;
import privacy.Transfer;

public class ZoroAPITest {

    /**
     * Password for all three stored keys; ALICE is the key name in the byte form that the decrypt
     * and sign calls take.
     */
    private static final byte[] PW = "pw".getBytes(StandardCharsets.UTF_8);
    private static final byte[] ALICE = "alice".getBytes(StandardCharsets.UTF_8);
    private static KeystoreKeyManagement keys;
    private static KeyPair aliceRsa;
    /**
     * Stored under the same name and password as aliceRsa, so one name opens RSA envelopes and
     * also selects this EC key for signing.
     */
    private static KeyPair aliceEc;
    private static KeyPair bobRsa;

    @BeforeClass
    public static void registerKeys() throws Exception {
        keys = new KeystoreKeyManagement();
        aliceRsa = keys.addRsaKey("alice", "pw");
        aliceEc = keys.addEcKey("alice", "pw");
        bobRsa = keys.addRsaKey("bob", "pw");
        // Null first clears whatever SPI is already set, because registering while one is set
        // fails with UNKNOWN_CRYPTO_EXCEPTION.
        ZoroAPI.initZoroKeyManagementSpi(null);
        ZoroAPI.initZoroKeyManagementSpi(keys);
    }

    /**
     * Amount 70 and change 30 are the committed values. blindFactor is the Base64 total blind that
     * the two tuple blinds must add up to after sealing. The keys map names the recipients, and
     * each entry gets its own envelope.
     */
    private static Transfer transfer(String blindFactor) {
        Transfer t = new Transfer();
        t.amount = 70;
        t.change = 30;
        t.blindFactor = blindFactor;
        t.memo = "rent";
        t.keys = new HashMap<String, RSAPublicKey>();
        t.keys.put("alice", (RSAPublicKey) aliceRsa.getPublic());
        t.keys.put("bob", (RSAPublicKey) bobRsa.getPublic());
        return t;
    }

    private static PrivateTransfer sealed() {
        return ZoroAPI.mapPlainToPrivacy(transfer(ZoroAPI.generateBlindFactor()), PrivateTransfer.class);
    }

    /**
     * fail throws AssertionError, which the catch does not take. So a call that returns normally
     * fails the test, and so does a ZoroException with another code or any other exception.
     */
    private static void assertCode(ZoroErrorCodeEnum code, Runnable call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (ZoroException e) {
            assertEquals(code, e.getErrorCodeEnum());
        }
    }

    @Test
    public void keyManagementSpiIsRegisteredOnceAndNeededByTheApi() throws Exception {
        // With no SPI registered, even verifyCommitment, which takes no key, fails, so the API
        // needs the SPI even for keyless calls.
        ZoroAPI.initZoroKeyManagementSpi(null);
        try {
            assertCode(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION,
                    () -> ZoroAPI.verifyCommitment("AA==", "AA==", 1));
            ZoroAPI.initZoroKeyManagementSpi(keys);
            KeystoreKeyManagement other = new KeystoreKeyManagement();
            assertCode(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION, () -> ZoroAPI.initZoroKeyManagementSpi(other));
        } finally {
            // Clears and then registers again, so later tests find the shared keystore whichever
            // assertion failed above.
            ZoroAPI.initZoroKeyManagementSpi(null);
            ZoroAPI.initZoroKeyManagementSpi(keys);
        }
        String blind = ZoroAPI.generateBlindFactor();
        assertTrue(ZoroAPI.verifyCommitment(
                Base64Codec.encode(BulletProof.generateCommit(Base64Codec.decode(blind), 1)), blind, 1));
    }

    @Test
    public void blindFactorsAreFresh32ByteValues() {
        String a = ZoroAPI.generateBlindFactor();
        assertEquals(32, Base64Codec.decode(a).length);
        assertNotEquals(a, ZoroAPI.generateBlindFactor());
    }

    @Test
    public void sealedTransferOpensForEachRecipientAndKeepsItsRelations() throws Exception {
        String given = ZoroAPI.generateBlindFactor();
        Transfer plain = transfer(given);
        // Sealing encrypts memo and blindFactor, so neither matches its plain text. It also turns
        // the RSA key map into one envelope string per recipient under the same names.
        PrivateTransfer sealed = ZoroAPI.mapPlainToPrivacy(plain, PrivateTransfer.class);
        assertNotEquals("rent", sealed.memo);
        assertNotEquals(given, sealed.blindFactor);
        assertEquals(new HashSet<String>(Arrays.asList("alice", "bob")), sealed.keys.keySet());

        for (String who : new String[] {"alice", "bob"}) {
            // Each recipient opens the same sealed object with its own key name and password.
            PrivateTransfer opened = ZoroAPI.mapPrivacyToPlain(sealed, PrivateTransfer.class, who,
                    who.getBytes(StandardCharsets.UTF_8), PW);
            assertEquals("rent", opened.memo);
            assertEquals(given, opened.blindFactor);
            // Numbers become tuples: after opening, encryptedValue holds the decimal text, while
            // the commitment is left exactly as sealed.
            assertEquals("70", opened.amount.encryptedValue);
            assertEquals("30", opened.change.encryptedValue);
            assertEquals(sealed.amount.pedersenCommitment, opened.amount.pedersenCommitment);
            if ("alice".equals(who)) {
                // amount and change open to blinds that add up to the given one
                assertTrue(ZoroAPI.verifyCommitment(opened.amount.pedersenCommitment, opened.amount.encryptedBlindFactor, 70));
                assertTrue(ZoroAPI.verifyCommitment(opened.change.pedersenCommitment, opened.change.encryptedBlindFactor, 30));
                ArrayList<byte[]> blinds = new ArrayList<byte[]>(Arrays.asList(
                        Base64Codec.decode(opened.amount.encryptedBlindFactor), Base64Codec.decode(opened.change.encryptedBlindFactor)));
                // Summing the two opened blinds, with no negative list, gives back the given total
                // blind: r_amount + r_change = r_given.
                assertArrayEquals(Base64Codec.decode(given), BulletProof.addBlindFactors(blinds, null));
            }
        }
        // A participant without an envelope keeps the ciphertexts.
        PrivateTransfer stranger = ZoroAPI.mapPrivacyToPlain(sealed, PrivateTransfer.class, "carol", ALICE, PW);
        // With no envelope for that name, the memo stays the sealed ciphertext instead of the call
        // failing.
        assertEquals(sealed.memo, stranger.memo);

        // The range proof covers the commitments in the order amount, change; reversed, the same
        // proof no longer verifies.
        ArrayList<byte[]> commits = new ArrayList<byte[]>(Arrays.asList(
                Base64Codec.decode(sealed.amount.pedersenCommitment), Base64Codec.decode(sealed.change.pedersenCommitment)));
        byte[] proof = Base64Codec.decode(sealed.proof);
        assertTrue(BulletProof.verifyProof(proof, commits));
        Collections.reverse(commits);
        assertFalse(BulletProof.verifyProof(proof, commits));

        // Without a target class the result is JSON text, which carries both envelopes under keys
        // and a proof entry.
        JSONObject json = JSONObject.parseObject(ZoroAPI.mapPlainToPrivacy(plain));
        assertEquals(2, json.getJSONObject("keys").size());
        assertTrue(json.containsKey("proof"));
        PrivateTransfer indirect = ZoroAPI.mapPlainToPrivacyIndirectly(plain, PrivateTransfer.class);
        assertEquals("rent", ZoroAPI.decrypt(indirect.memo, indirect.keys.get("alice"), ALICE, PW));
    }

    /** A plain fee whose numbers are sealed, and its sealed form; a static field and a list and an object left null. */
    public static class Fee {
        /**
         * Static, so mapping skips it; the JSON key set checked below has no such entry.
         */
        private static final long serialVersionUID = 1L;
        /**
         * A long in the plain class and a String in SealedFee: sealing turns the number into
         * encrypted text, and opening parses it back.
         */
        @ApplyEnvelope("keys")
        public long fee;
        @ApplyEnvelope("keys")
        public int installments;
        public Map<String, RSAPublicKey> keys;
        public List<Fee> parts;
        public Fee parent;
    }

    /**
     * Target shape for Fee: the same field names, with sealed numbers as String and envelopes as
     * String.
     */
    public static class SealedFee {
        private static final long serialVersionUID = 1L;
        @ApplyEnvelope("keys")
        public String fee;
        @ApplyEnvelope("keys")
        public String installments;
        public Map<String, String> keys;
        public List<Fee> parts;
        public Fee parent;
    }

    @Test
    public void sealedNumbersTakeTheTypedFormAndOpenBackIntoTheirFields() {
        Fee plain = new Fee();
        plain.fee = 42;
        plain.installments = 3;
        plain.keys = new HashMap<String, RSAPublicKey>(Collections.singletonMap("alice", (RSAPublicKey) aliceRsa.getPublic()));
        SealedFee sealed = ZoroAPI.mapPlainToPrivacy(plain, SealedFee.class);
        assertEquals("42", ZoroAPI.decrypt(sealed.fee, sealed.keys.get("alice"), ALICE, PW));
        assertEquals(null, sealed.parts);
        JSONObject json = JSONObject.parseObject(ZoroAPI.mapPlainToPrivacy(plain));
        // The null fields (parts, parent) and the static field are left out, so only these three
        // keys appear.
        assertEquals(new HashSet<String>(Arrays.asList("fee", "installments", "keys")), json.keySet());
        // Opening parses "42" and "3" back into the long and int fields.
        Fee opened = ZoroAPI.mapPrivacyToPlain(sealed, Fee.class, "alice", ALICE, PW);
        assertEquals(42, opened.fee);
        assertEquals(3, opened.installments);
        assertEquals(null, opened.parent);
    }

    /** A base holding a sealed memo and its keys; the order adds plain JDK values, an enum, a list of strings and an object. */
    public static class Sealable {
        @ApplyEnvelope("keys")
        public String memo;
        public Map<String, RSAPublicKey> keys;
    }

    public static class Item {
        public String name;
    }

    /**
     * memo and keys come from the superclass, so sealing must read inherited fields to find the
     * field to encrypt and its key map.
     */
    public static class Order extends Sealable {
        public List<String> tags;
        public TimeUnit unit;
        public Integer count;
        public BigDecimal price;
        public boolean urgent;
        public Item item;
    }

    public static class SealedBase {
        @ApplyEnvelope("keys")
        public String memo;
        public Map<String, String> keys;
    }

    public static class SealedOrder extends SealedBase {
        public List<String> tags;
        public TimeUnit unit;
        public Integer count;
        public BigDecimal price;
        public boolean urgent;
        public Item item;
    }

    public static class ItemAsMap {
        public Map<String, Object> item;
    }

    @Test
    public void inheritedFieldsJdkValuesAndListsOfStringsTakeEveryForm() {
        Order plain = new Order();
        plain.memo = "rent";
        plain.keys = new HashMap<String, RSAPublicKey>(Collections.singletonMap("alice", (RSAPublicKey) aliceRsa.getPublic()));
        // A list with a null element must pass through the sealed, JSON and opened forms
        // unchanged.
        plain.tags = Arrays.asList("May", null);
        plain.unit = TimeUnit.DAYS;
        plain.count = 3;
        // Scale matters here: BigDecimal.equals compares scale, so "9.50" must come back as 9.50,
        // not 9.5.
        plain.price = new BigDecimal("9.50");
        plain.urgent = true;
        plain.item = new Item();
        plain.item.name = "flat";
        SealedOrder sealed = ZoroAPI.mapPlainToPrivacy(plain, SealedOrder.class);
        assertEquals("rent", ZoroAPI.decrypt(sealed.memo, sealed.keys.get("alice"), ALICE, PW));
        assertEquals(plain.tags, sealed.tags);
        assertEquals(TimeUnit.DAYS, sealed.unit);
        // In the JSON the enum is written by its name, the Integer as a number, and the list as an
        // array that keeps its null.
        JSONObject json = JSONObject.parseObject(ZoroAPI.mapPlainToPrivacy(plain));
        assertEquals(plain.tags, json.getJSONArray("tags"));
        assertEquals(3, (int) json.getInteger("count"));
        assertEquals("DAYS", json.getString("unit"));
        Order opened = ZoroAPI.mapPrivacyToPlain(sealed, Order.class, "alice", ALICE, PW);
        assertEquals("rent", opened.memo);
        assertEquals(plain.tags, opened.tags);
        assertEquals(Integer.valueOf(3), opened.count);
        assertEquals(plain.price, opened.price);
        assertTrue(opened.urgent);
        assertEquals("flat", opened.item.name);
        // A map field is filled from a map value only, not from an object's tree.
        assertCode(ZoroErrorCodeEnum.TARGET_ATTRIBUTE_TYPE_NOT_MATCHED, () -> ZoroAPI.mapPlainToPrivacy(plain, ItemAsMap.class));
    }

    @Test
    public void decryptsOneFieldAndAListOnlyWithTheRightKey() {
        PrivateTransfer sealed = sealed();
        String envelope = sealed.keys.get("alice");
        assertEquals("rent", ZoroAPI.decrypt(sealed.memo, envelope, ALICE, PW));
        assertEquals(Arrays.asList("70", "30"), ZoroAPI.decrypt(
                Arrays.asList(sealed.amount.encryptedValue, sealed.change.encryptedValue), envelope, ALICE, PW));
        // The alice envelope with the bob key name fails to open, giving ENVELOPE_DECRYPT_FAILED.
        assertCode(ZoroErrorCodeEnum.ENVELOPE_DECRYPT_FAILED,
                () -> ZoroAPI.decrypt(sealed.memo, envelope, "bob".getBytes(StandardCharsets.UTF_8), PW));
    }

    @Test
    public void decryptAndVerifyCommitmentPairsValuesWithTheirBlinds() {
        PrivateTransfer sealed = sealed();
        String envelope = sealed.keys.get("alice");
        // Decrypts value and blind with the envelope, checks them against the commitment, and
        // returns all three in a Note.
        Note note = ZoroAPI.decryptAndVerifyCommitment(sealed.amount.pedersenCommitment, sealed.amount.encryptedValue,
                sealed.amount.encryptedBlindFactor, envelope, ALICE, PW);
        assertEquals(70, note.getValue());
        assertTrue(ZoroAPI.verifyCommitment(note.getPedersenCommitment(), note.getBlindFactor(), 70));
        // The commitment binds the value: the same blind with 71 does not verify.
        assertFalse(ZoroAPI.verifyCommitment(note.getPedersenCommitment(), note.getBlindFactor(), 71));

        List<Note> notes = ZoroAPI.decryptAndVerifyCommitment(
                Arrays.asList(sealed.amount.pedersenCommitment, sealed.change.pedersenCommitment),
                Arrays.asList(sealed.amount.encryptedValue, sealed.change.encryptedValue),
                Arrays.asList(sealed.amount.encryptedBlindFactor, sealed.change.encryptedBlindFactor), envelope, ALICE, PW);
        assertEquals(70, notes.get(0).getValue());
        assertEquals(30, notes.get(1).getValue());

        // The change value 30 against the amount's commitment and blind does not match.
        assertCode(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, () -> ZoroAPI.decryptAndVerifyCommitment(
                sealed.amount.pedersenCommitment, sealed.change.encryptedValue, sealed.amount.encryptedBlindFactor,
                envelope, ALICE, PW));
        // Lists of sizes 1, 1 and 0 are refused with INVALID_PARAMETER.
        assertCode(ZoroErrorCodeEnum.INVALID_PARAMETER, () -> ZoroAPI.decryptAndVerifyCommitment(
                Arrays.asList(sealed.amount.pedersenCommitment), Arrays.asList(sealed.amount.encryptedValue),
                Collections.<String>emptyList(), envelope, ALICE, PW));
    }

    @Test
    public void commitmentChangeAddsPositiveAndSubtractsNegativeTuples() throws Exception {
        PrivateTransfer sealed = sealed();
        String envelope = sealed.keys.get("alice");
        Note amount = ZoroAPI.decryptAndVerifyCommitment(sealed.amount.pedersenCommitment, sealed.amount.encryptedValue,
                sealed.amount.encryptedBlindFactor, envelope, ALICE, PW);
        byte[] r0 = BulletProof.generateBlindFactor();
        byte[] r2 = BulletProof.generateBlindFactor();
        byte[] rAmount = Base64Codec.decode(amount.getBlindFactor());
        // start (r0, 100) + amount (rAmount, 70) - (r2, 50) = (r0 + rAmount - r2, 120)
        byte[] rEnd = BulletProof.addBlindFactors(new ArrayList<byte[]>(Arrays.asList(r0, rAmount)),
                new ArrayList<byte[]>(Collections.singletonList(r2)));
        String end = Base64Codec.encode(BulletProof.generateCommit(rEnd, 120));

        // The arguments are the end commitment, the start blind and value, then the positive and
        // negative tuples. The returned Note holds the end value 120 and the blind r0 + rAmount -
        // r2.
        Note plain = ZoroAPI.verifyCommitmentChange(end, Base64Codec.encode(r0), 100,
                Collections.singletonList(new PlainTuple(amount.getBlindFactor(), 70)),
                Collections.singletonList(new PlainTuple(Base64Codec.encode(r2), 50)));
        assertEquals(120, plain.getValue());
        assertArrayEquals(rEnd, Base64Codec.decode(plain.getBlindFactor()));
        // Without the negative tuple the expected end is (r0 + rAmount, 170), which does not match
        // the commitment to 120.
        assertCode(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, () -> ZoroAPI.verifyCommitmentChange(end,
                Base64Codec.encode(r0), 100, Collections.singletonList(new PlainTuple(amount.getBlindFactor(), 70)), null));

        // mid commits to 100 + 70 = 170 under r0 + rAmount, the result of adding the amount with
        // nothing taken away.
        String mid = Base64Codec.encode(BulletProof.generateCommit(
                BulletProof.addBlindFactors(new ArrayList<byte[]>(Arrays.asList(r0, rAmount)), null), 170));
        // The encrypted form gives the sealed blind, the sealed value and the envelope, and the
        // call opens them with ALICE and PW.
        List<EncryptedTuple> sealedTuple = Collections.singletonList(
                new EncryptedTuple(sealed.amount.encryptedBlindFactor, sealed.amount.encryptedValue, envelope));
        assertEquals(170, ZoroAPI.verifyCommitmentChange(mid, Base64Codec.encode(r0), 100, ALICE, PW, sealedTuple, null).getValue());
        // The same tuple on the negative side expects 100 - 70 = 30, not 170, so it fails.
        assertCode(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, () -> ZoroAPI.verifyCommitmentChange(mid,
                Base64Codec.encode(r0), 100, ALICE, PW, null, sealedTuple));
    }

    @Test
    public void ecdsaSignatureVerifiesOnlyForItsMessageAndKey() throws Exception {
        // The same key name and password first open an RSA envelope, then sign with the EC key.
        PrivateTransfer sealed = sealed();
        assertEquals("rent", ZoroAPI.decrypt(sealed.memo, sealed.keys.get("alice"), ALICE, PW));
        byte[] message = "pay 70".getBytes(StandardCharsets.UTF_8);
        // Signs with the EC key found by name and password. The Base64 result decodes to 65 bytes,
        // and the last byte is 0 to 3.
        String signature = ZoroAPI.ecdsaSign(message, ALICE, PW);
        byte[] raw = Base64Codec.decode(signature);
        assertEquals(65, raw.length);
        assertTrue(raw[64] >= 0 && raw[64] <= 3);

        ECPublicKey key = (ECPublicKey) aliceEc.getPublic();
        assertTrue(ZoroAPI.ecdsaverify(key, message, signature));
        assertFalse(ZoroAPI.ecdsaverify(key, "pay 71".getBytes(StandardCharsets.UTF_8), signature));
        // A changed last byte makes verify return false rather than throw.
        raw[64] ^= 1;
        assertFalse(ZoroAPI.ecdsaverify(key, message, Base64Codec.encode(raw)));
        // A signature cut to 64 bytes is an error, ECDSA_VERIFY_FAILED, not a false result.
        assertCode(ZoroErrorCodeEnum.ECDSA_VERIFY_FAILED,
                () -> ZoroAPI.ecdsaverify(key, message, Base64Codec.encode(Arrays.copyOf(raw, 64))));
    }
}
