/*
 * Holds a plaintext notary payload, a raw byte array kept next to the fields of NotaryPayloadDO,
 * and supplies the two hooks that the base class calls. extSignEncoded contributes the content,
 * length-encoded by VarEncoding, as the extension part of the signed bytes. verify adds a size
 * limit and, for the built-in certificate category only, parses the content as comma-separated
 * key:value pairs before deferring to the base checks. The constructors differ only in how many
 * base fields they forward, and each stores the content array as passed.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.Hex;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 存证 Payload 参数
 *
 */
public class ContentOnlyNotaryPayloadDO extends NotaryPayloadDO {

    /*
     * 系统内置category类型
     * */
    public static final int SYS_CERT_CATEGORY = -1;   // 证书类

    /**
     * 存证原文
     */
    private final byte[] content;

    /**
     * The shortest constructor leaves the base fields to NotaryPayloadDO's no-argument
     * constructor, while the longer ones forward timestamp, category, references and committer key
     * and signature data as supplied.
     */
    public ContentOnlyNotaryPayloadDO(byte[] content) {
        super();
        this.content = content;
    }

    public ContentOnlyNotaryPayloadDO(int category, NotaryReference[] references,
                                        byte[] content) {
        super(category, references);
        this.content = content;
    }

    public ContentOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                        byte[] content) {
        super(timestamp, category, references);
        this.content = content;
    }

    public ContentOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                        byte committerPubKeySpec, byte[] committerPubKey, byte[] content) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey);
        this.content = content;
    }

    public ContentOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                        byte committerPubKeySpec, byte[] committerPubKey, byte committerSignSpec,
                                        byte[] committerSignature, byte[] content) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey,
                committerSignSpec, committerSignature);
        this.content = content;
    }

    /**
     * 扩展域的签名串
     */
    @Override
    protected byte[] extSignEncoded() {
        // Only the content is encoded here, so changing this encoding or adding fields to it
        // changes the bytes the signature covers and breaks agreement with payloads signed under
        // the current layout.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        VarEncoding.encodeByteArray(bos, getContent());
        return bos.toByteArray();
    }

    @Override
    public VerifyResult verify() {
        // The size check runs first and applies to every category; the limit is inclusive, so
        // 524288 bytes (512 KiB) passes and 524289 fails.
        if (content.length > 524288) {
            return VerifyResult.notPass(
                    String.format("content size too large, limit %d bytes", 524288),
                    String.format("数据过大,限制:%d 字节", 524288));
        }
        if (getCategory() == SYS_CERT_CATEGORY) {
            final String TX_CID = "cid";
            final String TX_CERT_NO_SHA256 = "certNo";
            final String TX_ACTIVE_BIZ = "activeBiz";
            final String TX_IS_ACTIVE = "isCertActive";
            final String TX_VERSION = "version";
            byte[] content = getContent();
            try {
                String payloadcontent = new String(content, "UTF-8");
                // The content is read as UTF-8 and split on commas, then each piece is split on
                // colons; for example {"cid":"c1","certNo":"ab"} gives the pieces {"cid":"c1" and
                // "certNo":"ab"}, and stripping the characters in the class {}" leaves cid=c1 and
                // certNo=ab.
                StringTokenizer entrys = new StringTokenizer(payloadcontent, ",", false);

                // A repeated key keeps the last value seen, because put replaces the earlier
                // entry.
                Map<String, String> contextMap = new Hashtable<>();
                while (entrys.hasMoreElements()) {
                    // A piece with no colon makes the second nextToken throw
                    // NoSuchElementException, which the catch below turns into a not-pass result
                    // instead of letting it escape verify.
                    StringTokenizer item = new StringTokenizer(entrys.nextToken(), ":");
                    String key = StringUtils.replaceAll(item.nextToken(), "[{}\"]", "");
                    String value = StringUtils.replaceAll(item.nextToken(), "[{}\"]", "");
                    contextMap.put(key, value);
                }

                // All five keys must map to non-blank values, or verification fails with the
                // empty-value message; extra keys in the content are ignored.
                if (StringUtils.isBlank(contextMap.get(TX_CERT_NO_SHA256))
                        || StringUtils.isBlank(contextMap.get(TX_CID))
                        || StringUtils.isBlank(contextMap.get(TX_ACTIVE_BIZ))
                        || StringUtils.isBlank(contextMap.get(TX_IS_ACTIVE))
                        || StringUtils.isBlank(contextMap.get(TX_VERSION))) {
                    return VerifyResult.notPass("cert category payload invalid,that has empty value.",
                            "证书类的payload结构存在空值，无法解析。");
                }

                // 证书编号须能按十六进制解码，否则抛异常视为格式不合法
                Hex.decode(contextMap.get(TX_CERT_NO_SHA256));
            } catch (Exception e) {
                // Any exception raised while decoding, tokenizing or hex-decoding lands here and
                // is reported as an unparseable certificate payload.
                return VerifyResult.notPass("cert category payload invalid", "证书类的payload结构格式无法解析");
            }
        }

        // Base-class checks run only after the subclass checks pass, so the first failure found
        // above is the one returned.
        return super.verify();
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public String toString() {
        // Byte fields are rendered through toHexStringByLimit with a limit of 10, and the base
        // values are read directly from the inherited fields.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("content", StringUtils.toHexStringByLimit(content, 10))
                .append("timestamp", timestamp)
                .append("category", category)
                .append("referenceCount", referenceCount)
                .append("references", references)
                .append("committerPubKeySpec", committerPubKeySpec)
                .append("committerPubKey", StringUtils.toHexStringByLimit(committerPubKey, 10))
                .append("committerSignSpec", committerSignSpec)
                .append("committerSign", StringUtils.toHexStringByLimit(committerSignature, 10))
                .toString();
    }
}
