package com.alipay.mychain.sdk.tools.codec.rlp;

import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.math.BigInteger;
import java.util.List;

/**
 * The RLP codec under the name the tools and message classes import. Encoding and decoding are
 * done by {@link Rlp}; decode2 hands the decoded tree back as RLPList and RLPItem.
 */
public class RLP {

    public static byte[] encodeElement(byte[] data) {
        return Rlp.encodeElement(data);
    }

    public static byte[] encodeInt(int value) {
        return Rlp.encodeInt(value);
    }

    public static byte[] encodeBigInteger(BigInteger value) {
        return Rlp.encodeBigInteger(value);
    }

    public static byte[] encodeString(String value) {
        return Rlp.encodeString(value);
    }

    public static byte[] encodeList(List<byte[]> items) {
        return Rlp.encodeList(items);
    }

    public static byte[] encodeList(byte[]... items) {
        return Rlp.encodeList(items);
    }

    /**
     * All top-level elements of data in one wrapper list, as {@link Rlp#decode2} gives them.
     */
    public static RLPList decode2(byte[] data) {
        // The cast holds because decode2 always returns its wrapper list. A single encoded value
        // is at get(0).
        return (RLPList) convert(Rlp.decode2(data));
    }

    private static RLPElement convert(RlpElement element) {
        if (!(element instanceof RlpList)) {
            // A leaf keeps its raw bytes as the new item's data.
            return new RLPItem(element.getRlpData());
        }
        // Children are converted recursively in order, so the tree keeps its shape and order.
        RLPList list = new RLPList(element.getRlpData());
        for (RlpElement child : (RlpList) element) {
            list.add(convert(child));
        }
        return list;
    }
}
