package com.alipay.mychain.sdk.message.request.transaction;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

/**
 * A transaction request: the transaction itself (built by the subclass's Builder, signed by the
 * caller over txDO.buildData()) sent as [type, [[[type], seq, groupId], transaction]].
 */
public abstract class AbstractTransaction<T> extends BaseRequest {

    protected TransactionDO txDO;

    public TransactionDO getTxDO() {
        return txDO;
    }

    /**
     * The checks every transaction shares: a body with a type, a sender, a receiver and a group.
     */
    @Override
    public boolean isValid() {
        // txDO is checked for null before any of its getters are called.
        return super.isValid() && txDO != null && txDO.getTxType() != null && txDO.getFrom() != null
            && txDO.getTo() != null && txDO.getGroupId() != null;
    }

    @Override
    public byte[] encode() {
        byte[] type = RLP.encodeInt(getMessageType().getValue());
        // The sequence id is narrowed to int here, so only its low 32 bits go on the wire. The
        // header repeats the message type as a one-element list.
        byte[] base = RLP.encodeList(RLP.encodeList(type), RLP.encodeInt((int) getSequenceId()),
            RLP.encodeElement(getGroupId().getData()));
        // The type bytes are built once and used twice: at the front of the envelope and inside
        // the header.
        return RLP.encodeList(type, RLP.encodeList(base, txDO.encode()));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // The transaction body goes under "params".
        jsonObject.put("params", txDO.toJson());
        return super.toJson(jsonObject);
    }
}
