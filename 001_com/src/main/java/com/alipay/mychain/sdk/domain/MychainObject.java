package com.alipay.mychain.sdk.domain;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Base of the chain data classes, each of which writes and reads itself as RLP and as JSON. The
 * base holds no fields: its RLP is empty, so a subclass may put super.toRlp() first in its list
 * and still read its own fields from index 0.
 */
public class MychainObject {

    public byte[] toRlp() {
        return new byte[0];
    }

    public void fromRlp(RlpList rlpList) {
    }

    public void toJson(JSONObject jsonObject) {
    }

    public void fromJson(JSONObject jsonObject) {
    }

    public boolean isValid() {
        return true;
    }
}
