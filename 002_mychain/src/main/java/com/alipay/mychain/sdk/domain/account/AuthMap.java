package com.alipay.mychain.sdk.domain.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The public keys allowed to sign for an account, each with its weight: hex public key (X || Y)
 * to weight, in insertion order. RLP [[publicKey, weight]...]; JSON [{"key": hex, "weight": n}...].
 */
public class AuthMap extends LinkedHashMap<String, Integer> {

    private static final long serialVersionUID = 1L;

    public byte[] toRlp() {
        List<byte[]> pairs = new ArrayList<byte[]>();
        for (Map.Entry<String, Integer> entry : entrySet()) {
            // Entries are written in insertion order; a null weight fails when it is unboxed.
            pairs.add(Rlp.encodeList(Rlp.encodeElement(ByteUtils.hexStringToBytes(entry.getKey())),
                Rlp.encodeInt(entry.getValue())));
        }
        return Rlp.encodeList(pairs);
    }

    public void fromRlp(RlpList rlpList) {
        // Cleared first so the map holds only the decoded pairs; a repeated key keeps the last
        // weight but its first position.
        clear();
        for (RlpElement element : rlpList) {
            // Every element must itself be a list of key and weight; anything else throws
            // ClassCastException.
            RlpList pair = (RlpList) element;
            put(ByteUtils.toHexString(pair.get(0).getRlpData()), ByteUtils.byteArrayToInt(pair.get(1).getRlpData()));
        }
    }

    public void toJson(JSONArray jsonArray) {
        // Appends to jsonArray without clearing it.
        for (Map.Entry<String, Integer> entry : entrySet()) {
            JSONObject pair = new JSONObject();
            pair.put("key", entry.getKey());
            pair.put("weight", entry.getValue());
            jsonArray.add(pair);
        }
    }

    public void fromJson(JSONArray jsonArray) {
        clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject pair = jsonArray.getJSONObject(i);
            // getIntValue turns a missing weight into 0.
            put(pair.getString("key"), pair.getIntValue("weight"));
        }
    }
}
