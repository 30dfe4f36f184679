/*
 * Base consensus status that carries only the algorithm type, which defaults to PBFT and is stored
 * as an enum code in both RLP and JSON. Subclasses override getConsensusInfoEnum, so toRlp and
 * toJson write the subclass's type.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * Consensus Info
 *
 */
public class ConsensusInfo extends MychainObject {
    /**
     * 共识算法类型
     */
    private ConsensusInfoEnum consensusInfoEnum = ConsensusInfoEnum.CONSENSUS_INFO_TYPE_PBFT;

    public ConsensusInfo() {
    }

    /**
     * constructor
     *
     * @param consensusInfoEnum  consensusInfoEnum
     */
    public ConsensusInfo(ConsensusInfoEnum consensusInfoEnum) {
        this.consensusInfoEnum = consensusInfoEnum;
    }

    public ConsensusInfoEnum getConsensusInfoEnum() {
        return consensusInfoEnum;
    }

    public void setConsensusInfoEnum(ConsensusInfoEnum consensusInfoEnum) {
        this.consensusInfoEnum = consensusInfoEnum;
    }

    @Override
    public byte[] toRlp() {
        // Reads the type through the getter rather than the field, so a subclass override decides
        // which code is written. The result is a one-element list.
        byte[] type = Rlp.encodeInt(getConsensusInfoEnum().getCode());
        return Rlp.encodeList(type);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        consensusInfoEnum = ConsensusInfoEnum
            .getConsensusInfoEnumByCode(ByteUtils.byteArrayToInt(rlpList.get(0).getRlpData()));
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("type", getConsensusInfoEnum().getCode());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // getIntValue yields 0 when "type" is absent, and that code goes to
        // getConsensusInfoEnumByCode unchanged.
        consensusInfoEnum = ConsensusInfoEnum.getConsensusInfoEnumByCode(jsonObject.getIntValue("type"));
    }
}
