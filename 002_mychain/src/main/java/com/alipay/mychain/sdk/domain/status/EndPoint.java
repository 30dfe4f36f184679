/*
 * Fields are settable after construction because fromRlp and fromJson fill a fresh instance; both
 * wire forms carry the same two values.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.Objects;

/**
 * One network address of a node: ip and port, as the RLP list [ip, port]. Equal when ip and port
 * are, so NodeInfo can compare its endpoint lists.
 */
public class EndPoint extends MychainObject {

    private String ip;

    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(Rlp.encodeString(ip), Rlp.encodeInt(port));
    }

    /**
     * Reads by position, element 0 as the ip string and element 1 as the port int, the order toRlp
     * writes them.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        this.ip = ByteUtils.byteArrayToString(rlpList.get(0).getRlpData());
        this.port = ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("ip", ip);
        jsonObject.put("port", port);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.ip = jsonObject.getString("ip");
        this.port = jsonObject.getIntValue("port");
    }

    /**
     * A null or non-EndPoint argument gives false; ip goes through Objects.equals, so two
     * endpoints with null ip and the same port are equal, and hashCode hashes the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EndPoint && port == ((EndPoint) o).port && Objects.equals(ip, ((EndPoint) o).ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, port);
    }
}
