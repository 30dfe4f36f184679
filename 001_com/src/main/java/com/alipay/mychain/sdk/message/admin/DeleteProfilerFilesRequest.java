/*
 * Builds the request to delete profiler files dated before a cutoff, which is kept as a BigInteger
 * next to the inherited request fields. The constructors differ only in whether the cutoff and a
 * 20-byte group id are set at creation; either can be set later through setters. isValid requires
 * the cutoff. The RLP form is a two-item list: the nested base request, then the cutoff as an
 * integer element.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class DeleteProfilerFilesRequest extends Request {

    /**
     * 删除此时间之前的文件
     */
    private BigInteger deleteBefore;

    public DeleteProfilerFilesRequest() {
        super(MessageType.MSG_TYPE_REQ_DELETE_PROFILER_FILES);
    }

    public DeleteProfilerFilesRequest(BigInteger deleteBefore) {
        super(MessageType.MSG_TYPE_REQ_DELETE_PROFILER_FILES);
        this.deleteBefore = deleteBefore;
    }

    /**
     * Sets only the group id, so the cutoff stays null and isValid fails until setDeleteBefore is
     * called.
     */
    public DeleteProfilerFilesRequest(BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_DELETE_PROFILER_FILES);
        this.setGroupId(myChainId);
    }

    public DeleteProfilerFilesRequest(BigInteger deleteBefore, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_DELETE_PROFILER_FILES);
        this.deleteBefore = deleteBefore;
        this.setGroupId(myChainId);
    }

    public BigInteger getDeleteBefore() {
        return deleteBefore;
    }

    public void setDeleteBefore(BigInteger deleteBefore) {
        this.deleteBefore = deleteBefore;
    }

    @Override
    public boolean isValid() {
        // Besides the base checks, only the cutoff's presence is tested; any value, zero included,
        // passes.
        return super.isValid() && this.deleteBefore != null;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeBigInteger(this.deleteBefore));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));
        // Item 1 goes back through ByteUtils into a BigInteger, mirroring the encodeBigInteger
        // step in toRlp.
        this.deleteBefore = ByteUtils.byteArrayToBigInteger(rlpData.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        json.put("deleteBefore", this.deleteBefore);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.deleteBefore = json.getBigInteger("deleteBefore");
    }
}
