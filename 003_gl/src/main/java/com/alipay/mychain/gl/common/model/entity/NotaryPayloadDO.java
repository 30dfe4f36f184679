/*
 * Base for notary payloads that cite up to 64 references and may carry a committer public key and
 * signature. Every constructor ends in the seven-argument one, which passes timestamp and category
 * to the parent and keeps the rest in final fields. verify checks the reference limit and that
 * each nonzero spec has its bytes, then checks the signature against the hash of signEncoded.
 * signEncoded writes a fixed field order and ends with the bytes from extSignEncoded, so a
 * subclass adds its own fields to what is signed.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.HashUtils;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.model.VerifyResult;

import java.io.ByteArrayOutputStream;

public abstract class NotaryPayloadDO extends AbstractPayloadV06 {

    /**
     * Marks a payload with no category; signEncoded masks it to 4294967295.
     */
    public static final int CATEGORY_NONE = -1;

    /**
     * Taken from references.length at construction and used by both the limit check and the
     * encoding loop.
     */
    protected final int    referenceCount;
    protected final NotaryReference[] references;
    /**
     * A spec of 0 means no key is attached, and signEncoded then writes only this byte.
     */
    protected final byte   committerPubKeySpec;
    protected final byte[] committerPubKey;
    protected final byte   committerSignSpec;
    protected final byte[] committerSignature;

    /**
     * Uses the current time, no category, an empty reference array and no committer key or
     * signature.
     */
    public NotaryPayloadDO(){
        this(System.currentTimeMillis(), CATEGORY_NONE, new NotaryReference[0], (byte)0, null);
    }

    public NotaryPayloadDO(int category, NotaryReference[] references){
        this(System.currentTimeMillis(), category, references);
    }

    public NotaryPayloadDO(long timestamp, int category, NotaryReference[] references){
        this(timestamp, category, references, (byte)0, null);
    }

    public NotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                          byte committerPubKeySpec, byte[] committerPubKey){
        this(timestamp, category, references, committerPubKeySpec, committerPubKey, (byte)0, null);
    }

    /**
     * A null reference array throws IllegalStateException; a non-null one is stored as passed, not
     * copied.
     */
    public NotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                          byte committerPubKeySpec, byte[] committerPubKey, byte committerSignSpec, byte[] committerSignature){
        super(timestamp, category);
        if(null == references){
            throw new IllegalStateException("references is null");
        }
        this.referenceCount = references.length;
        this.references = references;
        this.committerPubKeySpec = committerPubKeySpec;
        this.committerPubKey = committerPubKey;
        this.committerSignSpec = committerSignSpec;
        this.committerSignature = committerSignature;
    }

    @Override
    public VerifyResult verify() {
        // More than 64 references fails; exactly 64 passes.
        if(this.referenceCount > 64L){
            return VerifyResult.notPass(String.format("事实引用限制:%d 条", Long.valueOf(64L)));
        }

        // spec 0 means no public key / signature is attached
        if(this.committerPubKeySpec != 0 &&
                (this.committerPubKey == null || this.committerPubKey.length == 0)
                ){
            return VerifyResult.notPass("提交者公钥未设置");
        }

        if(committerSignSpec != 0 &&
                (this.committerSignature == null || this.committerSignature.length == 0)){
            return VerifyResult.notPass("提交者签名未设置");
        }

        // Runs last, so a missing key or signature is reported before any key is loaded. The
        // signature must cover the hash of the signEncoded bytes, which never include the
        // signature itself.
        if(this.getCommitterSignSpec() != 0) {
            PublicKey committorPubKey = PublicKey.load(this.getCommitterPubKeySpec(), this.getCommitterPubKey());
            boolean signVerifyResult = committorPubKey.verify(this.getSignEncodedHash(), this.getCommitterSignSpec(), this.getCommitterSignature());
            if (!signVerifyResult) {
                return VerifyResult.notPass(String.format("交易签名验证失败"));
            }
        }


        return VerifyResult.PASS;
    }

    public byte[] getSignEncodedHash() {
        return HashUtils.hash(this.signEncoded()).getBytes();
    }

    /**
     * Writes the timestamp, category and reference count, then each reference as its type and its
     * hash or content, then the key spec, the key if the spec is nonzero, and the subclass bytes.
     */
    public byte[] signEncoded() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        VarEncoding.encodeUnsignedLong(stream, this.getTimestamp());
        // category is encoded as an unsigned 32-bit value
        VarEncoding.encodeUnsignedLong(stream, 0xFFFFFFFFL & this.getCategory());

        VarEncoding.encodeUnsignedInt(stream, this.getReferenceCount());
        for(int i=0; i<this.getReferenceCount(); i++){
            int refType = this.getReferences()[i].getRefType();
            VarEncoding.encodeUnsignedInt(stream, refType);
            // Only inner block, inner transaction and content references can be encoded; any other
            // type code throws.
            if(refType == NotaryReference.REF_TYPE_INNER_BLOCK){
                InnerBlockNotaryReference innerBlockNotaryReference = (InnerBlockNotaryReference)this.getReferences()[i];
                CommonCodecUtils.writeBytes(stream, innerBlockNotaryReference.getBlockHash());
            }else if (refType == NotaryReference.REF_TYPE_INNER_TX){
                InnerTxNotaryReference innerTxNotaryReference = (InnerTxNotaryReference)this.getReferences()[i];
                CommonCodecUtils.writeBytes(stream, innerTxNotaryReference.getTxHash());
            }else if(refType == NotaryReference.REF_TYPE_CONTENT) {
                ContentNotaryReference contentNotaryReference = (ContentNotaryReference)this.getReferences()[i];
                VarEncoding.encodeByteArray(stream, contentNotaryReference.getContentBytes());
            }else{
                throw new IllegalArgumentException("invalid notary reference type");
            }
        }

        CommonCodecUtils.writeByte(stream, this.getCommitterPubKeySpec());
        if(this.getCommitterPubKeySpec() != 0){
            VarEncoding.encodeByteArray(stream, this.getCommitterPubKey());
        }

        // Appended last, so subclass fields follow the committer key in the signed bytes.
        CommonCodecUtils.writeBytes(stream, this.extSignEncoded());

        return stream.toByteArray();
    }

    /**
     * Must return the subclass fields to be signed; it runs on every call to signEncoded.
     */
    protected abstract byte[] extSignEncoded();

    public int getReferenceCount() {
        return referenceCount;
    }

    public NotaryReference[] getReferences() {
        return references;
    }

    public byte getCommitterPubKeySpec() {
        return committerPubKeySpec;
    }

    public byte[] getCommitterPubKey() {
        return committerPubKey;
    }

    public byte getCommitterSignSpec() {
        return committerSignSpec;
    }

    public byte[] getCommitterSignature() {
        return committerSignature;
    }
}
