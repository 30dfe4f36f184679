/*
 * Groups the metrics counters of one account: an account type, the account identity and a list of
 * MetricsAccCounterInfo. The RLP form is a three-item list whose last item is a nested list
 * holding each counter's own RLP list. fromRlp rebuilds the counters by handing each nested list
 * to a new MetricsAccCounterInfo. The JSON form uses the keys "account_type", "account_identity"
 * and "account_counter_info", the last being an array of the counters' JSON objects.
 */
package com.alipay.mychain.sdk.domain.metrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 账户维度的 metrics 计数信息
 */
public class MetricsAccInfoDetail extends MychainObject {
    //账户类型
    
    MetricsAccountType accountsType=MetricsAccountType.ORDINARY_ACCOUNT;
    //账户地址
    Identity account=new Identity();
    //计数信息
    private List<MetricsAccCounterInfo> accountCounterList;
    
    /**
     * Keeps the given list object itself, so later changes made through that reference appear in
     * this detail and its encodings.
     */
    public MetricsAccInfoDetail(MetricsAccountType type,Identity identity,List<MetricsAccCounterInfo> accountCounterList) {
        this.accountsType=type;
        this.account=identity;
        this.accountCounterList=accountCounterList;
    }
    
    /**
     * Leaves the counter list null until a setter, fromRlp or fromJson fills it.
     */
    public MetricsAccInfoDetail() {
    
    }
    
    public MetricsAccountType getAccountsType() {
        return accountsType;
    }
    
    public void setAccountsType(MetricsAccountType accountsType) {
        this.accountsType = accountsType;
    }
    
    public Identity getAccount() {
        return account;
    }
    
    public void setAccount(Identity account) {
        this.account = account;
    }
    
    public List<MetricsAccCounterInfo> getAccountCounterList() {
        return accountCounterList;
    }
    
    public void setAccountCounterList(List<MetricsAccCounterInfo> accountCounterList) {
        this.accountCounterList = accountCounterList;
    }
    
    
    /**
     * Needs a non-null counter list, since the list is iterated without a check; an empty list
     * encodes as an empty nested list.
     */
    @Override
    public byte[] toRlp() {
        byte[] typeBytes = Rlp.encodeInt(accountsType.getCode());
        byte[] accountBytes = Rlp.encodeElement(account.getValue());
        
        List<byte[]> list = new ArrayList<>();
        for (MetricsAccCounterInfo counterInfo : accountCounterList) {
            list.add(counterInfo.toRlp());
        }
        // Each counter's RLP is already a list, so the third item is a list of lists.
        return Rlp.encodeList(typeBytes,accountBytes,Rlp.encodeList(list));
    }
    /**
     * Reads the type code, the identity and then the nested counter list, in the order toRlp
     * writes them.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        int accountTypeCode = ByteUtils.byteArrayToInt(rlpList.get(0).getRlpData());
        
        this.accountsType = MetricsAccountType.getType(accountTypeCode);
        this.account = new Identity(rlpList.get(1).getRlpData());
        
        RlpList rlpAccInfoList = (RlpList) rlpList.get(2);
        // A fresh list is made on every call, so decoding never appends to counters already held.
        accountCounterList=new ArrayList<>();
        for (RlpElement rlpAccCounterInfo : rlpAccInfoList) {
            MetricsAccCounterInfo metricsAccCounterInfo = new MetricsAccCounterInfo();
            
            metricsAccCounterInfo.fromRlp((RlpList)rlpAccCounterInfo);
            accountCounterList.add(metricsAccCounterInfo);
        }
    }
    
    /**
     * A null counter list is written as an empty array, so every output contains the
     * "account_counter_info" key.
     */
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("account_type", this.accountsType.getCode());
        jsonObject.put("account_identity", ByteUtils.toHexString(this.account.getValue()));
    
        JSONArray json = new JSONArray();
        if (this.accountCounterList !=null){
            for (MetricsAccCounterInfo accountCounterInfo : this.accountCounterList) {
                JSONObject json1 = new JSONObject();
                accountCounterInfo.toJson(json1);
                json.add(json1);
            }
            
        }
        jsonObject.put("account_counter_info", json);
    }
    
    @Override
    public void fromJson(JSONObject jsonObject) {
        int accountTypeCode = jsonObject.getIntValue("account_type");
        this.accountsType = MetricsAccountType.getType(accountTypeCode);
        this.account = new Identity(jsonObject.getString("account_identity"));
        JSONArray jsonArray = jsonObject.getJSONArray("account_counter_info");
    
    
        // The list is made fresh and stays empty when the array key is missing, so after fromJson
        // the list is never null.
        accountCounterList=new ArrayList<>();
        if (jsonArray !=null){
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                MetricsAccCounterInfo accountCounterInfo = new MetricsAccCounterInfo();
                // Each array element must be a JSON object; any other element type throws
                // ClassCastException here.
                JSONObject json = (JSONObject)iterator.next();
                accountCounterInfo.fromJson(json);
                accountCounterList.add(accountCounterInfo);
            }
            
        }
    }
}
