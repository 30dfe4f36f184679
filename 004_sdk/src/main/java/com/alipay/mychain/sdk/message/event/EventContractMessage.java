/*
 * Decodes a contract event reply, from JSON or RLP, into a subscription id string and a list of
 * Contract objects. Both paths pass the id through the 64-bit unsigned wrapper before turning it
 * into a decimal string. Both also store a newly built list, which is empty when the reply has no
 * entries.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合约信息返回message
 */

public class EventContractMessage extends EventMessage {

    private List<Contract> contracts;

    public EventContractMessage() {}

    public EventContractMessage(String id, List<Contract> contracts) {
        super(id);
        this.contracts = contracts;

    }

    public static Message decode(JSONObject jo) {
        EventContractMessage contractMessage = new EventContractMessage();
		// filter_id is read as a BigInteger rather than a long before the wrapper sees it. The
		// results array holds one JSON object per contract, and a missing array leaves the list
		// empty.
		contractMessage.setId(String.valueOf(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(
				jo.getBigInteger("filter_id")).getValue()));
        List<Contract> contracts = new ArrayList<Contract>();
        JSONArray resultsArray = jo.getJSONArray("results");
        if(resultsArray != null) {
			for (Object contract : resultsArray) {
				contracts.add(Contract.decode((JSONObject) contract));
			}
        }
        contractMessage.setContracts(contracts);
        return contractMessage;
    }

    public List<Contract> getContracts() {
        return contracts;
    }

    public void setContracts(List<Contract> contracts) {
        this.contracts = contracts;
    }

    public static EventContractMessage decode(RLPList rlpList) {
        EventContractMessage eventMessage = new EventContractMessage();
		// Reads by position: element 1 is the id and element 2 is a list whose entries must each
		// be an RLPList for Contract.decode. Element 0 is skipped.
		eventMessage.setId(String.valueOf(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(
				ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRLPData())).getValue()));
        List<Contract> contractList = new ArrayList<Contract>();

        RLPList list = (RLPList) rlpList.get(2);
        for (RLPElement rlp : list) {
            contractList.add(Contract.decode((RLPList) rlp));
        }
        eventMessage.setContracts(contractList);

        return eventMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventContractMessage{");
        StringBuilder contractsb = new StringBuilder();
        if(contracts != null) {
        	for(Contract contract : contracts) {
        		contractsb.append(contract.toString()).append(",");
        	}
        }
        // The printed text comes from the list's own toString, which shows each entry through
        // Contract.toString.
        sb.append("contracts=").append(contracts);
        sb.append('}');
        return sb.toString();
    }
}
