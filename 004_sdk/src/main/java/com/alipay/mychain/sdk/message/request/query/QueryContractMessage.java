/*
 * Builds the account query request for one identity, sent with the MSG_TYPE_QUERY_REQ_ACCOUNT
 * type. The identity is the whole payload: encode wraps its bytes as the single RLP element for
 * the base encoder, and toJson emits its hex under "params"."id".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryContractMessage extends AbstractQueryRequest {

    /**
     * Unlike the sibling requests, this field has no default. It must be set through the
     * constructor or the setter before encode or toJson, both of which dereference it.
     */
    private Identity identity;

    public QueryContractMessage(Identity identity) {
        this.identity = identity;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_ACCOUNT;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    @Override
    public byte[] encode() {
        byte[] hash = RLP.encodeElement(identity.getValue());
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(hash);
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject paraObject = new JSONObject();
        paraObject.put("id", identity.hexStrValue());
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }

    @Override
    public String toString() {
        return "QueryContractMessage{" +
                "identity=" + identity +
                '}';
    }
}
