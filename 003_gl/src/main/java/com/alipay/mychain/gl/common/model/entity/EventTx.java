/*
 * Models an event in one of three kinds chosen by eventType: a bare event, an HTTP callback
 * carrying bizId and httpUrl, or an on-chain transaction carrying bizId, targets and secKey.
 * Constructors check the fields each kind needs and give every new event a fresh 16-byte nonce.
 * marshal writes the nonce, the type, the name and the parameters as JSON, then the strings for
 * that kind. unmarshal reads them back in the same order, rebuilds the event through the matching
 * constructor and then restores the decoded nonce.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.EncryptTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 事件交易
 */
public class EventTx {

    /**
     * Type codes that marshal and unmarshal both switch on; any other value marshals with no extra
     * fields and unmarshals to null.
     */
    public static final int VOID = -1;
    public static final int CALLBACK_HTTP = 0;
    public static final int TRANSACTION = 1;

    /**
     * 事件类型，-1为空事件，0 为http回调通知，1为链上交易
     */
    private int eventType;
    /**
     * 事件名，必备字段
     */
    private String eventName;
    /**
     * 事件参数，为null时使用空map
     */
    private Map<String, String> eventParams;

    /**
     * 业务id，当eventType != -1时，此字段不能为空
     */
    private String bizId;

    /**
     * 目标账户id
     */
    private String targets;

    /**
     * http回调参数，当eventType == 0时，不能为空
     */
    private String httpUrl;

    /**
     * 密钥，当eventType == 1时，不能为空
     */
    private String secKey;

    /**
     * 随机串
     */
    private byte[] nonce;

    /**
     * Byte length of the nonce that the base constructor requests from EncryptTool.getNonce.
     */
    private static final int NONCE_LENGTH = 16;

    /**
     * Base constructor that every other constructor chains to. It rejects a null eventName and
     * replaces a null parameter map with an empty HashMap, so marshal always has a map to turn
     * into JSON. It also draws a new nonce, so two events built from the same arguments still
     * differ in their nonce.
     */
    public EventTx(int eventType, String eventName, Map<String, String> eventParams) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName cannot be null");
        }
        this.eventType = eventType;
        this.eventName = eventName;
        if (eventParams == null) {
            this.eventParams = new HashMap<>();
        } else {
            this.eventParams = eventParams;
        }

        this.nonce = EncryptTool.getNonce(NONCE_LENGTH);
    }

    /**
     * Constructor for the HTTP-callback kind; it throws IllegalArgumentException when bizId or
     * httpUrl is null, after the base constructor has already run its own checks.
     */
    public EventTx(int eventType, String eventName, Map<String, String> eventParams, String bizId, String httpUrl) {
        this(eventType, eventName, eventParams);
        if (bizId == null) {
            throw new IllegalArgumentException("bizId cannot be null");
        }
        if (httpUrl == null) {
            throw new IllegalArgumentException("httpUrl cannot be null");
        }
        this.bizId = bizId;
        this.httpUrl = httpUrl;
    }

    /**
     * Constructor for the TRANSACTION kind; bizId, targets and secKey must each be non-null and
     * are checked in that order, so the exception names the first null one.
     */
    public EventTx(int eventType,
                   String eventName,
                   Map<String, String> eventParams,
                   String bizId,
                   String targets,
                   String secKey) {
        this(eventType, eventName, eventParams);
        if (bizId == null) {
            throw new IllegalArgumentException("bizId cannot be null");
        }
        if (targets == null) {
            throw new IllegalArgumentException("targets cannot be null");
        }
        if (secKey == null) {
            throw new IllegalArgumentException("secKey cannot be null");
        }
        this.bizId = bizId;
        this.targets = targets;
        this.secKey = secKey;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getEventParams() {
        return eventParams;
    }

    public String getBizId() {
        return bizId;
    }

    public String getTargets() {
        return targets;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getSecKey() {
        return secKey;
    }

    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Encodes into a fresh stream, so the result holds only this event.
     */
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        return marshal(os);
    }

    /**
     * Appends to the given stream and returns os.toByteArray(), which also includes any bytes
     * already in os, so a shared stream yields everything written to it so far. The field order
     * here must match unmarshal exactly; VOID falls into the default branch and writes nothing
     * after the parameters.
     */
    public byte[] marshal(ByteArrayOutputStream os) {
        // 1. 随机串
        VarEncoding.encodeByteArray(os, getNonce());
        // 2. event类型
        VarEncoding.encodeUnsignedInt(os, getEventType());
        // 3. event名
        VarEncoding.encodeString(os, getEventName());
        // 4. event参数
        VarEncoding.encodeString(os, JSON.toJSONString(getEventParams()));
        switch (getEventType()) {
            // 5.1 附加字段HttpURL
            case CALLBACK_HTTP:
                // 5.1.1 业务id
                VarEncoding.encodeString(os, getBizId());
                // 5.1.2 Http链接
                VarEncoding.encodeString(os, getHttpUrl());
                break;
            // 5.2 附加字段 secKey + targets
            case TRANSACTION:
                // 5.2.1 业务id
                VarEncoding.encodeString(os, getBizId());
                // 5.2.2 目标账户id
                VarEncoding.encodeString(os, getTargets());
                // 5.2.3 密文密钥
                VarEncoding.encodeString(os, getSecKey());
                break;
            // 5.3 否则none
            default:
                break;
        }
        return os.toByteArray();
    }

    /**
     * Decodes a whole byte array as produced by marshal().
     */
    public static EventTx unmarshal(byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        return unmarshal(is);
    }

    /**
     * Reads the fields in the order marshal wrote them; a blank parameter string yields an empty
     * map and is not parsed. When the type is none of VOID, CALLBACK_HTTP or TRANSACTION, it reads
     * only the common fields and returns null.
     */
    public static EventTx unmarshal(ByteArrayInputStream is) {
        // 1. 随机串
        byte[] nonce = VarEncoding.decodeByteArray(is);
        // 2. event类型
        int eventType = VarEncoding.decodeUnsignedInt(is);
        // 3. event名
        String eventName = VarEncoding.decodeString(is);
        // 4. event参数
        String eventParamsStr = VarEncoding.decodeString(is);
        Map<String, String> eventParams = new HashMap<>();
        if (StringUtils.isNotBlank(eventParamsStr)) {
            eventParams = JSON.parseObject(eventParamsStr, new TypeReference<Map<String, String>>() {});
        }
        EventTx event = null;
        switch (eventType) {
            case VOID:
                event = new EventTx(eventType, eventName, eventParams);
                // The constructor draws a new random nonce, so the decoded one must be written
                // back, or marshalling the result would not reproduce the input bytes.
                event.nonce = nonce;
                break;
            // 5.1 附加字段HttpURL
            case CALLBACK_HTTP:
                // 5.1.1 业务id
                String bizId = VarEncoding.decodeString(is);
                // 5.1.2 httpurl
                String httpUrl = VarEncoding.decodeString(is);
                event = new EventTx(eventType, eventName, eventParams, bizId, httpUrl);
                event.nonce = nonce;
                break;
            case TRANSACTION:
                // 5.2.1 业务id
                bizId = VarEncoding.decodeString(is);
                //5.2.2 目标账户id
                String targets = VarEncoding.decodeString(is);
                // 5.2.3 密文密钥
                String secKey = VarEncoding.decodeString(is);
                event = new EventTx(eventType, eventName, eventParams, bizId, targets, secKey);
                event.nonce = nonce;
                break;
            default:
                break;
        }
        return event;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("eventType", this.eventType)
                .append("eventParams", this.eventParams)
                .append("eventName", this.eventName)
                .append("bizId", this.bizId)
                .append("httpUrl", this.httpUrl)
                .append("targets", this.targets)
                .append("secKey", this.secKey)
                .append("nonce", this.nonce)
                .toString();
    }
}
