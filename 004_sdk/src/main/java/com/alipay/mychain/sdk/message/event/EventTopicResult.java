/*
 * Holds one topic event: the topic name and its payload bytes, plus the emitting contract id and
 * transaction hash when present. It can be decoded from either a JSON object or an RLP list. The
 * optional fields stay null when the source omits them.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

public class EventTopicResult {
    private String topic;
    private byte[] data;
	private Identity contractId;
	private Identity txHash;

    public static EventTopicResult decode(JSONObject jsonObject) {
        EventTopicResult eventTopicResult = new EventTopicResult();
        eventTopicResult.setTopic(jsonObject.getString("topic"));
        // data arrives as a hex string and is stored as raw bytes. id and tx_hash are set only
        // when their keys are present.
        eventTopicResult.setData(ByteUtils.hexStringToBytes(jsonObject.getString("data")));
        if(jsonObject.containsKey("id")) {
        	eventTopicResult.setContractId(new Identity(jsonObject.getString("id")));
        }
		if (jsonObject.containsKey("tx_hash")) {
			eventTopicResult.setTxHash(new Identity(jsonObject.getString("tx_hash")));
		}
        return eventTopicResult;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

	public Identity getContractId() {
		return contractId;
	}

	public void setContractId(Identity contractId) {
		this.contractId = contractId;
	}

	public Identity getTxHash() {
		return txHash;
	}

	public void setTxHash(Identity txHash) {
		this.txHash = txHash;
	}

    public static EventTopicResult decode(RLPList rlpList) {
        EventTopicResult result = new EventTopicResult();
        // Fields are read by position: topic text at 0, raw data at 1, and the contract id and
        // transaction hash only when the list is long enough. A two-item list therefore leaves
        // both null.
        result.setTopic(ByteUtils.byteArrayToString(rlpList.get(0).getRLPData()));
        result.setData(rlpList.get(1).getRLPData());
		if (rlpList.size() >= 3) {
			result.setContractId(new Identity(rlpList.get(2).getRLPData()));
		}
		if (rlpList.size() >= 4) {
			result.setTxHash(new Identity(rlpList.get(3).getRLPData()));
		}
        return result;
    }

	@Override
	public String toString() {
		// Only the topic and the hex data are printed; the contract id and transaction hash are
		// left out.
		return "EventTopicResult{" +
				"topic='" + topic + '\'' +
				", data=" + ByteUtils.toHexString(data) +
				'}';
	}
}
