/*
 * Wraps the accounts delivered by an event fetch whose type is ACCOUNT. decode turns each child of
 * an RLP list into an Account through Account.decode and stores them, in order, as a new list.
 * toString joins them for logging.
 */
package com.alipay.mychain.sdk.message.event;

import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyFetchEventAccount extends Response implements IReplyEventType {
    /**
     * Null for an instance built with the no-argument constructor until it is set; decode always
     * stores a non-null list.
     */
    private List<Account> accounts;

    public ReplyFetchEventAccount() {
    }

    @Override
    public EventDataType getType() {
        return EventDataType.ACCOUNT;
    }

    public ReplyFetchEventAccount(List<Account> accounts) {
        this.accounts = accounts;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public static ReplyFetchEventAccount decode(RLPList list) {
        ReplyFetchEventAccount replyFetchEventAccounts = new ReplyFetchEventAccount();
        List<Account> accounts = new ArrayList<>();
        // An empty input list yields an empty, non-null account list. Every child must be an RLP
        // list, or the cast throws ClassCastException.
        if (list.size() > 0) {
            Iterator iterator = ((RLPList) list).iterator();

            while (iterator.hasNext()) {
                RLPElement element = (RLPElement) iterator.next();
                accounts.add(Account.decode((RLPList) element));
            }
        }
        replyFetchEventAccounts.setAccounts(accounts);
        return replyFetchEventAccounts;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each account is followed by a comma, so two accounts print as accounts=A,B, and a null
        // list prints accounts= alone.
        if (accounts != null) {
            for (Account account : accounts) {
                stringBuilder.append(account.toString());
                stringBuilder.append(",");
            }
        }

        return "ReplyFetchEventAccount{" +
            "accounts=" + stringBuilder.toString() +
            '}';
    }
}
