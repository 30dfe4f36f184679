/*
 * Wraps one HostStatus after the base response. The no-arg constructor serves the decoders, which
 * create a fresh HostStatus and fill it from the second RLP item or the "host_status" object; the
 * HostStatus constructor chains to it so the message type is set in one place.
 */
package com.alipay.mychain.sdk.message.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.status.HostStatus;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * A node's health (203): [base, hostStatus]; JSON key "host_status".
 */
public class QueryHostStatusResponse extends Response {

    private HostStatus hostStatus;

    public QueryHostStatusResponse() {
        super(MessageType.MSG_TYPE_STATUS_RESP_HOST);
    }

    public QueryHostStatusResponse(HostStatus hostStatus) {
        this();
        this.hostStatus = hostStatus;
    }

    public HostStatus getHostStatus() {
        return hostStatus;
    }

    @Override
    public byte[] toRlp() {
        // Needs hostStatus set; its own RLP list becomes the nested second item.
        return Rlp.encodeList(super.toRlp(), hostStatus.toRlp());
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        hostStatus = new HostStatus();
        hostStatus.fromRlp((RlpList) rlpList.get(1));
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONObject status = new JSONObject();
        // HostStatus writes into a separate object so its keys stay nested and do not mix with the
        // base response keys.
        hostStatus.toJson(status);
        jsonObject.put("host_status", status);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        hostStatus = new HostStatus();
        hostStatus.fromJson(jsonObject.getJSONObject("host_status"));
    }
}
