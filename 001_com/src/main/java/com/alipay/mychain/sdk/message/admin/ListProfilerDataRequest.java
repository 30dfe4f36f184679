/*
 * Describes a request to list profiler data files, filtered by a file-name prefix and optionally
 * sorted. The prefix and a sort flag follow the inherited request fields. The flag is written as a
 * single byte 1 or 0 in both RLP and JSON, and it reads back as true only when it equals 1.
 * isValid demands a non-null prefix, and the constructors let the caller preset the prefix, the
 * flag and the group id.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

public class ListProfilerDataRequest extends Request {

    /**
     * 文件名前缀过滤
     */
    private String prefix;

    /**
     * 是否需要排序, 默认为false
     */
    private boolean order = false;

    public ListProfilerDataRequest() {
        super(MessageType.MSG_TYPE_REQ_LIST_PROFILER_DATA);
    }

    public ListProfilerDataRequest(String prefix, boolean order) {
        super(MessageType.MSG_TYPE_REQ_LIST_PROFILER_DATA);
        this.prefix = prefix;
        this.order = order;
    }

    /**
     * Leaves the prefix null and the flag false, so a prefix must be set before the request is
     * valid.
     */
    public ListProfilerDataRequest(BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_LIST_PROFILER_DATA);
        this.setGroupId(myChainId);
    }

    public ListProfilerDataRequest(String prefix, boolean order, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_LIST_PROFILER_DATA);
        this.prefix = prefix;
        this.order = order;
        this.setGroupId(myChainId);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    @Override
    public boolean isValid() {
        // An empty prefix is accepted; only null is rejected.
        return super.isValid() && this.prefix != null;
    }

    @Override
    public byte[] toRlp() {
        // Layout is item 0 the nested base request, item 1 the UTF-8 prefix bytes and item 2 the
        // flag byte; fromRlp reads the same positions.
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeElement(this.prefix.getBytes(StandardCharsets.UTF_8)),
                Rlp.encodeByte(order ? (byte)1 : (byte)0));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));
        this.prefix = new String(rlpData.get(1).getRlpData(), StandardCharsets.UTF_8);
        // Any value other than 1, for example 0 or 2, decodes as false.
        this.order = ByteUtils.byteArrayToInt(rlpData.get(2).getRlpData()) == 1;
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        json.put("prefix", this.prefix);
        // The flag is stored as a number rather than a JSON boolean, which is the form fromJson
        // reads with getByte.
        json.put("order", this.order ? (byte)1 : (byte)0);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.prefix = json.getString("prefix");
        this.order = json.getByte("order") == 1;
    }
}
