/*
 * Wraps another body's bytes with a sequence number. marshal writes seqNo as a VarEncoding
 * unsigned long and then content as a byte array. unmarshal reads the two fields back in that
 * order straight into the same fields.
 */
package com.alipay.mychain.gl.biz.common.body;

import com.alipay.mychain.gl.biz.common.MessageBody;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Hex;

/**
 * 双向消息body，适用与双向消息请求、响应
 *
 */
public class TwoWayMessageBody implements MessageBody {
    private long seqNo;  // 唯一标识请求的ID
    private byte[] content;  // 实际传输message body

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        VarEncoding.encodeUnsignedLong(os, seqNo);
        VarEncoding.encodeByteArray(os, content);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        seqNo = VarEncoding.decodeUnsignedLong(is);
        content = VarEncoding.decodeByteArray(is);
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        // Negative values are refused here, but unmarshal assigns the field directly and skips
        // this check.
        if (seqNo < 0) {
            throw new IllegalArgumentException("seqNo must >= 0");
        }

        this.seqNo = seqNo;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        // Null is refused here, yet a newly built body still holds null content until it is set or
        // unmarshalled.
        if (content == null) {
            throw new IllegalArgumentException("content can't be null");
        }

        this.content = content;
    }

    @Override
    public String toString() {
        return "TwoWayMessageBody{" +
                "seqNo=" + seqNo +
                ", content=" + (content != null ? Hex.encodeHexString(content) : null) +
                '}';
    }
}
