/*
 * Reports a limit and a current usage for each of two transaction queues, one unverified and one
 * verified, as four long values. It converts them to and from a four-element RLP list and a JSON
 * object. Values come from builder, or from a default-constructed object filled by fromRlp or
 * fromJson.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class TransactionCacheInfo extends MychainObject {
    private long unverifiedQueueLimit;
    private long verifiedQueueLimit;
    private long unverifiedQueueUsage;
    private long verifiedQueueUsage;

    /**
     * Stores the four values as given; nothing checks that a usage stays within its limit or that
     * any value is non-negative.
     */
    public static TransactionCacheInfo builder(
            long unverifiedQueueLimit,
            long verifiedQueueLimit,
            long unverifiedQueueUsage,
            long verifiedQueueUsage) {
        TransactionCacheInfo transactionCacheInfo = new TransactionCacheInfo();
        transactionCacheInfo.unverifiedQueueLimit = unverifiedQueueLimit;
        transactionCacheInfo.verifiedQueueLimit = verifiedQueueLimit;
        transactionCacheInfo.unverifiedQueueUsage = unverifiedQueueUsage;
        transactionCacheInfo.verifiedQueueUsage = verifiedQueueUsage;
        return transactionCacheInfo;
    }

    public long getUnverifiedQueueLimit() {
        return unverifiedQueueLimit;
    }

    public long getVerifiedQueueLimit() {
        return verifiedQueueLimit;
    }

    public long getUnverifiedQueueUsage() {
        return unverifiedQueueUsage;
    }

    public long getVerifiedQueueUsage() {
        return verifiedQueueUsage;
    }

    @Override
    public byte[] toRlp() {
        byte[] unverifiedQueueLimitBytes = Rlp.encodeLong(this.unverifiedQueueLimit);
        byte[] verifiedQueueLimitBytes = Rlp.encodeLong(this.verifiedQueueLimit);
        byte[] unverifiedQueueUsageBytes = Rlp.encodeLong(this.unverifiedQueueUsage);
        byte[] verifiedQueueUsageBytes = Rlp.encodeLong(this.verifiedQueueUsage);

        // The order is both limits first and then both usages, not limit and usage per queue, and
        // fromRlp depends on it. An object built with builder(1000, 2000, 10, 20) encodes as
        // [1000, 2000, 10, 20], and reading position 2 gives unverifiedQueueUsage 10.
        return Rlp.encodeList(
                unverifiedQueueLimitBytes,
                verifiedQueueLimitBytes,
                unverifiedQueueUsageBytes,
                verifiedQueueUsageBytes);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Positions must match toRlp: 0 and 1 are the limits, 2 and 3 the usages.
        this.unverifiedQueueLimit = ByteUtils.byteArrayToLong(rlpList.get(0).getRlpData());
        this.verifiedQueueLimit = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
        this.unverifiedQueueUsage = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
        this.verifiedQueueUsage = ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("unverified_queue_limit", this.unverifiedQueueLimit);
        jsonObject.put("verified_queue_limit", this.verifiedQueueLimit);
        jsonObject.put("unverified_queue_usage", this.unverifiedQueueUsage);
        jsonObject.put("verified_queue_usage", this.verifiedQueueUsage);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Each key is read with getLong and unboxed into a long field, so all four keys must be
        // present.
        this.unverifiedQueueLimit = jsonObject.getLong("unverified_queue_limit");
        this.verifiedQueueLimit = jsonObject.getLong("verified_queue_limit");
        this.unverifiedQueueUsage = jsonObject.getLong("unverified_queue_usage");
        this.verifiedQueueUsage = jsonObject.getLong("verified_queue_usage");
    }

}
