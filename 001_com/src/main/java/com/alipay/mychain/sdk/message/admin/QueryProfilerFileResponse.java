/*
 * Carries a list of profiler file contents as a response message and converts it to and from RLP
 * and JSON. Each conversion first hands the shared fields to the Response base, then calls
 * toRlp/fromRlp or toJson/fromJson on each ProfilerFileContent in list order. The RLP form is a
 * two-element list with the base encoding at index 0 and a nested list of file encodings at index
 * 1, so toRlp and fromRlp must keep that layout in step.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.admin.ProfilerFileContent;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.util.ArrayList;
import java.util.List;

public class QueryProfilerFileResponse extends Response {

    /**
     * the content of specified profiler files
     */
    private List<ProfilerFileContent> files;

    /**
     * Leaves files null, so it must be filled through setFiles, fromRlp or fromJson before toRlp
     * is called.
     */
    public QueryProfilerFileResponse() {
        super(MessageType.MSG_TYPE_RESP_QUERY_PROFILER_FILE);
    }

    public QueryProfilerFileResponse(List<ProfilerFileContent> files) {
        super(MessageType.MSG_TYPE_RESP_QUERY_PROFILER_FILE);
        this.files = files;
    }

    /**
     * Getter for property 'files'.
     *
     * @return Value for property 'files'.
     */
    public List<ProfilerFileContent> getFiles() {
        return files;
    }

    /**
     * Setter for property 'files'.
     *
     * @param files Value to set for property 'files'.
     */
    public void setFiles(List<ProfilerFileContent> files) {
        this.files = files;
    }

    @Override
    public byte[] toRlp() {
        List<byte[]> filesData = new ArrayList<>();
        // Iterates files directly, so files must be non-null here; an empty list encodes as an
        // empty nested RLP list.
        for (ProfilerFileContent item : files) {
            filesData.add(item.toRlp());
        }
        return Rlp.encodeList(super.toRlp(), Rlp.encodeList(filesData));
    }

    @Override
    public void fromRlp(RlpList list) {
        super.fromRlp((RlpList) list.get(0));
        // Replaces any earlier list instead of appending, and each element of the nested list at
        // index 1 must itself be an RLP list holding one file.
        files = new ArrayList<>();
        RlpList filesData = (RlpList) list.get(1);
        for (RlpElement element : filesData) {
            ProfilerFileContent item = new ProfilerFileContent();
            item.fromRlp((RlpList) element);
            files.add(item);
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONArray filesJsonArray = new JSONArray();
        // A null list is written as an empty array, so the "files" key is always present in the
        // output.
        if (files != null) {
            for (ProfilerFileContent item : files) {
                JSONObject object = new JSONObject();
                item.toJson(object);
                filesJsonArray.add(object);
            }
        }
        jsonObject.put("files", filesJsonArray);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // A missing "files" key still leaves an empty, non-null list.
        files = new ArrayList<>();
        JSONArray filesJsonArray = jsonObject.getJSONArray("files");
        if (filesJsonArray != null) {
            for (Object next : filesJsonArray) {
                ProfilerFileContent object = new ProfilerFileContent();
                object.fromJson((JSONObject) next);
                files.add(object);
            }
        }
    }
}
