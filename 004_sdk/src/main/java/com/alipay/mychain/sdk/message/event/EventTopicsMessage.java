/*
 * Carries the topic results matched by an event filter, together with the filter id it sets
 * through EventMessage. Two static decoders build it, one from a JSON object and one from an RLP
 * list. Each decoder turns the filter id into a string and decodes every result entry with
 * EventTopicResult.decode. Each then stores a fresh list through setResults. toString joins the
 * results for logging.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventTopicsMessage extends EventMessage {
    /**
     * Null for an instance made by the no-argument constructor until setResults is called; both
     * decoders always store a non-null list.
     */
    private List<EventTopicResult> results;

    public EventTopicsMessage() {
    }

    public EventTopicsMessage(String id, List<EventTopicResult> results) {
        super(id);
        this.results = results;
    }


    public static Message decode(JSONObject jsonObject) {
        EventTopicsMessage eventTopicsMessage = new EventTopicsMessage();
        // The filter_id number is run through Fixed64BitUnsignedInteger, and the value it yields
        // is stored in its String.valueOf form, so the id is kept as text rather than as a number.
        eventTopicsMessage.setId(
            String.valueOf(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger
                .valueOf(jsonObject.getBigInteger("filter_id")).getValue()));
        List<EventTopicResult> results = new ArrayList<>();
        JSONArray header_array = jsonObject.getJSONArray("results");
        // A missing results array leaves the list empty rather than null. Each entry is cast to
        // JSONObject, so an entry that is not an object throws ClassCastException.
        if (header_array != null) {
            for (Object data : header_array) {
                EventTopicResult eventTopicResult = EventTopicResult.decode((JSONObject) data);
                results.add(eventTopicResult);
            }
        }
        eventTopicsMessage.setResults(results);
        return eventTopicsMessage;
    }

    public List<EventTopicResult> getResults() {
        return results;
    }

    public void setResults(List<EventTopicResult> results) {
        this.results = results;
    }


    public static EventTopicsMessage decode(RLPList list) {
        EventTopicsMessage eventTopicsMessage = new EventTopicsMessage();
        // Element 1 of the list holds the filter id bytes and element 2 holds the nested list of
        // results; element 0 is not read here.
        eventTopicsMessage
            .setId(String.valueOf(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger
                .valueOf(ByteUtils.byteArrayToBigInteger(list.get(1).getRLPData())).getValue()));
        List<EventTopicResult> results = new ArrayList<>();

        if (list.size() > 0) {
            // Each child of element 2 is cast to RLPList before EventTopicResult.decode, so every
            // child must itself be an RLP list.
            Iterator iterator = ((RLPList) list.get(2)).iterator();

            while (iterator.hasNext()) {
                RLPElement element = (RLPElement) iterator.next();
                results.add(EventTopicResult.decode((RLPList) element));
            }
        }
        eventTopicsMessage.setResults(results);
        return eventTopicsMessage;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each result is followed by a comma, so two results print as results=A,B, with a trailing
        // comma, and a null list prints results= with nothing after it.
        if (results != null) {
            for (EventTopicResult topicResult : results) {
                stringBuilder.append(topicResult.toString());
                stringBuilder.append(",");
            }
        }

        return "EventTopicsMessage{" +
            "results=" + stringBuilder.toString() +
            '}';
    }
}
