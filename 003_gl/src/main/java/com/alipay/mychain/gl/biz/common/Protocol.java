/*
 * Describes one wire protocol version by its head size, body size limit, charset and business type
 * length limit. It keeps a registry of known versions by name; only PROTOCOL_1_0 is registered,
 * and PropertyConfig resolves a configured name through PROTOCOL_MAP.
 */
package com.alipay.mychain.gl.biz.common;

import java.util.HashMap;
import java.util.Map;

public class Protocol {
    public static final Protocol PROTOCOL_1_0 = new Protocol("1.0");
    public static final Map<String, Protocol> PROTOCOL_MAP = new HashMap<>();

    private String name;
    private int version;
    private int headSize;
    private int maxBodySize;
    private String charset;
    private int maxBizTypeLength;

    static {
        PROTOCOL_1_0.setVersion(0x00010000);   // 1.0
        PROTOCOL_1_0.setHeadSize(9);
        PROTOCOL_1_0.setMaxBodySize(10 * 1024 * 1024);
        PROTOCOL_1_0.setMaxBizTypeLength(64);
        PROTOCOL_1_0.setCharset("UTF-8");

        PROTOCOL_MAP.put(PROTOCOL_1_0.name, PROTOCOL_1_0);
    }

    public Protocol(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getHeadSize() {
        return headSize;
    }

    public void setHeadSize(int headSize) {
        this.headSize = headSize;
    }

    public int getMaxBodySize() {
        return maxBodySize;
    }

    public void setMaxBodySize(int maxBodySize) {
        this.maxBodySize = maxBodySize;
    }

    public int getMaxBizTypeLength() {
        return maxBizTypeLength;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setMaxBizTypeLength(int maxBizTypeLength) {
        this.maxBizTypeLength = maxBizTypeLength;
    }

    @Override
    public String toString() {
        return "Protocol{" +
            "name=" + name +
            '}';
    }
}
