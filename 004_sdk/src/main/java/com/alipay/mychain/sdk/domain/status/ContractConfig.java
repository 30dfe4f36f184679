package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contract configuration of the node, name to value in the node's order: over TCP a list of
 * [name, value] UTF-8 pairs, over HTTP an array of {"key", "value"} objects.
 */
public class ContractConfig {

    /**
     * A LinkedHashMap keeps the node's order. A repeated name replaces the earlier value but keeps
     * that name's first position.
     */
    private final Map<String, String> configs = new LinkedHashMap<String, String>();

    public static ContractConfig decode(RLPList rlpList) {
        ContractConfig config = new ContractConfig();
        for (RLPElement element : rlpList) {
            RLPList pair = (RLPList) element;
            // Each pair must be a list of [name, value]. Both are read as strings.
            config.configs.put(ByteUtils.byteArrayToString(pair.get(0).getRLPData()),
                ByteUtils.byteArrayToString(pair.get(1).getRLPData()));
        }
        return config;
    }

    public static ContractConfig decode(JSONArray jsonArray) {
        ContractConfig config = new ContractConfig();
        // A null array gives an empty configuration.
        for (int i = 0; null != jsonArray && i < jsonArray.size(); i++) {
            JSONObject pair = jsonArray.getJSONObject(i);
            config.configs.put(pair.getString("key"), pair.getString("value"));
        }
        return config;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getConfigs() {
        return configs;
    }

    @Override
    public String toString() {
        return "ContractConfig{" + "configs=" + configs + '}';
    }
}
