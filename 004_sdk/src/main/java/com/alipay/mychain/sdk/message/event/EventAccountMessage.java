/*
 * Turns an account event reply, from JSON or from an RLP list, into a subscription id string plus
 * a list of Account entries. Both decode paths set the id first and then store a newly built list.
 * The accounts list is therefore empty rather than null when the reply has no entries.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户信息返回message
 */

public class EventAccountMessage extends EventMessage {
    private List<Account> accounts;

    public EventAccountMessage() {}

    public EventAccountMessage(String id, List<Account> accounts) {
        super(id);
        this.accounts = accounts;

    }

    public static Message decode(JSONObject jo) {
        EventAccountMessage accountMessage = new EventAccountMessage();
		// filter_id is read as a BigInteger and printed in decimal, so 42 becomes "42". An absent
		// key gives the string "null".
		accountMessage.setId(String.valueOf(jo
				.getBigInteger("filter_id")));
        List<Account> acs = new ArrayList<Account>();
        JSONArray resultsArray = jo.getJSONArray("results");
        if(resultsArray != null) {
			for (Object result : resultsArray) {
				// Each result object goes through Contract.decode and is added as an Account. A
				// missing results array leaves the list empty.
				acs.add(Contract.decode((JSONObject) result));
			}
        }

        accountMessage.setAccounts(acs);
        return accountMessage;
    }
    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public static EventAccountMessage decode(RLPList rlpList) {
        EventAccountMessage eventMessage = new EventAccountMessage();
        // Element 1 is read as the subscription id and element 2 as the list of account entries,
        // and element 0 is not read. Each entry must itself be an RLPList, or the cast throws
        // ClassCastException.
        eventMessage.setId(String.valueOf(ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRLPData())));

        List<Account> accountList = new ArrayList<Account>();

        RLPList list = (RLPList) rlpList.get(2);
        for (RLPElement rlp : list) {
            accountList.add(Account.decode((RLPList) rlp));
        }
        eventMessage.setAccounts(accountList);

        return eventMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventAccountMessage{");
        StringBuilder contractsb = new StringBuilder();
        // Entries are concatenated with no separator, and the id is not printed.
        if (accounts != null) {
        	for(Account ac: accounts) {
        		contractsb.append(ac);
        	}
        }
        sb.append("accounts=").append(contractsb.toString());
        sb.append('}');
        return sb.toString();
    }
}
