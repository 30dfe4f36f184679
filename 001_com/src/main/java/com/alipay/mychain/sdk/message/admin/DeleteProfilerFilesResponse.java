/*
 * Holds the reply to a profiler-file delete request: the base response fields plus the number of
 * files removed. The count defaults to 0. RLP writes it as a long right after the nested base
 * list, and fromRlp reads it back from that position.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class DeleteProfilerFilesResponse extends Response {

    /**
     * 已删除的文件数
     */
    private long deletedCount = 0;

    public DeleteProfilerFilesResponse() {
        super(MessageType.MSG_TYPE_RESP_DELETE_PROFILER_FILES);
    }

    public DeleteProfilerFilesResponse(long deletedCount) {
        super(MessageType.MSG_TYPE_RESP_DELETE_PROFILER_FILES);
        this.deletedCount = deletedCount;
    }

    public long getDeletedCount() {
        return deletedCount;
    }

    public void setDeletedCount(long deletedCount) {
        this.deletedCount = deletedCount;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeLong(this.deletedCount));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));
        // Position 1 matches the order toRlp writes; ByteUtils turns the element bytes back into a
        // long.
        this.deletedCount = ByteUtils.byteArrayToLong(rlpData.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        json.put("deletedCount", this.deletedCount);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.deletedCount = json.getLong("deletedCount");
    }
}
