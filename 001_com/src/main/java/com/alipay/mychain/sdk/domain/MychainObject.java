package com.alipay.mychain.sdk.domain;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Base of the chain data classes, each of which writes and reads itself as RLP and as JSON. The
 * base holds no fields: its RLP is empty, so a subclass may put super.toRlp() first in its list
 * and still read its own fields from index 0.
 */
public class MychainObject {

    public byte[] toRlp() {
        // Empty, so a subclass that prepends super.toRlp() gains no list items.
        return new byte[0];
    }

    public void fromRlp(RlpList rlpList) {
    }

    public void toJson(JSONObject jsonObject) {
    }

    public void fromJson(JSONObject jsonObject) {
    }

    /**
     * Default true. BaseService refuses to send requests for which this is false.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Reads object from the full RLP encoding of its list (what a 004 RLPList holds) and returns it.
     */
    public static <T extends MychainObject> T fromRlpData(T object, byte[] rlpData) {
        // Fails with ClassCastException when the first top-level item is not a list.
        object.fromRlp((RlpList) Rlp.decode2(rlpData).get(0));
        return object;
    }

    /**
     * Reads object from jsonObject and returns it.
     */
    public static <T extends MychainObject> T fromJsonObject(T object, JSONObject jsonObject) {
        object.fromJson(jsonObject);
        return object;
    }
}
