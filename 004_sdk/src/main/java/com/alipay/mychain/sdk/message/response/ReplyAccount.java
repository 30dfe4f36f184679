/*
 * Response to an account query. It holds the decoded Account and the block number it was read at.
 * The RLP overloads delegate to Account.decode and then builder. The one-argument RLP variants
 * leave blockNumber at its ZERO default. The JSON decode reads the nested "account" object and the
 * "block_number" field.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.math.BigInteger;

/**
 *  账户查询的响应
 */
public class ReplyAccount extends Response {


    private Account account;

    /**
     * The default is ZERO rather than null, so builder(Account) and decode(RLPList) results report
     * block 0.
     */
    BigInteger blockNumber = BigInteger.ZERO;

    public ReplyAccount() {
    }

    public ReplyAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Uses the no-argument constructor plus setters; the result matches new ReplyAccount(account)
     * with a block number applied.
     */
    public static ReplyAccount builder(Account account, BigInteger blockNumber) {
        ReplyAccount replyAccount = new ReplyAccount();
        replyAccount.setAccount(account);
        replyAccount.setBlockNumber(blockNumber);
        return replyAccount;
    }
    public static ReplyAccount builder(Account account) {
        ReplyAccount replyAccount = new ReplyAccount();
        replyAccount.setAccount(account);
        return replyAccount;
    }

    public static ReplyAccount decode(RLPList rlpList, BigInteger blockNumber) {
        return builder(Account.decode(rlpList), blockNumber);
    }
    public static ReplyAccount decode(RLPList rlpList) {
        return builder(Account.decode(rlpList));
    }

    public static ReplyAccount decode(JSONObject jsonObject) {


        ReplyAccount replyAccount = new ReplyAccount();
        JSONObject account = jsonObject.getJSONObject("account");
        replyAccount.setAccount(Account.decodeJson(account));
        // block_number is fetched as a Long and unboxed into BigInteger.valueOf, so this path
        // needs the field present. The RLP path never reads it.
        replyAccount.setBlockNumber(BigInteger.valueOf(jsonObject.getLong("block_number")));
        return replyAccount;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    @Override
    public String toString() {

        // The block number is not included in this string, only the account and the parent's text.
        return "ReplyAccount{" +
                "account=" + account +
                ","+ "super=" + super.toString() +
                '}';
    }
}
