/*
 * Holds one metrics counter as a metric type plus a 64-bit unsigned count. It converts to and from
 * RLP, as a two-item list of type code then count, and JSON, with keys "type" and "counter".
 */
package com.alipay.mychain.sdk.domain.metrics;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class MetricsAccCounterInfo extends MychainObject {
    //来源于类型MetricsType类型
    private MetricsType type=MetricsType.METRIC_UNKNOWN;
    //metrics对应的计数
    Fixed64BitUnsignedInteger counter=Fixed64BitUnsignedInteger.ZERO;
    
    public MetricsAccCounterInfo(MetricsType type,Fixed64BitUnsignedInteger counter) {
        this.type =type;
        this.counter=counter;
    }
    
    /**
     * Leaves type at METRIC_UNKNOWN and counter at ZERO, the state that fromRlp or fromJson then
     * overwrite.
     */
    public MetricsAccCounterInfo(){}
    public MetricsType getType() {
        return type;
    }
    public void setType(MetricsType type) {
        this.type = type;
    }
    public Fixed64BitUnsignedInteger getCounter() {
        return counter;
    }
    public void setCounter(Fixed64BitUnsignedInteger counter) {
        this.counter = counter;
    }
    
    @Override
    public byte[] toRlp() {
        // The type is stored by its numeric code, and fromRlp maps that code back through
        // MetricsType.getType.
        byte[] typeByte = Rlp.encodeInt(this.type.getCode());
        byte[] counterByte = Rlp.encodeBigInteger(this.counter.getValue());
        
        return Rlp.encodeList(typeByte,counterByte);
    }
    
    
    /**
     * Reads item 0 as the type code and item 1 as the count bytes, matching the order toRlp writes
     * them in.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        
        int type = ByteUtils.byteArrayToInt(rlpList.get(0).getRlpData());
        this.type = MetricsType.getType(type);
        // 计数以 byte[] 编码，解码为 BigInteger
        this.counter = Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRlpData()));
    }
    
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("type", this.type.getCode());
        // The count goes out as its BigInteger value, so the JSON holds a plain number such as 5,
        // which fromJson reads back with getBigInteger.
        jsonObject.put("counter", this.counter.getValue());
    }
    
    @Override
    public void fromJson(JSONObject jsonObject) {
        
        
        this.type = MetricsType.getType(jsonObject.getIntValue("type"));
        this.counter = Fixed64BitUnsignedInteger.valueOf(jsonObject.getBigInteger("counter"));
    }
    
}
