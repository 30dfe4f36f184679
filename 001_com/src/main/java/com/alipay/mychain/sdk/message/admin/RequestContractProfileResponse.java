/*
 * Carries the profiler end time in the response message for a contract profile request, and
 * converts it to and from RLP and JSON. The Response base handles its own fields first. The RLP
 * form is a two-element list with the base encoding at index 0 and endTimestamp at index 1. JSON
 * stores the value under the key "endTimestamp".
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class RequestContractProfileResponse extends Response {

    /**
     * The profiler end time
     */
    private BigInteger endTimestamp;

    /**
     * Leaves endTimestamp null until it is set or decoded.
     */
    public RequestContractProfileResponse() {
        super(MessageType.MSG_TYPE_RESP_REQUEST_CONTRACT_PROFILE);
    }

    public RequestContractProfileResponse(BigInteger endTimestamp) {
        super(MessageType.MSG_TYPE_RESP_REQUEST_CONTRACT_PROFILE);
        this.endTimestamp = endTimestamp;
    }

    /**
     * Getter for property 'endTimestamp'.
     *
     * @return Value for property 'endTimestamp'.
     */
    public BigInteger getEndTimestamp() {
        return endTimestamp;
    }

    /**
     * setter for property 'endTimestamp'.
     *
     * @param endTimestamp Value to set for property 'endTimestamp'.
     */
    public void setEndTimestamp(BigInteger endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public byte[] toRlp() {
        // Element order must match fromRlp, which reads the base list at index 0 and the timestamp
        // at index 1.
        return Rlp.encodeList(super.toRlp(),
            Rlp.encodeBigInteger(this.endTimestamp));
    }

    @Override
    public void fromRlp(RlpList list) {
        super.fromRlp((RlpList) list.get(0));
        // Element 1 holds the bytes that encodeBigInteger wrote in toRlp, and they are turned back
        // into a BigInteger.
        this.endTimestamp = ByteUtils.byteArrayToBigInteger(list.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("endTimestamp", this.endTimestamp);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // Overwrites the field with the key's value, so a missing key sets endTimestamp to null.
        this.endTimestamp = jsonObject.getBigInteger("endTimestamp");
    }
}
