/*
 * Response carrying the contract configuration. The JSON decode passes the "configs" value as an
 * array, not an object, to ContractConfig.decode. The RLP decode passes the whole message list to
 * the same decoder. Instances can also be built directly with either constructor.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.status.ContractConfig;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

public class ReplyContractConfigStatus extends Response {
    /**
     * This field has no initializer, so it is null when the no-argument constructor is used until
     * a decode or setter fills it.
     */
    private ContractConfig contractConfig;


    public ReplyContractConfigStatus() {
    }

    public ReplyContractConfigStatus(ContractConfig contractConfig) {
        this.contractConfig = contractConfig;
    }

    public static Response decode(JSONObject jsonObject) {
        ReplyContractConfigStatus replyContractConfigStatus = new ReplyContractConfigStatus();
        // Unlike most replies here, this one reads a JSON array, so ContractConfig.decode receives
        // a list of entries rather than a single object.
        replyContractConfigStatus.setContractConfig(ContractConfig.decode(jsonObject.getJSONArray("configs")));
        return replyContractConfigStatus;
    }

    public ContractConfig getContractConfig() {
        return contractConfig;
    }

    public void setContractConfig(ContractConfig contractConfig) {
        this.contractConfig = contractConfig;
    }

    /**
     * The whole message list goes to ContractConfig.decode without element selection.
     */
    public static ReplyContractConfigStatus decode(RLPList messageRLP) {
        ReplyContractConfigStatus replyContractConfigStatus = new ReplyContractConfigStatus();
        replyContractConfigStatus.setContractConfig(ContractConfig.decode(messageRLP));
        return replyContractConfigStatus;
    }

    @Override
    public String toString() {
        return "ReplyContractConfigStatus{" +
                "contractConfig=" + contractConfig +
                "," + "super=" + super.toString() +
                '}';
    }
}
