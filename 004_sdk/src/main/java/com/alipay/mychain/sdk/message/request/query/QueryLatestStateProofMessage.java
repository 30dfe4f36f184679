/*
 * Builds the request for the latest state proof of one identity. The identity is the sole payload:
 * encode passes its RLP element as the only list item to the base encoder, and toJson reports its
 * hex form under "params"."id". No block number or hash is sent, unlike the state-proof request,
 * which selects a block.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryLatestStateProofMessage extends AbstractQueryRequest {

    private Identity identity = new Identity();

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_LATEST_STATE_PROOF;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(identity.getValue()));
        return super.encode(data);
    }

    public QueryLatestStateProofMessage(Identity identity) {
        this.identity = identity;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject para = new JSONObject();
        para.put("id", getIdentity().hexStrValue());
        jsonObject.put("params", para);
        return super.toJson(jsonObject);
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
