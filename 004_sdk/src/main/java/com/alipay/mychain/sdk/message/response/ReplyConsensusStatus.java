/*
 * Response to a PBFT consensus status query. The JSON decode takes the nested "info" object, and
 * the RLP decode passes the whole list. Both are built by PbftInfo.builder and wrapped through
 * builder.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.status.PbftInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * 查询pbft共识信息的响应
 */
public class ReplyConsensusStatus extends Response {

    private PbftInfo pbftInfo;

    /**
     * Only this factory, or the setter, fills pbftInfo; the class declares no constructor that
     * takes it.
     */
    public static ReplyConsensusStatus builder(PbftInfo pbftInfo) {
        ReplyConsensusStatus consensusStatus = new ReplyConsensusStatus();
        consensusStatus.setPbftInfo(pbftInfo);
        return consensusStatus;
    }

    public static Response decode(JSONObject jsonObject) {
        return builder(PbftInfo.builder(jsonObject.getJSONObject("info")));
    }

    public PbftInfo getPbftInfo() {
        return pbftInfo;
    }

    public void setPbftInfo(PbftInfo pbftInfo) {
        this.pbftInfo = pbftInfo;
    }

    public static ReplyConsensusStatus decode(RLPList rlpList) {
        return builder(PbftInfo.builder(rlpList));
    }

    @Override
    public String toString() {
        return "ReplyConsensusStatus{" +
                "pbftInfo=" + pbftInfo +
                "," + "super=" + super.toString() +
                '}';
    }
}
