/*
 * Pins down the byte-level behaviour of the two RLP codecs, Rlp and RLP. The tests cover how zero,
 * single bytes and long payloads are headed, how encodeList joins already-encoded items, and how
 * decode2 hands back list and item data. Each test encodes, decodes with decode2 and reads the
 * data back through ByteUtils or String.
 */
package com.alipay.mychain.sdk.rlp;

import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPItem;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.utils.ByteUtils;
import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The RLP behaviours the data classes of both clients rely on.
 */
public class RlpTest {

    @Test
    public void zeroIsTheEmptyStringAndReadsBackAsZeroUnderBothNames() {
        byte[] empty = {(byte) 0x80};
        // Zero in every integer form encodes as 0x80, the header of an empty string, and so does a
        // null element.
        assertArrayEquals(empty, Rlp.encodeInt(0));
        assertArrayEquals(empty, Rlp.encodeLong(0L));
        assertArrayEquals(empty, Rlp.encodeBigInteger(BigInteger.ZERO));
        assertArrayEquals(empty, RLP.encodeElement(null));
        // minimal unsigned big-endian
        assertArrayEquals(new byte[] {(byte) 0x82, 0x04, 0x00}, Rlp.encodeInt(1024));
        // A single byte below 0x80 is its own encoding and takes no header.
        assertArrayEquals(new byte[] {0x7f}, Rlp.encodeInt(0x7f));
        // The byte 0x80 itself would read as a header, so it gets the one-byte header 0x81.
        assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0x80}, Rlp.encodeByte((byte) 0x80));

        RlpList list = (RlpList) Rlp.decode2(Rlp.encodeList(Rlp.encodeInt(0), Rlp.encodeString(""),
            Rlp.encodeLong(-1L))).get(0);
        // The empty item for zero reads back as 0.
        assertEquals(0, ByteUtils.byteArrayToInt(list.get(0).getRlpData()));
        // an empty item's data is an empty array, not null, so it can be read as text
        assertEquals("", new String(list.get(1).getRlpData()));
        // -1L round-trips through encodeLong and byteArrayToLong.
        assertEquals(-1L, ByteUtils.byteArrayToLong(list.get(2).getRlpData()));

        RLPList gen = (RLPList) RLP.decode2(RLP.encodeList(RLP.encodeInt(0))).get(0);
        assertTrue(gen.get(0) instanceof RLPItem);
        // RLP also decodes zero to an RLPItem with zero-length data.
        assertEquals(0, gen.get(0).getRLPData().length);
    }

    @Test
    public void encodeListConcatenatesEncodedItemsSoAnEmptyItemAddsNothing() {
        byte[] a = Rlp.encodeInt(5);
        // Items are joined as they are given, so an empty array adds no bytes and no element.
        assertArrayEquals(Rlp.encodeList(a), Rlp.encodeList(new byte[0], a));
        assertEquals(1, ((RlpList) Rlp.decode2(Rlp.encodeList(new byte[0], a)).get(0)).size());
    }

    @Test
    public void nestedListDataIsItsOwnEncodingAndDecodesAgain() {
        byte[] inner = Rlp.encodeList(Rlp.encodeInt(7), Rlp.encodeString("x"));
        byte[] outer = Rlp.encodeList(Rlp.encodeInt(1), inner);

        RlpList decoded = (RlpList) Rlp.decode2(outer).get(0);
        // A decoded list's data is the whole of its own encoding, header included, and not just
        // its payload.
        assertArrayEquals(outer, decoded.getRlpData());
        assertArrayEquals(inner, decoded.get(1).getRlpData());
        // Because of that, the nested data can be passed to decode2 again on its own.
        RlpList again = (RlpList) Rlp.decode2(decoded.get(1).getRlpData()).get(0);
        assertEquals(7, ByteUtils.byteArrayToInt(again.get(0).getRlpData()));

        RLPList gen = (RLPList) RLP.decode2(outer).get(0);
        assertArrayEquals(inner, gen.get(1).getRLPData());
        RLPList genAgain = (RLPList) RLP.decode2(gen.get(1).getRLPData()).get(0);
        assertEquals("x", new String(genAgain.get(1).getRLPData()));
    }

    @Test
    public void payloadsOver55BytesUseTheLongHeader() {
        byte[] payload = new byte[300];
        Arrays.fill(payload, (byte) 0xab);
        byte[] item = Rlp.encodeElement(payload);
        // 300 is 0x012c and needs two length bytes, so the header is 0xb7 + 2 = 0xb9, followed by
        // 01 2c.
        assertArrayEquals(new byte[] {(byte) 0xb9, 0x01, 0x2c}, Arrays.copyOf(item, 3));

        byte[] list = Rlp.encodeList(item, Rlp.encodeElement(new byte[55]));
        // The list payload is 303 + 56 = 359 bytes, which is over 55. Since 359 = 0x0167 takes two
        // length bytes, the list header is 0xf7 + 2 = 0xf9.
        assertEquals((byte) 0xf9, list[0]);
        RlpList decoded = (RlpList) Rlp.decode2(list).get(0);
        assertArrayEquals(payload, decoded.get(0).getRlpData());
        // A 55-byte element still uses the short header 0xb7 and decodes back to 55 bytes.
        assertEquals(55, decoded.get(1).getRlpData().length);
        assertArrayEquals(list, decoded.getRlpData());
    }

    @Test
    public void anElementRunningPastTheInputIsRejected() {
        // The full element is 11 bytes, with header 0x8a for 10 bytes of data. Keeping 5 bytes
        // leaves only 4 of the 10 promised.
        byte[] truncated = Arrays.copyOf(Rlp.encodeElement(new byte[10]), 5);
        try {
            Rlp.decode2(truncated);
            fail("truncated input decoded");
        } catch (IllegalArgumentException expected) {
            // the length header promises more bytes than there are
        }
    }
}
