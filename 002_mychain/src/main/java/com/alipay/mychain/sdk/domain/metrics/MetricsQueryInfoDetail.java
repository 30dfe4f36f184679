/*
 * Holds one query-metrics count as a metric type plus a 64-bit unsigned counter. It uses the same
 * two-item RLP layout as MetricsAccCounterInfo (type code, then count) and the JSON keys
 * "query_type" and "counter".
 */
package com.alipay.mychain.sdk.domain.metrics;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class MetricsQueryInfoDetail extends MychainObject {
    //metrics类型来源于MetricsType类型
    
    MetricsType queryType=MetricsType.METRIC_QUERY;
    //计数值
    Fixed64BitUnsignedInteger counter=Fixed64BitUnsignedInteger.ZERO;
    
    public MetricsQueryInfoDetail(MetricsType queryType, Fixed64BitUnsignedInteger counter) {
        this.queryType =queryType;
        this.counter=counter;
    }
    
    /**
     * Leaves queryType at METRIC_QUERY and counter at ZERO until fromRlp or fromJson overwrite
     * them.
     */
    public MetricsQueryInfoDetail(){}
    
    public MetricsType getQueryType() {
        return queryType;
    }
    
    public void setQueryType(MetricsType queryType) {
        this.queryType = queryType;
    }
    
    public Fixed64BitUnsignedInteger getCounter() {
        return counter;
    }
    
    public void setCounter(Fixed64BitUnsignedInteger counter) {
        this.counter = counter;
    }
    
    @Override
    public byte[] toRlp() {
        byte[] typeByte = Rlp.encodeInt(this.queryType.getCode());
        // The counter is written from its BigInteger value. fromRlp reads it back as a BigInteger
        // and wraps it in Fixed64BitUnsignedInteger again.
        byte[] counterByte = Rlp.encodeBigInteger(this.counter.getValue());
        
        return Rlp.encodeList(typeByte,counterByte);
    }
    
    
    /**
     * Expects item 0 to hold the type code and item 1 the count bytes, the order toRlp writes them
     * in.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        
        int type = ByteUtils.byteArrayToInt(rlpList.get(0).getRlpData());
        this.queryType = MetricsType.getType(type);
        this.counter = Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRlpData()));
    }
    
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("query_type", this.queryType.getCode());
        jsonObject.put("counter", this.counter.getValue());
    }
    
    /**
     * Reads the same keys toJson writes; the type code goes back through MetricsType.getType.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        this.queryType = MetricsType.getType(jsonObject.getIntValue("query_type"));
        this.counter = Fixed64BitUnsignedInteger.valueOf(jsonObject.getBigInteger("counter"));
    }
    
}
