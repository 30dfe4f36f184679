/*
 * Builds the per-account metrics reply from either wire form. Each decode makes a fresh reply and
 * appends one MetricsAccInfoDetail per entry, keeping the order the node sent, and callers read
 * the list through getAccInfoDetails.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccInfoDetail;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * The node's per-account transaction counters over the asked time range. Over TCP the payload is a list of
 * MetricsAccInfoDetail lists, over HTTP the array under "acc_infos".
 */
public class ReplyNodeMetricsStatus extends Response {

    /**
     * Starts empty, so a reply with no entries, or JSON without "acc_infos", gives an empty list
     * rather than null. The getter returns this same list, not a copy.
     */
    private List<MetricsAccInfoDetail> accInfoDetails = new ArrayList<MetricsAccInfoDetail>();

    public static ReplyNodeMetricsStatus decode(RLPList rlpList) {
        ReplyNodeMetricsStatus reply = new ReplyNodeMetricsStatus();
        for (RLPElement element : rlpList) {
            // Each element is one detail's own encoding, and its bytes fill a new
            // MetricsAccInfoDetail.
            reply.accInfoDetails.add(MychainObject.fromRlpData(new MetricsAccInfoDetail(), element.getRLPData()));
        }
        return reply;
    }

    public static ReplyNodeMetricsStatus decode(JSONObject jsonObject) {
        ReplyNodeMetricsStatus reply = new ReplyNodeMetricsStatus();
        JSONArray array = jsonObject.getJSONArray("acc_infos");
        // Testing for null inside the loop condition makes a missing array mean zero iterations
        // instead of a NullPointerException on size.
        for (int i = 0; null != array && i < array.size(); i++) {
            reply.accInfoDetails.add(MychainObject.fromJsonObject(new MetricsAccInfoDetail(), array.getJSONObject(i)));
        }
        return reply;
    }

    public List<MetricsAccInfoDetail> getAccInfoDetails() {
        return accInfoDetails;
    }

    @Override
    public String toString() {
        return "ReplyNodeMetricsStatus{" + "accInfoDetails=" + accInfoDetails + ", super=" + super.toString() + '}';
    }
}
