package com.alipay.mychain.sdk.api.request.envelope;

import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

/**
 * What a caller asks to deposit as a digital envelope: the sender, the sealed data, the recipient,
 * the chain parameters (gas, group) and optionally the time, period and nonce of the transaction
 * (0 or ZERO means "chosen when the transaction is built").
 */
public class DepositEnvelopeRequest {

    /**
     * Set once by the constructor. Only the time, period and nonce can change later.
     */
    private final Identity identity;

    private final byte[] data;

    private final Identity recipientId;

    private final MychainParams mychainParams;

    private long timestamp;

    private long period;

    /**
     * Starts as ZERO, not null, so it means "chosen at build time" until setNonce is called.
     */
    private Fixed64BitUnsignedInteger nonce = Fixed64BitUnsignedInteger.ZERO;

    public DepositEnvelopeRequest(Identity identity, byte[] data, Identity recipientId, MychainParams mychainParams) {
        this.identity = identity;
        // The array is kept as given, not copied, so later changes by the caller show through.
        this.data = data;
        this.recipientId = recipientId;
        this.mychainParams = mychainParams;
    }

    public Identity getIdentity() {
        return identity;
    }

    public byte[] getData() {
        return data;
    }

    public Identity getRecipientId() {
        return recipientId;
    }

    public MychainParams getMychainParams() {
        return mychainParams;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public Fixed64BitUnsignedInteger getNonce() {
        return nonce;
    }

    public void setNonce(Fixed64BitUnsignedInteger nonce) {
        this.nonce = nonce;
    }

    /**
     * The chain parameters of a request: the gas it may use and the group it goes to.
     */
    public static class MychainParams {

        /**
         * Gas and group are fixed once the parameters are built; there are no setters.
         */
        private final long gas;

        private final Fixed20ByteArray groupId;

        public MychainParams(long gas, Fixed20ByteArray groupId) {
            this.gas = gas;
            this.groupId = groupId;
        }

        public long getGas() {
            return gas;
        }

        public Fixed20ByteArray getGroupId() {
            return groupId;
        }
    }
}
