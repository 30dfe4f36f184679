/*
 * Fills two strings, the host address and the version, either by position from the TCP list or by
 * key from the JSON object. Each decode returns a new reply.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * The node's host address and software version. Over TCP the payload is [hostIp, version] as UTF-8,
 * over HTTP the keys "host_ip" and "version".
 */
public class ReplyHostInfo extends Response {

    private String hostIp;

    private String version;

    public static ReplyHostInfo decode(RLPList rlpList) {
        ReplyHostInfo reply = new ReplyHostInfo();
        // Order matters: element 0 is the address and element 1 the version, so the list needs at
        // least two elements.
        reply.hostIp = ByteUtils.byteArrayToString(rlpList.get(0).getRLPData());
        reply.version = ByteUtils.byteArrayToString(rlpList.get(1).getRLPData());
        return reply;
    }

    public static ReplyHostInfo decode(JSONObject jsonObject) {
        ReplyHostInfo reply = new ReplyHostInfo();
        // fastjson's getString returns null for an absent key, so a reply missing either key keeps
        // that field null.
        reply.hostIp = jsonObject.getString("host_ip");
        reply.version = jsonObject.getString("version");
        return reply;
    }

    public String getHostIp() {
        return hostIp;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ReplyHostInfo{" + "hostIp='" + hostIp + '\'' + ", version='" + version + '\'' + ", super="
            + super.toString() + '}';
    }
}
