/*
 * Wraps the contracts delivered by an event fetch whose type is CONTRACT. decode maps each child
 * of an RLP list through Contract.decode, in order, into a new list. toString joins the contracts
 * for logging.
 */
package com.alipay.mychain.sdk.message.event;

import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyFetchEventContract extends Response implements IReplyEventType {
    /**
     * Null after the no-argument constructor until it is set; decode always stores a non-null
     * list.
     */
    private List<Contract> contracts;

    public ReplyFetchEventContract() {
    }

    @Override
    public EventDataType getType() {
        return EventDataType.CONTRACT;
    }

    public ReplyFetchEventContract(List<Contract> contracts) {
        this.contracts = contracts;
    }

    public List<Contract> getContracts() {
        return contracts;
    }

    public void setContracts(List<Contract> contracts) {
        this.contracts = contracts;
    }

    public static ReplyFetchEventContract decode(RLPList list) {
        ReplyFetchEventContract getContractsResp = new ReplyFetchEventContract();
        List<Contract> contracts = new ArrayList<>();
        // An empty input yields an empty list. Each child is cast to RLPList, so a child that is
        // not a list throws ClassCastException.
        if (list.size() > 0) {
            Iterator iterator = ((RLPList) list).iterator();

            while (iterator.hasNext()) {
                RLPElement element = (RLPElement) iterator.next();
                contracts.add(Contract.decode((RLPList) element));
            }
        }
        getContractsResp.setContracts(contracts);
        return getContractsResp;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Every contract is followed by a comma, so one contract prints as contracts=A, and a null
        // list prints contracts= alone.
        if (contracts != null) {
            for (Contract contract : contracts) {
                stringBuilder.append(contract.toString());
                stringBuilder.append(",");
            }
        }

        return "ReplyFetchEventContract{" +
            "contracts=" + stringBuilder.toString() +
            '}';
    }
}
