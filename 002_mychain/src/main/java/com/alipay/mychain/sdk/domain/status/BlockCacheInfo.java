/*
 * Holds a snapshot of nine block-cache counters: a limit, a usage and a highest block number for
 * each of three queues (unverified, verified, and verified with parent not found). Instances come
 * from builder, which sets every field at once, or from the decode methods, which pass a 004 RLP
 * list or a JSON object to fromRlp or fromJson. toRlp and fromRlp share one fixed nine-slot order.
 * toJson and fromJson share one set of snake_case keys, so a value written by one side reads back
 * unchanged through its partner.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * block cache info
 */
public class BlockCacheInfo extends MychainObject {

    /**
     * queue limit for unverified blocks
     */
    private long unverifiedQueueLimit;

    /**
     * queue limit for verified blocks
     */
    private long verifiedQueueLimit;

    /**
     * queue limit for verified, without parent block
     */
    private long verifiedParentNotFoundQueueLimit;

    /**
     * queue usage for unverified blocks
     */
    private long unverifiedQueueUsage;

    /**
     * queue usage for verified blocks
     */
    private long verifiedQueueUsage;

    /**
     * queue usage for verified, without parent block
     */
    private long verifiedParentNotFoundQueueUsage;

    /**
     * block number with max value in unverified queue
     */
    private long unverifiedMaxBlockNumber;

    /**
     * block number with max value in verified queue
     */
    private long verifiedMaxBlockNumber;

    /**
     * block number with max value in verifiedParentNotFound queue
     */
    private long verifiedParentNotFoundMaxBlockNumber;

    /**
     * static method for BlockCacheInfo builder
     *
     * @param unverifiedQueueLimit               unverified queue limit
     * @param verifiedQueueLimit                 verified queue limit
     * @param verifiedParentNotFoundQueueLimit   verified queue limit for block without parent
     * @param unverifiedQueueUsage               unverified queue usage
     * @param verifiedQueueUsage                 verified queue usage
     * @param verifiedParentNotFoundQueueUsage   verified queue usage for block without parent
     * @param unverifiedMaxBlockNumber           max block number in unverified queue
     * @param verifiedMaxBlockNumber             max block number in verified queue
     * @param verifiedParentNotFoundMaxBlockNumber   max block number in verified queue for block without parent
     * @return blockCacheInfo obj
     */
    /**
     * The 004 client's decoders: the same fields from a 004 RLP list or a JSON object.
     */
    public static BlockCacheInfo decode(com.alipay.mychain.sdk.tools.codec.rlp.RLPList rlpList) {
        BlockCacheInfo info = new BlockCacheInfo();
        // The 004 list's raw encoding is parsed again by this SDK's Rlp, and the first decoded
        // item must be the nine-field list. The cast to RlpList fails if that item is a plain
        // element rather than a list.
        info.fromRlp((RlpList) Rlp.decode2(rlpList.getRLPData()).get(0));
        return info;
    }

    /**
     * Reads the same nine keys that toJson writes; see fromJson for what happens when a key is
     * absent.
     */
    public static BlockCacheInfo decode(JSONObject jsonObject) {
        BlockCacheInfo info = new BlockCacheInfo();
        info.fromJson(jsonObject);
        return info;
    }

    /**
     * Sets all nine fields in one call, with the parameters in the same order as the RLP slots.
     * Nothing ties a usage to its limit, so usage 120 against limit 100 is kept as given.
     */
    public static BlockCacheInfo builder(long unverifiedQueueLimit, long verifiedQueueLimit,
                                         long verifiedParentNotFoundQueueLimit,
                                         long unverifiedQueueUsage, long verifiedQueueUsage,
                                         long verifiedParentNotFoundQueueUsage,
                                         long unverifiedMaxBlockNumber, long verifiedMaxBlockNumber,
                                         long verifiedParentNotFoundMaxBlockNumber) {
        BlockCacheInfo blockCacheInfo = new BlockCacheInfo();
        blockCacheInfo.unverifiedQueueLimit = unverifiedQueueLimit;
        blockCacheInfo.verifiedQueueLimit = verifiedQueueLimit;
        blockCacheInfo.verifiedParentNotFoundQueueLimit = verifiedParentNotFoundQueueLimit;
        blockCacheInfo.unverifiedQueueUsage = unverifiedQueueUsage;
        blockCacheInfo.verifiedQueueUsage = verifiedQueueUsage;
        blockCacheInfo.verifiedParentNotFoundQueueUsage = verifiedParentNotFoundQueueUsage;
        blockCacheInfo.unverifiedMaxBlockNumber = unverifiedMaxBlockNumber;
        blockCacheInfo.verifiedMaxBlockNumber = verifiedMaxBlockNumber;
        blockCacheInfo.verifiedParentNotFoundMaxBlockNumber = verifiedParentNotFoundMaxBlockNumber;
        return blockCacheInfo;
    }

    public long getUnverifiedQueueLimit() {
        return unverifiedQueueLimit;
    }

    public long getVerifiedQueueLimit() {
        return verifiedQueueLimit;
    }

    public long getVerifiedParentNotFoundQueueLimit() {
        return verifiedParentNotFoundQueueLimit;
    }

    public long getUnverifiedQueueUsage() {
        return unverifiedQueueUsage;
    }

    public long getVerifiedQueueUsage() {
        return verifiedQueueUsage;
    }

    public long getVerifiedParentNotFoundQueueUsage() {
        return verifiedParentNotFoundQueueUsage;
    }

    public long getUnverifiedMaxBlockNumber() {
        return unverifiedMaxBlockNumber;
    }

    public long getVerifiedMaxBlockNumber() {
        return verifiedMaxBlockNumber;
    }

    public long getVerifiedParentNotFoundMaxBlockNumber() {
        return verifiedParentNotFoundMaxBlockNumber;
    }

    @Override
    public byte[] toRlp() {
        // Each long is encoded on its own and then wrapped in one list. The slot order is the
        // contract with fromRlp: limits in slots 0 to 2, usages in 3 to 5, highest block numbers
        // in 6 to 8. Each group is ordered unverified, verified, parent not found.
        byte[] unverifiedQueueLimit = Rlp.encodeLong(this.unverifiedQueueLimit);
        byte[] verifiedQueueLimit = Rlp.encodeLong(this.verifiedQueueLimit);
        byte[] verifiedParentNotFoundQueueLimit =
            Rlp.encodeLong(this.verifiedParentNotFoundQueueLimit);
        byte[] unverifiedQueueUsage = Rlp.encodeLong(this.unverifiedQueueUsage);
        byte[] verifiedQueueUsage = Rlp.encodeLong(this.verifiedQueueUsage);
        byte[] verifiedParentNotFoundQueueUsage =
            Rlp.encodeLong(this.verifiedParentNotFoundQueueUsage);
        byte[] unverifiedMaxBlockNumber = Rlp.encodeLong(this.unverifiedMaxBlockNumber);
        byte[] verifiedMaxBlockNumber = Rlp.encodeLong(this.verifiedMaxBlockNumber);
        byte[] verifiedParentNotFoundMaxBlockNumber =
            Rlp.encodeLong(this.verifiedParentNotFoundMaxBlockNumber);
        // Reordering these arguments would silently swap values on decode, because fromRlp reads
        // by position and not by name.
        return Rlp.encodeList(unverifiedQueueLimit, verifiedQueueLimit,
                verifiedParentNotFoundQueueLimit, unverifiedQueueUsage, verifiedQueueUsage,
                verifiedParentNotFoundQueueUsage, unverifiedMaxBlockNumber, verifiedMaxBlockNumber,
                verifiedParentNotFoundMaxBlockNumber);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Reads slots 0 to 8 in the order toRlp writes them, turning each element's bytes into a
        // long with ByteUtils.byteArrayToLong. The list must hold at least nine elements, and any
        // further ones are ignored.
        this.unverifiedQueueLimit = ByteUtils
            .byteArrayToLong(rlpList.get(0).getRlpData());
        this.verifiedQueueLimit = ByteUtils
            .byteArrayToLong(rlpList.get(1).getRlpData());
        this.verifiedParentNotFoundQueueLimit = ByteUtils
            .byteArrayToLong(rlpList.get(2).getRlpData());
        this.unverifiedQueueUsage = ByteUtils
            .byteArrayToLong(rlpList.get(3).getRlpData());
        this.verifiedQueueUsage = ByteUtils
            .byteArrayToLong(rlpList.get(4).getRlpData());
        this.verifiedParentNotFoundQueueUsage = ByteUtils
            .byteArrayToLong(rlpList.get(5).getRlpData());
        this.unverifiedMaxBlockNumber = ByteUtils
            .byteArrayToLong(rlpList.get(6).getRlpData());
        this.verifiedMaxBlockNumber = ByteUtils
            .byteArrayToLong(rlpList.get(7).getRlpData());
        this.verifiedParentNotFoundMaxBlockNumber = ByteUtils
            .byteArrayToLong(rlpList.get(8).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        // Keys are snake_case forms of the field names, and fromJson reads exactly these nine, so
        // renaming a key here means renaming it there too.
        jsonObject.put("unverified_queue_limit", this.unverifiedQueueLimit);
        jsonObject.put("verified_queue_limit", this.verifiedQueueLimit);
        jsonObject.put("verified_parent_not_found_queue_limit", this.verifiedParentNotFoundQueueLimit);
        jsonObject.put("unverified_queue_usage", this.unverifiedQueueUsage);
        jsonObject.put("verified_queue_usage", this.verifiedQueueUsage);
        jsonObject.put("verified_parent_not_found_queue_usage", this.verifiedParentNotFoundQueueUsage);
        jsonObject.put("unverified_max_block_number", this.unverifiedMaxBlockNumber);
        jsonObject.put("verified_max_block_number", this.verifiedMaxBlockNumber);
        jsonObject.put("verified_parent_not_found_max_block_number", this.verifiedParentNotFoundMaxBlockNumber);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // getLong returns a boxed Long that is unboxed into each long field. A key that is absent
        // or null therefore throws NullPointerException instead of defaulting to zero.
        this.unverifiedQueueLimit = jsonObject.getLong("unverified_queue_limit");
        this.verifiedQueueLimit = jsonObject.getLong("verified_queue_limit");
        this.verifiedParentNotFoundQueueLimit = jsonObject.getLong("verified_parent_not_found_queue_limit");
        this.unverifiedQueueUsage = jsonObject.getLong("unverified_queue_usage");
        this.verifiedQueueUsage = jsonObject.getLong("verified_queue_usage");
        this.verifiedParentNotFoundQueueUsage = jsonObject.getLong("verified_parent_not_found_queue_usage");
        this.unverifiedMaxBlockNumber = jsonObject.getLong("unverified_max_block_number");
        this.verifiedMaxBlockNumber = jsonObject.getLong("verified_max_block_number");
        this.verifiedParentNotFoundMaxBlockNumber = jsonObject.getLong("verified_parent_not_found_max_block_number");
    }
}
