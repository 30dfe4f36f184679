/*
 * Builds the account query in both wire forms. encode puts the identity's bytes as the one
 * parameter after the header that AbstractQueryRequest.encode adds, which holds the type, the
 * sequence id and the group id. toJson sends the identity as hex under "id", and BaseRequest then
 * adds the method name. The sequence id is whatever generateSeqNo last set, or 0 if it was never
 * called.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

/**
 * Looks up an account or a contract by its identity: [id]. The reply says which it is.
 */
public class QueryAccountMessage extends AbstractQueryRequest {

    /**
     * Required, because encode and toJson both dereference it; a null identity fails with a
     * NullPointerException.
     */
    private Identity identity;

    public QueryAccountMessage(Identity identity) {
        this.identity = identity;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_ACCOUNT;
    }

    public Identity getIdentity() {
        return identity;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(identity.getValue()));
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
        return "QueryAccountMessage{" +
                "identity=" + identity +
                '}';
    }
}
