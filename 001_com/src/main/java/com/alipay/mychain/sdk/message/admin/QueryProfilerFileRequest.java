/*
 * Names the profiler files to query as a list of strings carried after the inherited request
 * fields. RLP puts the names in a nested list of UTF-8 elements at position 1, and JSON puts them
 * in a string array under one key. Both decoders build a new list and keep the order given.
 * isValid needs the list to exist, but an empty list passes.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryProfilerFileRequest extends Request {

    /**
     * 要查询的文件名列表
     */
    private List<String> filenames;

    public QueryProfilerFileRequest() {
        super(MessageType.MSG_TYPE_REQ_QUERY_PROFILER_FILE);
    }

    public QueryProfilerFileRequest(List<String> filenames) {
        super(MessageType.MSG_TYPE_REQ_QUERY_PROFILER_FILE);
        this.filenames = filenames;
    }

    /**
     * Only the group id is set, so the name list stays null and isValid fails until names are
     * supplied.
     */
    public QueryProfilerFileRequest(BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_QUERY_PROFILER_FILE);
        this.setGroupId(myChainId);
    }

    public QueryProfilerFileRequest(List<String> filenames, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_QUERY_PROFILER_FILE);
        this.filenames = filenames;
        this.setGroupId(myChainId);
    }

    public List<String> getFilenames() {
        return filenames;
    }

    public void setFilenames(List<String> filenames) {
        this.filenames = filenames;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && this.filenames != null;
    }

    @Override
    public byte[] toRlp() {
        // Each name becomes one UTF-8 element. For the names a.log and b.log, the request is a
        // list made of the base request and a two-element list.
        List<byte[]> filenamesRlp = new ArrayList<>();
        for (String filename : this.filenames) {
            filenamesRlp.add( Rlp.encodeElement(filename.getBytes(StandardCharsets.UTF_8)) );
        }
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeList(filenamesRlp));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));
        // A new list replaces whatever was held, so decoding twice does not add the same names
        // again.
        this.filenames = new ArrayList<>();
        RlpList rlpList = (RlpList) rlpData.get(1);
        for (RlpElement rlpElement : rlpList) {
            // Element bytes are turned back into text with UTF-8, the charset toRlp used.
            this.filenames.add( new String(rlpElement.getRlpData(), StandardCharsets.UTF_8) );
        }
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        JSONArray jsonArray = new JSONArray();
        // A null list still produces an empty array under the filenames key.
        if (this.filenames != null) {
            for (String item : this.filenames) {
                jsonArray.add(item);
            }
        }
        json.put("filenames", jsonArray);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.filenames = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("filenames");
        if (jsonArray != null) {
            Iterator<Object> iter = jsonArray.iterator();
            while (iter.hasNext()) {
                // Each element is cast to String, the type toJson wrote.
                this.filenames.add((String) iter.next());
            }
        }
    }
}
