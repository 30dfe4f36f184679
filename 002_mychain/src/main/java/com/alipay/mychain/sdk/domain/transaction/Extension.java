/*
 * Holds one integer key with a byte-array value, as used in a transaction's extension list, and
 * converts it to and from a two-item RLP list and a JSON object that stores the value as hex.
 * Transaction encodes each of its extensions through toRlp and rebuilds them through fromRlp and
 * fromJson.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class Extension extends MychainObject {
    private int                  key;
    private byte[]               value;

    public Extension(int key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public Extension(){}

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

    @Override
    public byte[] toRlp() {
        // The key goes first and the value second, and fromRlp reads them back by those positions,
        // so both methods must keep the same order.
        byte[] rlpKey = Rlp.encodeInt(key);
        byte[] rlpValue = Rlp.encodeElement(value);
        return Rlp.encodeList(rlpKey, rlpValue);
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
        // getIntValue yields 0 when the key entry is absent, so a missing key decodes as key 0.
        this.key = jsonObject.getIntValue("key");
        this.value = ByteUtils.hexStringToBytes(jsonObject.getString("value"));
    }
}
