package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * The node's throughput and delays over the asked time range: transactions per second, the mean
 * transaction latency and the mean block interval, both in ms. Over TCP the payload is [tps,
 * txLatency, blockLatency], over HTTP the keys "tps", "tx_latency" and "block_latency".
 */
public class ReplyTpsLatencyMessage extends Response {

    private long tps;

    private long txLatency;

    private long blockLatency;

    public static ReplyTpsLatencyMessage decode(RLPList rlpList) {
        ReplyTpsLatencyMessage reply = new ReplyTpsLatencyMessage();
        // The order is fixed: index 0 is tps, index 1 is txLatency and index 2 is blockLatency,
        // each read as a long.
        reply.tps = ByteUtils.byteArrayToLong(rlpList.get(0).getRLPData());
        reply.txLatency = ByteUtils.byteArrayToLong(rlpList.get(1).getRLPData());
        reply.blockLatency = ByteUtils.byteArrayToLong(rlpList.get(2).getRLPData());
        return reply;
    }

    public static ReplyTpsLatencyMessage decode(JSONObject jsonObject) {
        ReplyTpsLatencyMessage reply = new ReplyTpsLatencyMessage();
        // fastjson's getLongValue returns 0 for a missing key. An absent field therefore reads as
        // 0 and does not fail, so 0 cannot tell "none" from "zero".
        reply.tps = jsonObject.getLongValue("tps");
        reply.txLatency = jsonObject.getLongValue("tx_latency");
        reply.blockLatency = jsonObject.getLongValue("block_latency");
        return reply;
    }

    public long getTps() {
        return tps;
    }

    public long getTxLatency() {
        return txLatency;
    }

    public long getBlockLatency() {
        return blockLatency;
    }

    @Override
    public String toString() {
        return "ReplyTpsLatencyMessage{" + "tps=" + tps + ", txLatency=" + txLatency + ", blockLatency="
            + blockLatency + ", super=" + super.toString() + '}';
    }
}
