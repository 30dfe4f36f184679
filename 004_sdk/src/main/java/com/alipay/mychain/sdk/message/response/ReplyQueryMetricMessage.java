/*
 * Builds the query metrics reply from either wire form. Each decode starts a fresh reply and
 * appends one MetricsQueryInfoDetail per entry, in the order the node sent them, and the list is
 * exposed through getQueryInfoDetails.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.metrics.MetricsQueryInfoDetail;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * The node's query counters over the asked time range. Over TCP the payload is a list of
 * MetricsQueryInfoDetail lists, over HTTP the array under "query_infos".
 */
public class ReplyQueryMetricMessage extends Response {

    /**
     * Starts empty, so an empty RLP list, or JSON without "query_infos", gives an empty list and
     * never null. The getter returns this same list, so caller edits change the reply.
     */
    private List<MetricsQueryInfoDetail> queryInfoDetails = new ArrayList<MetricsQueryInfoDetail>();

    public static ReplyQueryMetricMessage decode(RLPList rlpList) {
        ReplyQueryMetricMessage reply = new ReplyQueryMetricMessage();
        for (RLPElement element : rlpList) {
            // Each element carries one detail's own encoding, and its bytes fill a new
            // MetricsQueryInfoDetail.
            reply.queryInfoDetails.add(MychainObject.fromRlpData(new MetricsQueryInfoDetail(), element.getRLPData()));
        }
        return reply;
    }

    public static ReplyQueryMetricMessage decode(JSONObject jsonObject) {
        ReplyQueryMetricMessage reply = new ReplyQueryMetricMessage();
        JSONArray array = jsonObject.getJSONArray("query_infos");
        // The null test in the loop condition turns a missing array into zero iterations instead
        // of a NullPointerException.
        for (int i = 0; null != array && i < array.size(); i++) {
            reply.queryInfoDetails.add(MychainObject.fromJsonObject(new MetricsQueryInfoDetail(), array.getJSONObject(i)));
        }
        return reply;
    }

    public List<MetricsQueryInfoDetail> getQueryInfoDetails() {
        return queryInfoDetails;
    }

    @Override
    public String toString() {
        return "ReplyQueryMetricMessage{" + "queryInfoDetails=" + queryInfoDetails + ", super=" + super.toString() + '}';
    }
}
