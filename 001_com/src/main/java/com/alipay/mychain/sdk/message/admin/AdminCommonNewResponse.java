/*
 * Carries an admin reply that adds one optional text result to the base response fields. The text
 * is stored as UTF-8 bytes in RLP and as a plain string in JSON. Each codec handles the inherited
 * fields through the parent first, then the result.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

public class AdminCommonNewResponse extends Response {

    /**
     * 结果
     */
    private String data;

    public AdminCommonNewResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_COMMON_NEW);
    }

    public String getData() throws UnsupportedEncodingException {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public byte[] toRlp() {
        // A null or empty result is left out, so the RLP list holds only the nested base-response
        // list.
        if (StringUtils.isEmpty(data)) {
            return Rlp.encodeList(new byte[][]{super.toRlp()});
        }
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeElement(data.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));

        // A one-item list leaves data as it was, which is null on a fresh instance; a second item
        // is decoded as UTF-8 text.
        if (rlpData.size() >= 2) {
            this.data =  new String(rlpData.get(1).getRlpData(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        json.put("data", data);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        this.data = json.getString("data");
    }
}
