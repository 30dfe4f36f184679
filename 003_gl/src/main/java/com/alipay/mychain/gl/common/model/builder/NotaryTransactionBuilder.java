/*
 * Collects the shared fields of a notary transaction through chained setters that return the
 * concrete builder type T: timestamp, category, references, committer public key and committer
 * signature. Each subclass's buildPayload turns these fields into a payload. sign builds an
 * unsigned payload, signs its hash with the given key, stores the signature and then calls build,
 * which builds the payload again with that signature included. The remaining setters therefore
 * have to be called before sign.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.crypto.PrivateKey;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.crypto.Signatures;
import com.alipay.mychain.gl.common.model.entity.NotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.NotaryReference;
import com.alipay.mychain.gl.common.model.entity.Payload;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;

import java.util.Arrays;

/**
 * notary payload builder
 *
 */
public abstract class NotaryTransactionBuilder<T extends NotaryTransactionBuilder> extends TransactionBuilder {
    /**
     * Defaults to the moment the builder is created, not the moment the payload is built.
     */
    protected long timestamp = System.currentTimeMillis();

    protected int category = -1;

    protected NotaryReference[] references = new NotaryReference[0];

    protected byte committerPubKeySpec = 0;
    protected byte[] committerPubKey;

    protected byte committerSignSpec;
    protected byte[] committerSignature;

    @Override
    public abstract Payload buildPayload();

    @SuppressWarnings("unchecked")
    public T addReference(NotaryReference reference) {
        // Each call copies into an array one element longer and puts the new entry last; for
        // example, two references become three, with the new one at index 2.
        references = Arrays.copyOf(references, references.length + 1);
        references[references.length - 1] = reference;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCategory(int category) {
        this.category = category;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setReferences(NotaryReference[] references) {
        // A null argument leaves the current references in place instead of clearing them.
        if (null == references) {
            return (T) this;
        }
        this.references = references;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCommitterPubKey(final byte committerPubKeySpec, final byte[] pubKey) {
        this.committerPubKeySpec = committerPubKeySpec;
        this.committerPubKey = pubKey;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCommitterPubKey(PublicKey publicKey) {
        this.committerPubKeySpec = publicKey.getKeySpes();
        this.committerPubKey = publicKey.getPublicKey();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCommitterSignature(final byte committerSignSpec, final byte[] sign) {
        this.committerSignSpec = committerSignSpec;
        this.committerSignature = sign;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCommitterSignature(Signatures signatures) {
        this.committerSignSpec = signatures.getSignatureSpec();
        this.committerSignature = signatures.getSignature();
        return (T) this;
    }



    public TransactionDO sign(PrivateKey privateKey) {
        // The subclass's payload has to be a NotaryPayloadDO; otherwise this cast throws
        // ClassCastException.
        NotaryPayloadDO unsignNotaryPayload = (NotaryPayloadDO) buildPayload();
        Signatures signatures = privateKey.sign(unsignNotaryPayload.getSignEncodedHash());
        this.setCommitterSignature(signatures);
        return this.build();
    }
}
