/*
 * Returns a listing of profiler data files: the directory holding them, a flag saying more files
 * remain, and one entry per file. Each file entry serializes itself, so this class only wraps the
 * entries' RLP or JSON forms in a list placed after the directory and the flag. RLP positions are
 * fixed: 0 the base response, 1 the directory, 2 the flag, 3 the list of entries. The flag is
 * carried as byte 1 or 0 and reads back as true only for 1.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.admin.ListProfilerDataFileItem;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListProfilerDataResponse extends Response {

    /**
     * 数据文件夹路径
     */
    private String profilerDataDir;

    /**
     * 是否还有更多文件
     */
    private boolean hasMoreFiles = false;

    /**
     * 文件列表
     */
    private List<ListProfilerDataFileItem> files;

    public ListProfilerDataResponse() {
        super(MessageType.MSG_TYPE_RESP_LIST_PROFILER_DATA);
    }

    /**
     * Keeps the given list by reference, so changes made to it before encoding appear in the
     * output.
     */
    public ListProfilerDataResponse(String profilerDataDir, boolean hasMoreFiles, List<ListProfilerDataFileItem> files) {
        super(MessageType.MSG_TYPE_RESP_LIST_PROFILER_DATA);
        this.profilerDataDir = profilerDataDir;
        this.hasMoreFiles = hasMoreFiles;
        this.files = files;
    }

    public String getProfilerDataDir() {
        return profilerDataDir;
    }

    public void setProfilerDataDir(String profilerDataDir) {
        this.profilerDataDir = profilerDataDir;
    }

    public boolean isHasMoreFiles() {
        return hasMoreFiles;
    }

    public void setHasMoreFiles(boolean hasMoreFiles) {
        this.hasMoreFiles = hasMoreFiles;
    }

    public List<ListProfilerDataFileItem> getFiles() {
        return files;
    }

    public void setFiles(List<ListProfilerDataFileItem> files) {
        this.files = files;
    }

    @Override
    public byte[] toRlp() {
         // Each entry's toRlp output is already an encoded list, so the outputs are collected as
         // they are and wrapped in one more list; no files yields an empty nested list.
         List<byte[]> filesRlp = new ArrayList<>();
         for(ListProfilerDataFileItem item : this.files) {
             filesRlp.add( item.toRlp() );
         }
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeElement(this.profilerDataDir.getBytes(StandardCharsets.UTF_8)),
                Rlp.encodeByte(this.hasMoreFiles ? (byte)1 : (byte)0),
                Rlp.encodeList(filesRlp));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));
        this.profilerDataDir = new String(rlpData.get(1).getRlpData(), StandardCharsets.UTF_8);
        this.hasMoreFiles = ByteUtils.byteArrayToInt(rlpData.get(2).getRlpData()) == 1;
        // A fresh list replaces any previous entries, so decoding never appends to old data.
        this.files = new ArrayList<>();
        RlpList rlpList = (RlpList) rlpData.get(3);
        // Each element of item 3 is cast to a list and passed to a new entry to decode, keeping
        // the order of the files.
        for (RlpElement rlpElement : rlpList) {
            ListProfilerDataFileItem file = new ListProfilerDataFileItem();
            file.fromRlp((RlpList)rlpElement);
            this.files.add(file);
        }
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        json.put("profilerDataDir", this.profilerDataDir);
        json.put("hasMoreFiles", this.hasMoreFiles ? (byte)1 : (byte)0);
        JSONArray jsonArray = new JSONArray();
        // A null file list is written as an empty JSON array instead of being omitted, so the
        // files key is still present.
        if (this.files != null) {
            for (ListProfilerDataFileItem item : this.files) {
                JSONObject jsonObject = new JSONObject();
                item.toJson(jsonObject);
                jsonArray.add(jsonObject);
            }
        }
        json.put("files", jsonArray);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.profilerDataDir = json.getString("profilerDataDir");
        this.hasMoreFiles = json.getByte("hasMoreFiles") == 1;
        // Starts empty, so a missing files array yields an empty list rather than null.
        this.files = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("files");
        if (jsonArray != null) {
            Iterator<Object> iter = jsonArray.iterator();
            while (iter.hasNext()) {
                ListProfilerDataFileItem file = new ListProfilerDataFileItem();
                // Each array element is cast to a JSON object, the form an entry's toJson writes.
                file.fromJson((JSONObject) iter.next());
                this.files.add(file);
            }
        }
    }
}
