/*
 * Event body for a transaction, holding its event key, a 32-byte transaction hash, a blocked flag
 * and a reject reason. marshal writes them in that order: the key bytes through VarEncoding, the
 * hash as raw bytes with no length, the flag as unsigned int 1 or 0, then the reason string.
 * unmarshal reads them back in the same order. Because no length is written for the hash, both
 * sides depend on it being exactly 32 bytes.
 */
package com.alipay.mychain.gl.biz.common.body;

import com.alipay.mychain.gl.biz.common.body.content.request.NewTransactionEventKey;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Hex;

public class NewTransactionEventBody implements EventBody<NewTransactionEventKey> {
    private NewTransactionEventKey key;

    private byte[] txHash;

    private boolean blocked;
    private String rejectReason;

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        VarEncoding.encodeByteArray(os, key.marshal());
        // Writes exactly the first 32 bytes of txHash, so later bytes are dropped; a null or
        // shorter hash makes ByteArrayOutputStream.write throw.
        os.write(txHash, 0, 32);

        int blockedInt = blocked ? 1 : 0;
        VarEncoding.encodeUnsignedInt(os, blockedInt);

        // When not blocked, an empty reject reason is written on the wire; this object is left as is.
        String reason = rejectReason;
        if (!blocked) {
            reason = "";
        }
        VarEncoding.encodeString(os, reason);

        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        key = new NewTransactionEventKey();
        key.unmarshal(VarEncoding.decodeByteArray(is));

        txHash = new byte[32];
        // The return value of read is not checked, so if fewer than 32 bytes remain, the rest of
        // the array stays zero.
        is.read(txHash, 0, 32);

        int blockedInt = VarEncoding.decodeUnsignedInt(is);
        // Any positive value counts as blocked, not only the 1 that marshal writes.
        blocked = (blockedInt > 0);

        // The reason is read as it was written, so a body marshalled with blocked false and
        // rejectReason "x" decodes with an empty reason.
        rejectReason = VarEncoding.decodeString(is);
    }

    @Override
    public NewTransactionEventKey getKey() {
        return key;
    }

    public void setKey(NewTransactionEventKey key) {
        this.key = key;
    }

    public byte[] getTxHash() {
        return txHash;
    }

    public void setTxHash(byte[] txHash) {
        this.txHash = txHash;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    @Override
    public String toString() {
        return "NewTransactionEventBody{" +
                "key=" + key +
                ", txHash=" + (txHash != null ? Hex.encodeHexString(txHash) : null) +
                ", blocked=" + blocked +
                ", rejectReason='" + rejectReason + '\'' +
                '}';
    }
}
