/*
 * Sends a group chain's private key to the node, placed after the base request. In RLP it is a
 * nested [base, key] list; in JSON the key is hex under "private_key".
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;

/**
 * Adds a group chain to the node: [base, privateKey(32 bytes)], sent unsigned.
 */
public class AddGroupChainRequest extends Request {

    /**
     * Null after the no-argument constructor until fromRlp or fromJson fills it. isValid reports
     * that state, and toRlp or toJson would throw on it.
     */
    private Hash privateKey;

    public AddGroupChainRequest() {
        super(MessageType.MSG_TYPE_ADMIN_REQ_ADD_GROUP_CHAIN);
    }

    public AddGroupChainRequest(Hash privateKey) {
        super(MessageType.MSG_TYPE_ADMIN_REQ_ADD_GROUP_CHAIN);
        this.privateKey = privateKey;
    }

    public AddGroupChainRequest(Hash privateKey, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        this(privateKey);
        this.setGroupId(myChainId);
    }

    public Hash getPrivateKey() {
        return privateKey;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && privateKey != null;
    }

    @Override
    public byte[] toRlp() {
        // The base is kept as one nested item rather than flattened, which is why fromRlp reads it
        // back from item 0.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeElement(privateKey.getValue()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        // Item 1 holds the raw key bytes, passed to Hash as received.
        this.privateKey = new Hash(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("private_key", privateKey.hexStrValue());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // Reads the hex form that hexStrValue writes in toJson, so a JSON round trip keeps the
        // key.
        this.privateKey = new Hash(jsonObject.getString("private_key"));
    }
}
