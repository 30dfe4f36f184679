/*
 * Records an int syncing value and two BigInteger values, myBest and target. It converts them to
 * and from a three-element RLP list and a JSON object keyed "syncing", "my_best" and "target".
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class SyncStatus extends MychainObject {
    /**
     * Kept as an int and encoded and decoded as an integer in both formats.
     */
    private int syncing;
    private BigInteger myBest;
    private BigInteger target;

    public static SyncStatus builder(int syncing, BigInteger myBest, BigInteger target) {
        SyncStatus syncStatus = new SyncStatus();
        syncStatus.syncing = syncing;
        syncStatus.myBest = myBest;
        syncStatus.target = target;
        return syncStatus;
    }

    public int getSyncing() {
        return this.syncing;
    }

    public BigInteger getMyBest() {
        return myBest;
    }

    public BigInteger getTarget() {
        return target;
    }

    @Override
    public byte[] toRlp() {
        byte[] syncingBytes = Rlp.encodeInt(this.syncing);
        // myBest and target become list positions 1 and 2, which fromRlp reads back as BigInteger
        // in the same order.
        byte[] myBestBytes = Rlp.encodeBigInteger(this.myBest);
        byte[] targetBytes = Rlp.encodeBigInteger(this.target);
        return Rlp.encodeList(
                syncingBytes,
                myBestBytes,
                targetBytes
        );
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        this.syncing = ByteUtils.byteArrayToInt(rlpList.get(0).getRlpData());
        this.myBest = ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRlpData());
        this.target = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRlpData());

    }

    @Override
    public void toJson(JSONObject jsonObject) {

        jsonObject.put("syncing", this.syncing);
        // The BigInteger values are put as objects, not converted to text first.
        jsonObject.put("my_best", this.myBest);
        jsonObject.put("target", this.target);

    }

    @Override
    public void fromJson(JSONObject jsonObject) {

        // A missing "syncing" key reads as 0 through getIntValue, while a missing "my_best" or
        // "target" leaves that field null through getBigInteger.
        this.syncing = jsonObject.getIntValue("syncing");
        this.myBest = jsonObject.getBigInteger("my_best");
        this.target = jsonObject.getBigInteger("target");

    }

}
