/*
 * Checks that each notary transaction builder yields a transaction that verifies both unsigned and
 * signed, carries the type code its payload class maps to, and keeps its hash through marshal and
 * unmarshal. It also checks that changed content breaks an earlier signature, that a cut-short
 * encoding is refused, and that each encrypted payload opens only with the right key. One EC
 * committer key and one 2048-bit RSA recipient pair are made once in keys(). committed() gives
 * every builder the same category, reference and committer key, and everyBuilder() fills in one
 * payload kind per builder.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.crypto.ECDSANumberKeySpec;
import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.crypto.PrivateKey;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.enums.PayloadType;
import com.alipay.mychain.gl.common.model.entity.EncryptContentOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptEventPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptNotificationPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptShareNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EventTx;
import com.alipay.mychain.gl.common.model.entity.InnerTxNotaryReference;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Building, signing, verifying and the wire form of notary transactions, and reading back the
 * encrypted payloads.
 */
public class NotaryTransactionBuildersTest {
    /**
     * Every builder notarises these bytes, and the decrypt tests compare their output to them byte
     * for byte.
     */
    private static final byte[] PLAIN = "the notarised document".getBytes(StandardCharsets.UTF_8);

    /**
     * Its public point W fills the committer key field and its secret S signs, so a verify checks
     * the signature against the key in the same transaction.
     */
    private static ECDSANumberKeySpec committer;
    /**
     * The public half, base64-encoded, goes to the RSA envelope builders. The private half unwraps
     * their content keys in rsaEnvelopeOpensWithTheRecipientPrivateKey.
     */
    private static KeyPair recipient;

    /**
     * Runs once before any test, so all tests share these keys, and the static helpers may read
     * them without checking for null.
     */
    @BeforeClass
    public static void keys() throws Exception {
        committer = ECDSANumberKeySpec.genECKeyPair();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        recipient = generator.generateKeyPair();
    }

    /**
     * getEncoded on an RSA public key gives its X.509 SubjectPublicKeyInfo bytes, which are passed
     * as one unchunked base64 string.
     */
    private static String recipientPublicKey() {
        return Base64.encodeBase64String(recipient.getPublic().getEncoded());
    }

    /**
     * The self-typed bound makes each setter return the concrete builder, so the payload-specific
     * setter can follow in the same chain. The key-type byte 48 here matches the one given to
     * PrivateKey when signing.
     */
    private static <T extends NotaryTransactionBuilder<T>> T committed(T builder) {
        return builder.setCategory(7)
                .addReference(new InnerTxNotaryReference(EncryptTool.sha256("earlier tx".getBytes(StandardCharsets.UTF_8))))
                .setCommitterPubKey(new PublicKey((byte) 48, committer.getW()));
    }

    /**
     * The list order is the order of the expected type codes, which run up by one from 3, so a new
     * builder must go in at its code's place. The symmetric key is a 32-byte SHA-256 digest.
     */
    private static List<NotaryTransactionBuilder<?>> everyBuilder() {
        byte[] key = EncryptTool.sha256("content key".getBytes(StandardCharsets.UTF_8));
        return Arrays.<NotaryTransactionBuilder<?>>asList(
                committed(TransactionBuilder.getHashOnlyNotaryPayloadBuilder()).setHash(EncryptTool.sha256(PLAIN)),
                committed(TransactionBuilder.getContentOnlyNotaryPayloadBuilder()).setContent(PLAIN),
                committed(TransactionBuilder.getLinkNotaryPayloadBuilder())
                        .setLink(EncryptTool.sha256(PLAIN), "https://docs.example/1".getBytes(StandardCharsets.UTF_8)),
                committed(TransactionBuilder.getEncryptNotaryPayloadBuilder())
                        .setEncryptContent(EncryptTool.sha256(PLAIN), new byte[48], EncryptTool.getIV()),
                committed(TransactionBuilder.getEncryptContentOnlyNotaryPayloadBuilder()).encryptContent(PLAIN, key),
                committed(TransactionBuilder.getEncryptShareNotaryPayloadBuilder())
                        .encryptContent(PLAIN, key, "key-1".getBytes(StandardCharsets.UTF_8)),
                committed(TransactionBuilder.getEncryptEventNotaryTransactionBuilder())
                        .encryptContent(new EventTx(EventTx.TRANSACTION, "paid", Collections.singletonMap("amount", "12"),
                                "biz-1", "acct-9", "sec"), recipientPublicKey()),
                committed(TransactionBuilder.getEncryptNotificationNotaryTransactionBuilder())
                        .setCallbackTarget("acct-9").setBizId("biz-2").encryptContent(PLAIN, recipientPublicKey()));
    }

    @Test
    public void everyBuilderSignsVerifiesAndSurvivesTheWire() {
        // Eight builders give expected codes 3, 4, …, 10 in list order. For example, the
        // content-only builder is second, so it must give 4.
        int type = 3;
        for (NotaryTransactionBuilder<?> builder : everyBuilder()) {
            TransactionDO unsigned = builder.build();
            // The message is the payload's class name, so a failure shows which builder broke.
            assertTrue(unsigned.getPayload().getClass().getSimpleName(), unsigned.verify().isPass());

            TransactionDO signed = builder.sign(new PrivateKey((byte) 48, committer.getS()));
            // Ties the header type to the payload class through PayloadType. The next line then
            // ties it to the position in the list.
            assertEquals(PayloadType.getByType(signed.getPayload().getClass()).code, signed.getType());
            assertEquals(type++, signed.getType());
            assertTrue(signed.verify().getMsg(), signed.verify().isPass());

            // Decoding the marshalled bytes must give the same hash and a signature that still
            // verifies, so nothing that is signed is lost in the encoding.
            TransactionDO decoded = TransactionDO.unmarshal(signed.marshal());
            assertArrayEquals(signed.getTxHash(), decoded.getTxHash());
            assertTrue(decoded.verify().getMsg(), decoded.verify().isPass());
        }
    }

    @Test
    public void signatureNoLongerVerifiesOnceTheContentChanges() {
        ContentOnlyNotaryTransactionBuilder builder = committed(TransactionBuilder.getContentOnlyNotaryPayloadBuilder())
                .setContent(PLAIN);
        // The signed result is dropped. The test relies on the builder keeping the signature,
        // since an unsigned build verifies, as everyBuilderSignsVerifiesAndSurvivesTheWire shows.
        // A false result here can only come from an old signature over new content.
        builder.sign(new PrivateKey((byte) 48, committer.getS()));

        TransactionDO altered = builder.setContent("another document".getBytes(StandardCharsets.UTF_8)).build();

        assertFalse(altered.verify().isPass());
    }

    @Test
    public void truncatedTransactionDoesNotDecode() {
        // No committer or reference is set, so the only field the test depends on is the hash.
        byte[] bytes = TransactionBuilder.getHashOnlyNotaryPayloadBuilder().setCategory(7)
                .setHash(EncryptTool.sha256(PLAIN)).build().marshal();
        try {
            // Any exception other than IllegalArgumentException escapes the catch and fails the
            // test as an error.
            TransactionDO.unmarshal(Arrays.copyOf(bytes, bytes.length - 10));
            fail("a hash cut short must not decode");
        } catch (IllegalArgumentException expected) {
            // the 32-byte hash is not all there
        }
    }

    @Test
    public void encryptContentOnlyOpensWithItsKeyOnly() {
        byte[] key = EncryptTool.sha256("content key".getBytes(StandardCharsets.UTF_8));
        TransactionDO tx = TransactionBuilder.getEncryptContentOnlyNotaryPayloadBuilder().setCategory(7)
                .encryptContent(PLAIN, key).build();
        // Decryption runs on the payload decoded from the wire bytes, not on the object the
        // builder made.
        EncryptContentOnlyNotaryPayloadDO payload =
                (EncryptContentOnlyNotaryPayloadDO) TransactionDO.unmarshal(tx.marshal()).getPayload();

        assertArrayEquals(PLAIN, payload.getPlainContent(key));
        try {
            // Hashing the key again gives a different key of the same 32-byte length, so the
            // failure comes from its value and not its size.
            payload.getPlainContent(EncryptTool.sha256(key));
            fail("a wrong key must not decrypt");
        } catch (RuntimeException expected) {
            // the GCM tag does not match
        }
    }

    @Test
    public void encryptShareOpensThroughTheUnwrappedKey() {
        byte[] kek = EncryptTool.sha256("sharing key".getBytes(StandardCharsets.UTF_8));
        TransactionDO tx = TransactionBuilder.getEncryptShareNotaryPayloadBuilder().setCategory(7)
                .encryptContent(PLAIN, kek, "key-1".getBytes(StandardCharsets.UTF_8)).build();
        EncryptShareNotaryPayloadDO payload =
                (EncryptShareNotaryPayloadDO) TransactionDO.unmarshal(tx.marshal()).getPayload();

        // The share payload opens in two steps: the sharing key unwraps the content key, and then
        // the content key decrypts.
        byte[] contentKey = payload.unwrapKey(kek);
        assertArrayEquals(PLAIN, payload.getPlainContent(contentKey));
        // The payload also carries the SHA-256 of the plaintext, which can be checked without any
        // key.
        assertArrayEquals(EncryptTool.sha256(PLAIN), payload.getContentHash());
        try {
            payload.unwrapKey(EncryptTool.sha256(kek));
            fail("a wrong key must not unwrap");
        } catch (RuntimeException expected) {
            // AES key wrap integrity check fails
        }
    }

    @Test
    public void rsaEnvelopeOpensWithTheRecipientPrivateKey() throws Exception {
        // Key-type byte 1 with the PKCS#8 encoding of the RSA private key, as getEncoded returns
        // it.
        PrivateKey recipientKey = new PrivateKey((byte) 1, recipient.getPrivate().getEncoded());

        EventTx event = new EventTx(EventTx.TRANSACTION, "paid", Collections.singletonMap("amount", "12"),
                "biz-1", "acct-9", "sec");
        EncryptEventPayloadDO eventPayload = (EncryptEventPayloadDO) TransactionDO.unmarshal(
                TransactionBuilder.getEncryptEventNotaryTransactionBuilder().setCategory(7)
                        .encryptContent(event, recipientPublicKey()).build().marshal()).getPayload();
        // RSA decryption of the key wrap gives the symmetric key, which then decrypts the content
        // with the payload's nonce.
        byte[] eventKey = recipientKey.decrypt(eventPayload.getKeyWrap());
        EventTx opened = EventTx.unmarshal(
                EncryptTool.decrypt(eventKey, eventPayload.getNonce(), eventPayload.getEncryptContent()));
        assertEquals("paid", opened.getEventName());
        assertEquals("12", opened.getEventParams().get("amount"));
        // The targets are the fifth constructor argument, "acct-9".
        assertEquals("acct-9", opened.getTargets());

        // Besides the content and recipient key, the notification builder is given a callback
        // target and a business id. Its content is raw bytes, not an EventTx.
        EncryptNotificationPayloadDO notification = (EncryptNotificationPayloadDO) TransactionDO.unmarshal(
                TransactionBuilder.getEncryptNotificationNotaryTransactionBuilder().setCategory(7)
                        .setCallbackTarget("acct-9").setBizId("biz-2")
                        .encryptContent(PLAIN, recipientPublicKey()).build().marshal()).getPayload();
        byte[] notificationKey = recipientKey.decrypt(notification.getKeyWrap());
        assertArrayEquals(PLAIN,
                EncryptTool.decrypt(notificationKey, notification.getNonce(), notification.getEncryptContent()));
    }
}
