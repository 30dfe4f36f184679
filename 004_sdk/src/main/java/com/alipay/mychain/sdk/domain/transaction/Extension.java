/*
 * Holds one integer key with a raw byte value and converts it to and from RLP and JSON. The static
 * list helpers turn a whole extension list into one nested RLP list or a JSON array, and back
 * again. Encoding runs encodeExtentions, then encode for each entry. Decoding runs decodeList,
 * then decode for each entry. Both sides keep the key at position 0 and the value at position 1.
 * In JSON the key is a number under "key" and the value is a hex string under "value".
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One key/value pair from a transaction's extension list. Its RLP form is the two-element list
 * [key, value]. The static encode/decode helpers serve TransactionDO, the instance
 * toRlp/fromRlp/toJson/fromJson serve Transaction.
 */
public class Extension extends MychainObject {

    /**
     * Written with RLP.encodeInt and read back with ByteUtils.byteArrayToInt, so the key
     * round-trips only through that pair of calls.
     */
    int    key;

    byte[] value;

    public Extension(int key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public Extension() {
    }

    /**
     * A null array yields an empty list. Each element is cast to JSONObject, so any other element
     * type fails with ClassCastException.
     */
    public static List<Extension> decodeList(JSONArray extensions) {
        List<Extension> extensionList = new ArrayList<>();
        if (extensions != null) {
            Iterator iterator = extensions.iterator();
            while (iterator.hasNext()) {
                JSONObject jsonObject = (JSONObject) iterator.next();
                extensionList.add(decode(jsonObject));
            }
        }
        return extensionList;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] encode() {
        List<byte[]> data = new ArrayList<>();
        data.add(RLP.encodeInt(key));
        data.add(RLP.encodeElement(value));
        return RLP.encodeList(data);
    }

    /**
     * Element 0 becomes the int key and element 1 is kept as raw bytes. The list needs at least
     * two elements, which decodeList checks before calling this.
     */
    public static Extension decode(RLPList list) {
        return new Extension(ByteUtils.byteArrayToInt(list.get(0).getRLPData()),
            list.get(1).getRLPData());
    }

    /**
     * getInteger returns a boxed Integer, so a missing "key" fails when it is unboxed into the int
     * constructor parameter.
     */
    public static Extension decode(JSONObject jsonObject) {
        return new Extension(jsonObject.getInteger("key"),
            ByteUtils.hexStringToBytes(jsonObject.getString("value")));
    }

    public static List<Extension> decodeList(RLPList list) {
        List<Extension> extensionList = new ArrayList<>();
        if (list.size() > 0) {
            for (RLPElement item : list) {
                // Each outer item is decoded again from its own RLP bytes, and every element of
                // that result is taken as one [key, value] pair.
                RLPList exteionRlpList = RLP.decode2(item.getRLPData());
                for (RLPElement element : exteionRlpList) {
                    RLPList extensionRlp = (RLPList) element;
                    // Pairs with fewer than two elements are skipped here, so decode never reads
                    // past the end of a short list.
                    if (extensionRlp.size() > 1) {
                        extensionList.add(decode(extensionRlp));
                    }
                }
            }
        }
        return extensionList;
    }

    public static byte[] encodeExtentions(List<Extension> extentions) {
        List<byte[]> extentionsList = new ArrayList<>();
        // The list must not be null. An empty list still produces an encoded empty RLP list, which
        // decodeList turns back into an empty list.
        if (!extentions.isEmpty()) {
            for (Extension item : extentions) {
                extentionsList.add(item.encode());
            }
        }
        return RLP.encodeList(extentionsList);
    }

    public static JSONArray toJson(List<Extension> extentions) {
        JSONArray jsonArray = new JSONArray();

        if (!extentions.isEmpty()) {
            for (Extension item : extentions) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", item.getKey());
                jsonObject.put("value", ByteUtils.toHexString(item.getValue()));
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    @Override
    public byte[] toRlp() {
        return encode();
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        this.key = ByteUtils.byteArrayToInt(rlpList.get(0).getRlpData());
        this.value = rlpList.get(1).getRlpData();
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("key", key);
        jsonObject.put("value", ByteUtils.toHexString(value));
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // getIntValue gives 0 when "key" is absent, whereas decode(JSONObject) fails on unboxing
        // in the same case.
        this.key = jsonObject.getIntValue("key");
        this.value = ByteUtils.hexStringToBytes(jsonObject.getString("value"));
    }
}
