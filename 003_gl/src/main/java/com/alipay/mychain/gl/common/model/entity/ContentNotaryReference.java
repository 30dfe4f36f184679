/*
 * A notary reference that carries UTF-8 text content, built from either a String or bytes and
 * passing 32769 to the NotaryReference constructor.
 */
package com.alipay.mychain.gl.common.model.entity;

import java.nio.charset.Charset;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 可以引用其他存证的内容
 *
 */
public class ContentNotaryReference extends NotaryReference {

    public static final Charset CHARSET = Charset.forName("UTF-8");

    private final String content;

    public ContentNotaryReference(String content) {
        super(32769);
        this.content = content;
    }

    public ContentNotaryReference(byte[] content) {
        super(32769);
        // The bytes are decoded as UTF-8 into a String, so malformed sequences are replaced and
        // getContentBytes may not return the original bytes.
        this.content = new String(content, CHARSET);
    }

    public String getContent() {
        return content;
    }

    public byte[] getContentBytes(){
        return content.getBytes(CHARSET);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("content", content)
                .toString();
    }
}
