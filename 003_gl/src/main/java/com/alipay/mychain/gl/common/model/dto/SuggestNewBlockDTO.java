/*
 * Carries a proposed next block's height, timestamp and parent block hash, and converts them to
 * and from bytes. marshal writes the height and timestamp as variable-length unsigned numbers,
 * followed by the hash. unmarshal reads the three values back in the same order, so the two
 * methods must change together. An IOException from either direction is rethrown unchecked as
 * ContextedRuntimeException.
 */
package com.alipay.mychain.gl.common.model.dto;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.HashCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.Hash;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.exception.ContextedRuntimeException;

/**
 * 建议生成新块的数据
 */
public class SuggestNewBlockDTO implements ByteSerialize {
    /**
     * 高度
     */
    private Integer height;

    /**
     * 时间戳
     */
    private Long timestamp;

    /**
     * 父块的hash
     */
    private Hash preBlockHash;


    @Override
    public byte[] marshal() {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // height and timestamp are unboxed here, so a DTO with either one left null throws
            // NullPointerException.
            VarEncoding.encodeUnsignedLong(os, height);
            VarEncoding.encodeUnsignedLong(os, timestamp);
            HashCodecUtils.writeHash(os, preBlockHash);
            return os.toByteArray();
        } catch (IOException ex) {
            throw new ContextedRuntimeException(ex);
        }
    }

    @Override
    public void unmarshal(final byte[] data) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            // The read order mirrors the write order in marshal; the stream is consumed field by
            // field, with nothing between the fields.
            this.height = VarEncoding.decodeUnsignedInt(is);
            this.timestamp = VarEncoding.decodeUnsignedLong(is);
            this.preBlockHash = HashCodecUtils.readHash(is);
        } catch (IOException ex) {
            throw new ContextedRuntimeException(ex);
        }
    }

    public Integer getHeight() {
        return height;
    }

    /**
     * The setters return this, so a DTO can be filled in one chained expression.
     */
    public SuggestNewBlockDTO setHeight(Integer height) {
        this.height = height;
        return this;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public SuggestNewBlockDTO setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Hash getPreBlockHash() {
        return preBlockHash;
    }

    public SuggestNewBlockDTO setPreBlockHash(Hash preBlockHash) {
        this.preBlockHash = preBlockHash;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("height", height)
                .append("timestamp", timestamp).toString();
    }

}
