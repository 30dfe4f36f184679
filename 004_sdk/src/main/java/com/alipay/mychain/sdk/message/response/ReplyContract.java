/*
 * Response to a contract query. It holds the decoded Contract and the block number it was read at.
 * The JSON decode takes the contract from the nested "account" object and reads "block_number" as
 * a BigInteger. The RLP overloads delegate to Contract.decode, and the one-argument forms leave
 * blockNumber at its ZERO default.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.math.BigInteger;

/**
 * 合约查询的响应
 */
public class ReplyContract extends Response {


    private Contract contract;

    /**
     * The default is ZERO rather than null, so builder(Contract) and decode(RLPList) results
     * report block 0.
     */
    BigInteger blockNumber = BigInteger.ZERO;

    public static Response decode(JSONObject jsonObject) {
        // The contract data sits under the "account" key, the same key the account reply uses. The
        // block number is passed through as fastjson returns it.
        return builder(Contract.decode(jsonObject.getJSONObject("account")), jsonObject.getBigInteger("block_number"));
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public static ReplyContract builder(Contract contract, BigInteger blockNumber) {
        ReplyContract replyAccount = new ReplyContract();
        replyAccount.setContract(contract);
        replyAccount.setBlockNumber(blockNumber);
        return replyAccount;
    }

    /**
     * No block number is set here, so the field keeps its ZERO default.
     */
    public static ReplyContract builder(Contract contract) {
        ReplyContract replyAccount = new ReplyContract();
        replyAccount.setContract(contract);
        return replyAccount;
    }

    public static ReplyContract decode(RLPList rlpList, BigInteger blockNumber) {
        return builder(Contract.decode(rlpList), blockNumber);
    }

    public static ReplyContract decode(RLPList rlpList) {
        return builder(Contract.decode(rlpList));
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    @Override
    public String toString() {

        return "ReplyAccount{" +
                "account=" + contract +
                "," + "super=" + super.toString() +
                '}';
    }
}
