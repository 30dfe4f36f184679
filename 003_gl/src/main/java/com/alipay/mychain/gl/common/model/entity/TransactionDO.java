/*
 * Holds one transaction (version, type code, nonce and payload) and turns it into bytes with
 * marshal and back with unmarshal. The type code chooses the wire layout: 2 is a business payload
 * wrapped in one byte array, 3 to 10 are notary payloads, and 2147483647 is a mock payload. Every
 * notary payload has the same frame: timestamp, category, typed references and an optional
 * committer key, then a type-specific body, then an optional committer signature. The transaction
 * hash is computed lazily over the marshal output and cached, and verify checks the header before
 * handing off to the payload's own check.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.HashUtils;
import com.alipay.mychain.gl.common.enums.PayloadType;
import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.model.mock.MockPayload;

import io.netty.util.internal.ThreadLocalRandom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 交易数据
 */
public class TransactionDO {
    /**
     * The only version verify accepts.
     */
    public static final int VERSION = 1;
    private final int version;
    private final int type;
    private final long nonce;
    private final Payload payload;

    /**
     * Filled on first use by getTxHashEntity and never recomputed, so it reflects the encoding at
     * that first call. It is left out of equals, hashCode and toString.
     */
    private transient volatile Hash txHash;

    /**
     * Builds a new transaction with a fresh random nonce, so two transactions with equal payloads
     * still get different hashes.
     */
    public TransactionDO(int version, int type, Payload payload){
        this.version = version;
        this.type = type;
        this.payload = payload;
        // Clearing the sign bit keeps the nonce non-negative for its unsigned encoding. For
        // example, a random -5 becomes 9223372036854775803.
        this.nonce = ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE;
    }
    /**
     * Takes the nonce as given; unmarshal uses this so a decoded transaction keeps its encoded
     * nonce and therefore its hash.
     */
    public TransactionDO(int version, int type, long nonce, Payload payload){
        this.version = version;
        this.type = type;
        this.payload = payload;
        this.nonce = nonce;
    }

    public byte[] getTxHash(){
        return this.getTxHashEntity().getBytes();
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the hash is set, and the
     * second check inside the lock stops two threads from both hashing.
     */
    public Hash getTxHashEntity(){
        if(txHash != null){
            return txHash;
        }
        synchronized (this){
            if(txHash != null){
                return txHash;
            }
            // The hash covers the full marshal output, including the committer signature written
            // last for notary types.
            txHash = HashUtils.hash(marshal());
        }
        return txHash;
    }

    /**
     * Lowercase hex text of the same bytes getTxHash returns.
     */
    public String getTxHashValue(){
        return Hex.encodeHexString(getTxHash());
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public long getNonce() {
        return nonce;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * Fails when the version is not VERSION or when the type code differs from the code
     * PayloadType gives for the payload's runtime class; only if both pass does the payload's own
     * verify decide.
     */
    public VerifyResult verify(){
        //交易校验
        if (version != VERSION) {
            return VerifyResult.notPass(String.format("交易版本号有误:%d", version));
        }
        if(type != PayloadType.getByType(this.getPayload().getClass()).code){
            return VerifyResult.notPass(String.format("不合法payload类型:%d", type));
        }
        return payload.verify();
    }

    /**
     * 数据序列化
     */
    public byte[] marshal(){
        // Header order is version, type and nonce, and unmarshal reads them back in that order.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        //version
        VarEncoding.encodeUnsignedInt(os, version);
        //type
        VarEncoding.encodeUnsignedLong(os, type);
        //nonce
        VarEncoding.encodeUnsignedLong(os, this.nonce);

        // The type code, not the payload's class, selects the layout, so a payload whose class
        // does not fit its type code fails at the cast.
        switch (type){
            case 2:
                // The four business fields are encoded into a separate stream and then written as
                // one byte array. unmarshal reads and drops one unsigned int before reading these
                // fields, so both sides must stay in step.
                ByteArrayPayloadDO subPayload = (ByteArrayPayloadDO) payload;
                ByteArrayOutputStream inStream = new ByteArrayOutputStream();
                VarEncoding.encodeString(inStream, subPayload.getBizType());
                VarEncoding.encodeString(inStream, subPayload.getSubBizType());
                VarEncoding.encodeUnsignedLong(inStream, subPayload.getBizTime());
                VarEncoding.encodeByteArray(inStream, subPayload.getBizData());

                VarEncoding.encodeByteArray(os, inStream.toByteArray());
                break;
            // notary payloads
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 8:
            case 10:
                // The shared notary frame starts here. The category int is widened as unsigned, so
                // -1 is written as 4294967295 and unmarshal's int cast turns it back into -1.
                NotaryPayloadDO notaryPayload = (NotaryPayloadDO) payload;
                //timestamp
                VarEncoding.encodeUnsignedLong(os, notaryPayload.getTimestamp());
                //category, written as unsigned
                VarEncoding.encodeUnsignedLong(os, notaryPayload.getCategory() & 0xffffffffL);
                //reference
                VarEncoding.encodeUnsignedInt(os, notaryPayload.getReferenceCount());
                // Each reference is written as its type followed by its data; readReferences
                // expects the same pairs.
                for (int i = 0; i < notaryPayload.getReferenceCount(); i++) {
                    int refType = notaryPayload.getReferences()[i].getRefType();
                    VarEncoding.encodeUnsignedInt(os, refType);
                    // Block and transaction hashes are written raw with no length prefix.
                    // readReferences reads back exactly 32 bytes, so these hashes must be 32 bytes
                    // long.
                    if (refType == 2) {
                        InnerBlockNotaryReference reference = (InnerBlockNotaryReference) notaryPayload.getReferences()[i];
                        CommonCodecUtils.writeBytes(os, reference.getBlockHash());
                    } else if (refType == 1) {
                        InnerTxNotaryReference reference = (InnerTxNotaryReference) notaryPayload.getReferences()[i];
                        CommonCodecUtils.writeBytes(os, reference.getTxHash());
                    } else if (refType == 32769) {
                        ContentNotaryReference reference = (ContentNotaryReference) notaryPayload.getReferences()[i];
                        // Content references have variable length, so they are written as a byte
                        // array with a length.
                        VarEncoding.encodeByteArray(os, reference.getContentBytes());
                    } else {
                        throw new IllegalArgumentException("invalid notary reference type");
                    }
                }

                //committerPubKey
                CommonCodecUtils.writeByte(os, notaryPayload.getCommitterPubKeySpec());
                // The key is written only when its spec byte is nonzero, and unmarshal decodes it
                // under the same test.
                if (notaryPayload.getCommitterPubKeySpec() != 0) {
                    VarEncoding.encodeByteArray(os, notaryPayload.getCommitterPubKey());
                }
                //body
                if (type == 3) {
                    // Types 3, 5, 6 and 8 write their hash raw, and unmarshal reads back a fixed
                    // 32 bytes.
                    HashOnlyNotaryPayloadDO sub = (HashOnlyNotaryPayloadDO) notaryPayload;
                    CommonCodecUtils.writeBytes(os, sub.getHash());
                } else if (type == 4) {
                    ContentOnlyNotaryPayloadDO sub = (ContentOnlyNotaryPayloadDO) notaryPayload;
                    VarEncoding.encodeByteArray(os, sub.getContent());
                } else if (type == 5) {
                    LinkNotaryPayloadDO sub = (LinkNotaryPayloadDO) notaryPayload;
                    CommonCodecUtils.writeBytes(os, sub.getHash());
                    VarEncoding.encodeByteArray(os, sub.getLink());
                } else if (type == 8) {
                    // The wire order is keyName, keyWrap, contentHash, nonce, encryptContent.
                    // unmarshal reads the same order but passes the fields to the constructor in a
                    // different order.
                    EncryptShareNotaryPayloadDO sub = (EncryptShareNotaryPayloadDO) notaryPayload;
                    VarEncoding.encodeByteArray(os, sub.getKeyName());
                    VarEncoding.encodeByteArray(os, sub.getKeyWrap());
                    CommonCodecUtils.writeBytes(os, sub.getContentHash());
                    VarEncoding.encodeByteArray(os, sub.getNonce());
                    VarEncoding.encodeByteArray(os, sub.getEncryptContent());
                } else if (type == 6) {
                    EncryptNotaryPayloadDO sub = (EncryptNotaryPayloadDO) notaryPayload;
                    CommonCodecUtils.writeBytes(os, sub.getContentHash());
                    VarEncoding.encodeByteArray(os, sub.getNonce());
                    VarEncoding.encodeByteArray(os, sub.getEncryptContent());
                } else if (type == 7) {
                    EncryptContentOnlyNotaryPayloadDO sub = (EncryptContentOnlyNotaryPayloadDO) notaryPayload;
                    VarEncoding.encodeByteArray(os, sub.getNonce());
                    VarEncoding.encodeByteArray(os, sub.getEncryptContent());
                } else if (type == 10) {
                    EncryptNotificationPayloadDO sub = (EncryptNotificationPayloadDO) notaryPayload;
                    // Types 10 and 9 write contentHash as a byte array with a length, not as a
                    // fixed 32 bytes, and unmarshal matches this.
                    VarEncoding.encodeString(os, sub.getTargets());
                    VarEncoding.encodeString(os, sub.getBizId());
                    VarEncoding.encodeByteArray(os, sub.getContentHash());
                    VarEncoding.encodeByteArray(os, sub.getEncryptContent());
                    VarEncoding.encodeByteArray(os, sub.getNonce());
                    VarEncoding.encodeByteArray(os, sub.getKeyWrap());
                } else if (type == 9) {
                    EncryptEventPayloadDO sub = (EncryptEventPayloadDO) notaryPayload;
                    VarEncoding.encodeString(os, sub.getEventName());
                    VarEncoding.encodeByteArray(os, sub.getContentHash());
                    VarEncoding.encodeByteArray(os, sub.getEncryptContent());
                    VarEncoding.encodeByteArray(os, sub.getNonce());
                    VarEncoding.encodeByteArray(os, sub.getKeyWrap());
                } else {
                    throw new IllegalArgumentException("invalid stream,error payload type");
                }
                //committerSig
                CommonCodecUtils.writeByte(os, notaryPayload.getCommitterSignSpec());
                if (notaryPayload.getCommitterSignSpec() != 0) {
                    VarEncoding.encodeByteArray(os, notaryPayload.getCommitterSignature());
                }
                break;
            // mock payload
            case 2147483647:
                // Unlike type 2, the mock fields go straight into the main stream without a
                // wrapping byte array.
                MockPayload mockPayload = (MockPayload) payload;
                VarEncoding.encodeString(os, mockPayload.getBizType());
                VarEncoding.encodeString(os, mockPayload.getSubBizType());

                VarEncoding.encodeUnsignedLong(os, mockPayload.getBizTime());
                VarEncoding.encodeByteArray(os, mockPayload.getVal());
                break;
            default:
                // Any other type code stops encoding and carries the type in the exception
                // context.
                throw new ContextedRuntimeException("unknown type")
                        .addContextValue("type", type);
        }
        return os.toByteArray();
    }

    /**
     * 数据反序列化
     */
    public static TransactionDO unmarshal(byte[] data) {
        // Reads fields in exactly the order marshal writes them; a stream that runs short or has
        // an unknown type code or reference type ends in an exception.
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        //version
        int version = VarEncoding.decodeUnsignedInt(stream);
        //type
        int type = VarEncoding.decodeUnsignedInt(stream);
        //nonce
        long nonce = VarEncoding.decodeUnsignedLong(stream);

        Payload payload = null;

        // payload
        switch (type) {
            case 2:
                // Drops the value that leads the wrapped type 2 body before its fields are read.
                VarEncoding.decodeUnsignedInt(stream);
                String bizType = VarEncoding.decodeString(stream);
                String subBizType = VarEncoding.decodeString(stream);
                long bizTime = VarEncoding.decodeUnsignedLong(stream);
                byte[] bizData = VarEncoding.decodeByteArray(stream);
                payload = new ByteArrayPayloadDO(bizType, subBizType, bizTime, bizData);
                break;
            // notary payloads
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 8:
            case 9:
                long timestamp = VarEncoding.decodeUnsignedLong(stream);
                // Decoded as a long and cast back to int when the payload is built, which undoes
                // the unsigned widening done in marshal.
                long category = VarEncoding.decodeUnsignedLong(stream);
                int referenceCount = VarEncoding.decodeUnsignedInt(stream);

                // Each reference starts with at least its type, so a count larger than the bytes
                // left cannot be valid. It is rejected before readReferences allocates an array of
                // that size.
                if (referenceCount < 0 || referenceCount > stream.available()) {
                    throw new IllegalArgumentException("invalid stream");
                }
                // References stay as (type, bytes) pairs until toNotaryReference turns them into
                // objects inside each branch.
                Pair<Integer, byte[]>[] references = readReferences(stream, referenceCount);
                byte committerPubKeySpec = CommonCodecUtils.readByte(stream);
                byte[] committerPubKey = null;
                // Without a nonzero spec the key stays null, just as marshal skipped it.
                if (committerPubKeySpec != 0) {
                    committerPubKey = VarEncoding.decodeByteArray(stream);
                }
                if (type == 3) {
                    // A fixed 32-byte hash, matching the raw write in marshal.
                    byte[] hash = CommonCodecUtils.readBytes(stream, 32);
                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new HashOnlyNotaryPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec, committerSign, hash);
                } else if (type == 4) {
                    byte[] content = VarEncoding.decodeByteArray(stream);
                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new ContentOnlyNotaryPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec, committerSign, content);
                } else if (type == 5) {
                    byte[] hash = CommonCodecUtils.readBytes(stream, 32);
                    byte[] link = VarEncoding.decodeByteArray(stream);
                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new LinkNotaryPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec, committerSign, hash, link);
                } else if (type == 8) {
                    // Same wire order as marshal's type 8 branch; note that the constructor call
                    // below takes encryptContent before keyName, keyWrap and the nonce.
                    byte[] keyName = VarEncoding.decodeByteArray(stream);
                    byte[] keyWrap = VarEncoding.decodeByteArray(stream);
                    byte[] contentHash = CommonCodecUtils.readBytes(stream, 32);
                    byte[] encryptNonce = VarEncoding.decodeByteArray(stream);
                    byte[] encryptContent = VarEncoding.decodeByteArray(stream);
                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new EncryptShareNotaryPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec,
                            committerSign, contentHash, encryptContent, keyName, keyWrap, encryptNonce);
                } else if (type == 6) {
                    byte[] contentHash = CommonCodecUtils.readBytes(stream, 32);
                    byte[] encryptNonce = VarEncoding.decodeByteArray(stream);
                    byte[] encryptContent = VarEncoding.decodeByteArray(stream);
                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new EncryptNotaryPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec,
                            committerSign, contentHash, encryptContent, encryptNonce);
                } else if (type == 7) {
                    byte[] encryptNonce = VarEncoding.decodeByteArray(stream);
                    byte[] encryptContent = VarEncoding.decodeByteArray(stream);
                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new EncryptContentOnlyNotaryPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec,
                            committerSign, encryptContent, encryptNonce);
                } else if (type == 10) {
                    // Types 10 and 9 start their bodies with strings and read contentHash with its
                    // length instead of as 32 fixed bytes.
                    String targets = VarEncoding.decodeString(stream);
                    String bizId = VarEncoding.decodeString(stream);

                    byte[] contentHash = VarEncoding.decodeByteArray(stream);
                    byte[] encryptContent = VarEncoding.decodeByteArray(stream);
                    byte[] encryptNonce = VarEncoding.decodeByteArray(stream);
                    byte[] keyWrap = VarEncoding.decodeByteArray(stream);

                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new EncryptNotificationPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec,
                            committerSign, targets, bizId, contentHash, encryptContent, encryptNonce, keyWrap);
                } else if (type == 9) {
                    String eventName = VarEncoding.decodeString(stream);
                    byte[] contentHash = VarEncoding.decodeByteArray(stream);
                    byte[] encryptContent = VarEncoding.decodeByteArray(stream);
                    byte[] encryptNonce = VarEncoding.decodeByteArray(stream);
                    byte[] keyWrap = VarEncoding.decodeByteArray(stream);

                    byte committerSignSpec = CommonCodecUtils.readByte(stream);
                    byte[] committerSign = null;
                    if (committerSignSpec != 0) {
                        committerSign = VarEncoding.decodeByteArray(stream);
                    }
                    payload = new EncryptEventPayloadDO(timestamp, (int) category,
                            toNotaryReference(references), committerPubKeySpec, committerPubKey, committerSignSpec,
                            committerSign, eventName, contentHash, encryptContent, encryptNonce, keyWrap);
                } else {
                    throw new IllegalArgumentException("invalid stream,error payload type");
                }
                break;
            // mock payload
            case 2147483647:
                // Reuses the locals declared under case 2. This is legal because the switch body
                // is one scope and each local is assigned here before use.
                bizType = VarEncoding.decodeString(stream);
                subBizType = VarEncoding.decodeString(stream);
                bizTime = VarEncoding.decodeUnsignedLong(stream);
                bizData = VarEncoding.decodeByteArray(stream);
                // The mock payload is built from its data, and the other three fields are set
                // afterwards.
                payload = new MockPayload(bizData);
                ((MockPayload)payload).setBizTime(bizTime);
                ((MockPayload)payload).setBizType(bizType);
                ((MockPayload)payload).setSubBizType(subBizType);
                break;
            default:
                throw new ContextedRuntimeException("unknown type")
                        .addContextValue("type", type);
        }
        // The decoded nonce is kept, so re-marshalling a transaction that round-trips gives the
        // same bytes and hash.
        return new TransactionDO(version, type, nonce, payload);
    }

    /**
     * Builds (type, bytes) pairs: types 1 and 2 carry a raw 32-byte hash and type 32769 carries
     * byte array content. A count of zero or less gives an empty array.
     */
    private static Pair<Integer, byte[]>[] readReferences(ByteArrayInputStream stream, int referenceCount) {
        if (referenceCount <= 0) {
            return new ImmutablePair[0];
        }
        Pair<Integer, byte[]>[] references = new Pair[referenceCount];
        for (int i = 0; i < referenceCount; i++) {
            int refType = VarEncoding.decodeUnsignedInt(stream);
            if (refType == 2
                    || refType == 1) {
                byte[] hash = CommonCodecUtils.readBytes(stream, 32);
                references[i] = new ImmutablePair<>(refType, hash);
            } else if (refType == 32769) {
                byte[] ref = VarEncoding.decodeByteArray(stream);
                references[i] = new ImmutablePair<>(refType, ref);
            } else {
                // An unknown reference type stops decoding, because its length cannot be known.
                throw new IllegalArgumentException("invalid stream");
            }
        }
        return references;
    }

    /**
     * Maps each pair to its reference class: 1 to a transaction reference, 2 to a block reference,
     * 32769 to a content reference. A null or empty input gives an empty array.
     */
    private static NotaryReference[] toNotaryReference(Pair<Integer, byte[]>[] references) {
        if (references == null || references.length == 0) {
            return new NotaryReference[0];
        }
        NotaryReference[] notaryReferences = new NotaryReference[references.length];
        for (int i = 0; i < references.length; i++) {
            if (references[i].getLeft() == 1) {
                notaryReferences[i] = new InnerTxNotaryReference(references[i].getRight());
            } else if (references[i].getLeft() == 2) {
                notaryReferences[i] = new InnerBlockNotaryReference(references[i].getRight());
            } else if (references[i].getLeft() == 32769) {
                notaryReferences[i] = new ContentNotaryReference(references[i].getRight());
            } else {
                throw new IllegalArgumentException("invalid stream");
            }
        }
        return notaryReferences;
    }

    @Override
    public String toString(){
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("version", version)
                .append("type", type)
                .append("nonce", nonce)
                .append("payload", payload)
                .toString();
    }

    /**
     * Equality uses version, type, nonce and payload; the cached hash is left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TransactionDO that = (TransactionDO)o;

        if (version != that.version) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        if (nonce != that.nonce) {
            return false;
        }
        return payload != null
                ? payload.equals(that.payload)
                : that.payload == null;
    }

    @Override
    public int hashCode() {
        int result = version;
        result = 31 * result + type;
        // Folds the high and low 32 bits of the nonce together, so both halves affect the result.
        result = 31 * result + (int)(nonce ^ (nonce >>> 32));
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        return result;
    }
}
