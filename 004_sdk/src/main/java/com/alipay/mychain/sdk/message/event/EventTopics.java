/*
 * Builds the request that subscribes to contract events by topic name, as RLP bytes or JSON
 * params. It follows the contract subscription layout but puts a list of topic strings where that
 * request puts an identity. The model code defaults to PULL. The topic list is held by reference
 * and read at each encode or toJson call.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.ArrayList;
import java.util.List;

/**
 * topic订阅
 * <p>
 * 用法参照contract，其中id变成topic
 */
public class EventTopics extends BaseRequest {

	private EventModelType eventModelType = EventModelType.PULL;

	private List<String> topics;

	public EventTopics() {
	}

	public EventTopics(EventModelType eventModelType, List<String> topics) {
		this.eventModelType = eventModelType;
		this.topics = topics;
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.MSG_TYPE_EVENT_REQ_TOPICS;
	}

	/**
	 * Layout is [type, [[[type], seq, group], model, [topic...]]]. The model code is wrapped as a
	 * 64-bit unsigned value and written as a big integer.
	 */
	@Override
	public byte[] encode() {

		byte[] type = RLP.encodeInt(this.getMessageType().getValue());
		byte[] messageLeadList = RLP.encodeList(type);

		byte[] sequenceID = RLP.encodeInt((int) this.getSequenceId());
		byte[] groupID = RLP.encodeElement(this.getGroupId().getData());

		byte[] messageRequestList = RLP.encodeList(messageLeadList, sequenceID, groupID);

		byte[] eventModelType = RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(
				this.getEventModelType().getCode()).getValue());

        // Topics are RLP-encoded as strings in list order, so ["a", "b"] yields two string items.
        // An empty list still produces an empty nested list, while a null list throws
        // NullPointerException here.
        List<byte[]> topicList = new ArrayList<byte[]>();
        for (String topic : this.getTopics()) {
            topicList.add(RLP.encodeString(topic));
        }
		byte[] topicsListCode = RLP.encodeList(topicList);

		byte[] messageRequest = RLP.encodeList(messageRequestList, eventModelType, topicsListCode);

		byte[] eventPrefix = RLP.encodeList(type, messageRequest);

		return eventPrefix;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		JSONObject content = new JSONObject();
		content.put("event_type", this.getEventModelType().getCode());
		JSONArray topics = new JSONArray();
		// A null list becomes an empty topics array here, unlike in encode.
		if (this.getTopics() != null) {
			for (String topic : this.getTopics()) {
				topics.add(topic);
			}
		}
		content.put("topics", topics);
		jo.put("params", content);
		return super.toJson(jo);
	}

	public EventModelType getEventModelType() {
		return eventModelType;
	}

	public void setEventModelType(EventModelType eventModelType) {
		this.eventModelType = eventModelType;
	}

	public List<String> getTopics() {
		return topics;
	}

	public void setTopics(List<String> topics) {
		this.topics = topics;
	}

	@Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventTopics{");

        sb.append("eventModelType=").append(eventModelType.getCode());
        StringBuilder sbTopics = new StringBuilder();
        // Topics are joined with a trailing comma, as in topics=a,b, and the inherited fields are
        // not printed.
        if (topics != null) {
            for (String id : topics) {
                sbTopics.append(id).append(",");
            }
        }
		sb.append(", topics=").append(sbTopics.toString());
		sb.append('}');
		return sb.toString();
	}
}
