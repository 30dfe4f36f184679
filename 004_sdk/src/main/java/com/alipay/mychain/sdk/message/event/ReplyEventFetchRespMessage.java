/*
 * Holds one fetched event as a type tag plus raw payload bytes, decoded from RLP or from JSON.
 * Unlike the other reply classes in this package, its getType returns the decoded tag rather than
 * a fixed one.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

public class ReplyEventFetchRespMessage extends Response implements IReplyEventType {
    /**
     * Remains EventDataType.Default until a decoder or setType replaces it.
     */
    EventDataType type = EventDataType.Default;
    byte[] data;

    public static ReplyEventFetchRespMessage decode(RLPList wrapper) {
        ReplyEventFetchRespMessage fetchEventResp = new ReplyEventFetchRespMessage();
        fetchEventResp
            .setType(EventDataType.valueOf(ByteUtils.byteArrayToInt(wrapper.get(1).getRLPData())));
        fetchEventResp.setData(wrapper.get(2).getRLPData());
        return fetchEventResp;
    }

    public static ReplyEventFetchRespMessage decode(JSONObject jsonObject) {
        ReplyEventFetchRespMessage fetchEventResp = new ReplyEventFetchRespMessage();
        fetchEventResp
            .setType(EventDataType.valueOf(jsonObject.getIntValue("event_type")));
        fetchEventResp.setData(ByteUtils.hexStringToBytes(jsonObject.getString("event_data")));
        return fetchEventResp;
    }

    @Override
    public EventDataType getType() {
        return type;
    }

    public void setType(EventDataType type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
