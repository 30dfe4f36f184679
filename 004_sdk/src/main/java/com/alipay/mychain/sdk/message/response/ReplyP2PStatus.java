package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.status.P2PStatus;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The node's P2P status: its node counts and the status of each node it knows. Over TCP the payload is the
 * P2PStatus list, over HTTP the object under "p2p_status".
 */
public class ReplyP2PStatus extends Response {

    private P2PStatus p2PStatus;

    public static ReplyP2PStatus decode(RLPList rlpList) {
        ReplyP2PStatus reply = new ReplyP2PStatus();
        // The whole payload is one P2PStatus, so its raw bytes go to fromRlpData at once, unlike
        // the per-element decoding of the list replies.
        reply.p2PStatus = MychainObject.fromRlpData(new P2PStatus(), rlpList.getRLPData());
        return reply;
    }

    public static ReplyP2PStatus decode(JSONObject jsonObject) {
        ReplyP2PStatus reply = new ReplyP2PStatus();
        // If "p2p_status" is missing, a null object is passed to fromJsonObject.
        reply.p2PStatus = MychainObject.fromJsonObject(new P2PStatus(), jsonObject.getJSONObject("p2p_status"));
        return reply;
    }

    public P2PStatus getP2PStatus() {
        return p2PStatus;
    }

    @Override
    public String toString() {
        return "ReplyP2PStatus{" + "p2PStatus=" + p2PStatus + ", super=" + super.toString() + '}';
    }
}
