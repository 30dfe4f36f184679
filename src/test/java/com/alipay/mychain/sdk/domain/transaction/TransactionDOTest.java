/*
 * Tests TransactionDO of the 004 model: RLP and JSON round trips, the signed form from buildData
 * in versions 2 and 1, and the ObjectRLP helpers that decode lists of logs, identities, strings,
 * bytes and transactions. One builder supplies the same sample transaction to every test. RLP
 * results are compared as bytes after re-encoding.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.tools.codec.rlp.ObjectRLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The 004 transaction model: TransactionDO, its extensions and logs, and the ObjectRLP list helpers.
 */
public class TransactionDOTest {

    /**
     * 64 hex characters for 32 bytes of one value, used for hashes and addresses.
     */
    private static String hex(int b) {
        byte[] v = new byte[32];
        Arrays.fill(v, (byte) b);
        return ByteUtils.toHexString(v);
    }

    private static TransactionDO transaction() {
        List<Extension> ext = new ArrayList<>();
        // Two extensions, the proof kind and a raw type 4, so their order and the type 4 key can
        // be checked in the encodings.
        ext.add(new Extension(TransactionExtensionType.EXTENSION_PROOF.getValue(), new byte[] {9}));
        ext.add(new Extension(4, new byte[] {8, 8}));
        List<byte[]> sigs = new ArrayList<>();
        sigs.add(new byte[] {1, 2, 3});
        // Of the three hex values, the second is the sender, as getFrom shows after decoding.
        return TransactionDO.builder(TransactionType.forNumber(8), new byte[] {0x60, 0x60}, sigs, hex(1),
            hex(2), hex(3), 1700000000000L, 1700000060000L, Fixed64BitUnsignedInteger.valueOf(77L),
            Fixed64BitUnsignedInteger.valueOf(30000L), Fixed64BitUnsignedInteger.ZERO, ext,
            Fixed20ByteArray.defaultValue());
    }

    private static RLPList decode(byte[] encoded) {
        return (RLPList) RLP.decode2(encoded).get(0);
    }

    @Test
    public void transactionDoRoundTripsThroughRlpAndJson() {
        TransactionDO tx = transaction();
        // Re-encoding the decoded transaction must give the same bytes, which covers every encoded
        // field at once.
        TransactionDO back = TransactionDO.decode(decode(tx.encode()));
        assertArrayEquals(tx.encode(), back.encode());
        assertEquals(2, back.getExtensions().size());
        assertArrayEquals(new byte[] {8, 8}, back.getExtensions().get(1).getValue());
        assertEquals(8, back.getTxType().getValue());
        assertEquals(hex(2), back.getFrom());

        TransactionDO fromJson = TransactionDO.decode(JSONObject.parseObject(tx.toJson().toJSONString()));
        assertArrayEquals(tx.encode(), fromJson.encode());
    }

    @Test
    public void buildDataLeavesOutHashAndSignaturesAndFollowsTheVersion() {
        TransactionDO tx = transaction();
        // buildData gives the data that is signed, so it must not change when the hash or
        // signatures change, as checked below.
        byte[] signed = tx.buildData();
        RLPList v2 = decode(signed);
        // Version 2 form: twelve items, with the version 2 at item 9, the data at item 10 and the
        // extension list as one nested item at 11.
        assertEquals(12, v2.size());
        assertEquals(2, ByteUtils.byteArrayToInt(v2.get(9).getRLPData()));
        assertArrayEquals(new byte[] {0x60, 0x60}, v2.get(10).getRLPData());
        assertEquals(2, ((RLPList) v2.get(11)).size());
        tx.setHash(hex(9));
        tx.getSignatureList().clear();
        // After setting a hash and clearing the signatures, the signed form stays byte-identical.
        assertArrayEquals(signed, tx.buildData());

        // version 1: no version field, extensions flattened into key, value pairs
        tx.version = 1;
        RLPList v1 = decode(tx.buildData());
        // Version 1 drops the version field and lays each extension out as a key item then a value
        // item: 10 items up to and including the data, then 4 for two extensions. Item 12 is
        // therefore the second extension's key, 4.
        assertEquals(10 + 4, v1.size());
        assertArrayEquals(new byte[] {0x60, 0x60}, v1.get(9).getRLPData());
        assertEquals(4, ByteUtils.byteArrayToInt(v1.get(12).getRLPData()));
    }

    @Test
    public void logsAndListHelpersDecodeWhatTheyEncode() {
        LogEntry withTopics = new LogEntry();
        withTopics.setFrom(hex(1));
        withTopics.setTo(hex(2));
        withTopics.setTopics(Arrays.asList("transfer", "mint"));
        withTopics.setLogData(new byte[] {5});
        LogEntry noTopics = new LogEntry();
        noTopics.setFrom(hex(3));
        noTopics.setTo(hex(4));
        noTopics.setLogData(new byte[0]);

        List<LogEntry> logs = ObjectRLP.decodeLogEntryList(decode(LogEntry.encodeList(Arrays.asList(withTopics, noTopics))));
        assertEquals(Arrays.asList("transfer", "mint"), logs.get(0).getTopics());
        assertEquals(hex(4), logs.get(1).getTo());
        // A log with no topics set comes back with an empty topic list, not null.
        assertEquals(Collections.<String>emptyList(), logs.get(1).getTopics());

        JSONArray jsonLogs = new JSONArray();
        JSONObject jsonLog = new JSONObject();
        withTopics.toJson(jsonLog);
        jsonLogs.add(jsonLog);
        // The JSON array path must yield a log whose RLP equals the original's.
        assertArrayEquals(withTopics.encode(), ObjectRLP.decodeLogEntryList(JSONArray.parseArray(jsonLogs.toJSONString())).get(0).encode());

        List<Identity> ids = ObjectRLP.decodeToIdentites(decode(RLP.encodeList(RLP.encodeElement(new Identity(hex(6)).getValue()))));
        assertEquals(new Identity(hex(6)), ids.get(0));
        // The empty string must survive as its own element rather than be dropped.
        assertEquals(Arrays.asList("a", ""), ObjectRLP.decodeToStringList(decode(ObjectRLP.handleStringListToBytes(Arrays.asList("a", "")))));
        // A null list decodes to an empty list instead of throwing.
        assertEquals(0, ObjectRLP.decodeBytesList((RLPList) null).size());

        TransactionDO tx = transaction();
        // One list holding two copies of the same encoded transaction must decode to two entries.
        List<TransactionDO> txs = ObjectRLP.decodeTransactionList(decode(RLP.encodeList(tx.encode(), tx.encode())));
        assertEquals(2, txs.size());
        assertArrayEquals(tx.encode(), txs.get(1).encode());
    }
}
