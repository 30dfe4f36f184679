/*
 * Builds the request that cancels one or more event subscriptions, given decimal id strings such
 * as those the event reply messages set from filter_id. The binary form parses each id into a
 * BigInteger, while the JSON form sends the strings untouched under filter_ids. Group and sequence
 * id come from BaseRequest.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 取消订阅
 */

public class EventCancel extends BaseRequest {

    /**
     * Kept as strings so that ids beyond the long range survive. The constructor and setter store
     * the caller's list reference, so later changes to that list show up in the next encode or
     * toJson.
     */
    private List<String> ids;

    public EventCancel() {}

    public EventCancel(List<String> ids) {
        this.ids = ids;
    }

    @Override
	public MessageType getMessageType() {
        return MessageType.MSG_TYPE_EVENT_REQ_CANCEL;
    }

	/**
	 * Layout: [type, [[[type], seq, group], [id...]]]. Each id must parse as a decimal integer, for
	 * example "42", including values above 9223372036854775807. Anything else throws
	 * NumberFormatException. A null id list throws here, while toJson sends an empty array.
	 */
	@Override
    public byte[] encode() {

        byte[] type = RLP.encodeInt(this.getMessageType().getValue());
        byte[] messageLeadList = RLP.encodeList(type);

        byte[] sequenceID = RLP.encodeInt((int) this.getSequenceId());
        byte[] groupID = RLP.encodeElement(this.getGroupId().getData());
        byte[] details = RLP.encodeList(messageLeadList, sequenceID, groupID);

        // Ids are encoded in list order, so ["1", "300"] yields two big-integer items in that
        // order inside the id list.
        List<byte[]> idList = new ArrayList<byte[]>();
        for (String id : this.getIds()) {
            idList.add(RLP.encodeBigInteger(new BigInteger(id)));
        }
        byte[] ids = RLP.encodeList(idList);

		byte[] messageRequest = RLP.encodeList(details, ids);

		byte[] eventPrefix = RLP.encodeList(type, messageRequest);

		return eventPrefix;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
	public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        JSONObject content = new JSONObject();
        JSONArray ids = new JSONArray();
        if (this.getIds() != null) {
            for (String id : this.getIds()) {
                // Ids are added as plain strings with no parsing, so a malformed id passes here
                // but fails in encode.
                ids.add(id);
            }
        }
        content.put("filter_ids", ids);
        jo.put("params", content);
        return super.toJson(jo);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventCancel{");
        StringBuilder sbIds = new StringBuilder();
        // Ids are joined with a trailing comma, so ["1", "2"] prints as ids=1,2, followed by the
        // inherited fields.
        if (ids != null) {
            for (String id : ids) {
                sbIds.append(id).append(",");
            }
        }
        sb.append("ids=").append(sbIds.toString());
        sb.append("super=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
