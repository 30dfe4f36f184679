/*
 * Builds a fully filled-in transaction, a receipt with two logs, and a tx-info holding both. Each
 * one goes through an RLP round trip and a JSON round trip, and the test compares the toRlp output
 * byte for byte rather than field by field. The transaction test also checks that calcHash is
 * SHA-256 over buildData, looks inside the decoded preimage, and shows that signatures are not
 * part of it. The receipt test checks that the receipt's bloom covers every log's bloom. The
 * static helpers id, transaction and log give all three tests the same fixed inputs.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.utils.ByteUtils;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 002 transaction model: a transaction, its receipt and the tx-info that joins them, through
 * RLP and JSON.
 */
public class TransactionTest {

    /**
     * Each of the 32 bytes is b, so id(1) and id(2) differ in every byte and are easy to tell
     * apart after decoding.
     */
    static Identity id(int b) {
        byte[] v = new byte[32];
        Arrays.fill(v, (byte) b);
        return new Identity(v);
    }

    /**
     * Every builder argument is non-default, so a field that encoding or decoding drops would
     * change the toRlp bytes the tests compare. The hash is computed here, so callers get an
     * already-hashed transaction.
     */
    static Transaction transaction() {
        byte[] group = new byte[20];
        group[19] = 9;
        List<Extension> ext = new ArrayList<>();
        ext.add(new Extension(3, new byte[] {1, 2}));
        // The Fixed64BitUnsignedInteger argument is the largest value an unsigned 64-bit field can
        // hold, so reading it back as a signed long would not reproduce the same bytes.
        Transaction tx = Transaction.builder(TransactionType.forNumber(36), "payload".getBytes(),
            new ArrayList<byte[]>(), new Hash(), id(1), id(2), 1700000000000L, 1700000060000L,
            Fixed64BitUnsignedInteger.valueOf(new BigInteger("18446744073709551615")), 250000L,
            Fixed64BitUnsignedInteger.valueOf(5L), ext, Fixed20ByteArray.valueOf(group));
        tx.calcHash();
        return tx;
    }

    static LogEntry log(String topic) {
        LogEntry log = new LogEntry();
        log.setFrom(id(1).hexStrValue());
        log.setTo(id(2).hexStrValue());
        // A null topic gives an empty list instead, so the second log in the receipt test has no
        // topics at all.
        log.setTopics(topic == null ? new ArrayList<String>() : Collections.singletonList(topic));
        log.setLogData(new byte[] {7, 7});
        return log;
    }

    @Test
    public void transactionRoundTripsThroughRlpAndJsonAndHashesItsBuildData() throws Exception {
        Transaction tx = transaction();
        // The signer returns its input with the low bit of the first byte flipped. This gives a
        // non-empty, deterministic signature that differs from the data, with no real key needed,
        // so the signature list holds exactly one entry.
        tx.calcSignature(Collections.<SignerBase>singletonList(new SignerBase() {
            @Override
            public byte[] sign(byte[] data) {
                byte[] sig = data.clone();
                sig[0] ^= 1;
                return sig;
            }
        }));

        // calcHash is SHA-256 over buildData: 12 fields with version just before data, and
        // neither the hash nor the signatures in it
        byte[] preimage = tx.buildData();
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(preimage), tx.getHash().getValue());
        // In the decoded preimage, index 0 is the transaction type 36, index 9 is 2, index 10 is
        // the payload bytes, and index 11 is a list with one entry, matching the single Extension
        // built in transaction().
        RlpList fields = (RlpList) Rlp.decode2(preimage).get(0);
        assertEquals(12, fields.size());
        assertEquals(36, ByteUtils.byteArrayToInt(fields.get(0).getRlpData()));
        assertEquals(2, ByteUtils.byteArrayToInt(fields.get(9).getRlpData()));
        assertArrayEquals("payload".getBytes(), fields.get(10).getRlpData());
        assertEquals(1, ((RlpList) fields.get(11)).size());
        // Adding a second signature and rebuilding leaves the bytes unchanged, which shows
        // buildData ignores the signature list. Removing index 1 restores the single real
        // signature before the round trips below.
        tx.getSignatureList().add(new byte[] {1});
        assertArrayEquals(preimage, tx.buildData());
        tx.getSignatureList().remove(1);

        Transaction fromRlp = new Transaction();
        fromRlp.fromRlp((RlpList) Rlp.decode2(tx.toRlp()).get(0));
        assertArrayEquals(tx.toRlp(), fromRlp.toRlp());
        assertEquals(tx.getHash(), fromRlp.getHash());
        assertEquals(tx.getNonce(), fromRlp.getNonce());
        assertEquals(36, fromRlp.getTxType().getValue());
        // Recomputing the hash from the decoded fields gives the same value, so every field in the
        // preimage survived RLP and not just the stored hash.
        fromRlp.calcHash();
        assertEquals(tx.getHash(), fromRlp.getHash());

        JSONObject json = new JSONObject();
        tx.toJson(json);
        Transaction fromJson = new Transaction();
        // Going through a JSON string rather than the JSONObject itself means every value must
        // survive text serialization and fastjson's parsing back into types.
        fromJson.fromJson(JSONObject.parseObject(json.toJSONString()));
        assertArrayEquals(tx.toRlp(), fromJson.toRlp());
    }

    @Test
    public void receiptWithLogsRoundTripsAndItsBloomHoldsEveryLog() {
        // One log has topic "aa" and one has none. The other receipt values are 0, 21000 and
        // output {1}.
        TransactionReceipt receipt = new TransactionReceipt(0, BigInteger.valueOf(21000),
            new ArrayList<>(Arrays.asList(log("aa"), log(null))), new byte[] {1});

        TransactionReceipt fromRlp = new TransactionReceipt();
        fromRlp.fromRlp((RlpList) Rlp.decode2(receipt.toRlp()).get(0));
        assertArrayEquals(receipt.toRlp(), fromRlp.toRlp());
        assertEquals(2, fromRlp.getLogs().size());
        assertEquals("aa", fromRlp.getLogs().get(0).getTopics().get(0));
        // The log with no topics decodes to an empty list, not null, so calling size() is valid.
        assertEquals(0, fromRlp.getLogs().get(1).getTopics().size());

        JSONObject json = new JSONObject();
        receipt.toJson(json);
        // The receipt is rebuilt from JSON with the static decode method, not an instance fromJson
        // as used for the transaction and the tx-info.
        TransactionReceipt fromJson = TransactionReceipt.decode(JSONObject.parseObject(json.toJSONString()));
        assertArrayEquals(receipt.toRlp(), fromJson.toRlp());

        // the receipt's bloom holds the bits of each log's bloom
        BitSet bloom = receipt.generateBloom().getBitSet();
        for (LogEntry log : receipt.getLogs()) {
            // The bitset is cloned so that andNot below changes only the copy, never the log's own
            // bloom.
            BitSet bits = (BitSet) log.generateBloom().getBitSet().clone();
            assertFalse(bits.isEmpty());
            // andNot keeps only the bits that are set in the log's bloom but missing from the
            // receipt's bloom, so an empty result means the log's bits are a subset. The isEmpty
            // check above stops this passing trivially for a log with no bits.
            bits.andNot(bloom);
            assertTrue(bits.isEmpty());
        }
        // A receipt built with the no-argument constructor gives a null bloom, not an empty one.
        assertNull(new TransactionReceipt().generateBloom());
    }

    @Test
    public void transactionInfoNestsTransactionAndReceipt() {
        // The receipt has no logs and empty output. The other tx-info values are 1234 and
        // transaction index 3.
        TransactionInfo info = new TransactionInfo(transaction(),
            new TransactionReceipt(0, BigInteger.ONE, new ArrayList<LogEntry>(), new byte[0]),
            BigInteger.valueOf(1234), 3);

        TransactionInfo fromRlp = new TransactionInfo();
        fromRlp.fromRlp((RlpList) Rlp.decode2(info.toRlp()).get(0));
        assertArrayEquals(info.toRlp(), fromRlp.toRlp());
        // The index is checked on its own so that a zero-valued index field could not pass just by
        // being re-encoded the same way.
        assertEquals(3, fromRlp.getTxIndex());

        JSONObject json = new JSONObject();
        info.toJson(json);
        TransactionInfo fromJson = new TransactionInfo();
        fromJson.fromJson(JSONObject.parseObject(json.toJSONString()));
        assertArrayEquals(info.toRlp(), fromJson.toRlp());
    }
}
