package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The contract configuration of the node, kept as the node sent it (RLP over TCP, a JSON array over
 * HTTP); no caller reads its entries yet.
 */
public class ContractConfig {

    private RLPList rlpConfigs;

    private JSONArray jsonConfigs;

    public static ContractConfig decode(RLPList rlpList) {
        ContractConfig config = new ContractConfig();
        config.rlpConfigs = rlpList;
        return config;
    }

    public static ContractConfig decode(JSONArray jsonArray) {
        ContractConfig config = new ContractConfig();
        config.jsonConfigs = jsonArray;
        return config;
    }

    public RLPList getRlpConfigs() {
        return rlpConfigs;
    }

    public JSONArray getJsonConfigs() {
        return jsonConfigs;
    }
}
