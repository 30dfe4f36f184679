/*
 * Builds an envelope-deposit transaction, either directly from a Builder or from a
 * DepositEnvelopeRequest through the static factory at the end. The constructor copies the sender
 * identity, recipient, data and gas into a TransactionDO and always sets the value to zero. It
 * fills timestamp, period and nonce with defaults when they are unset. Unlike the other
 * transaction types, the builder has no default group id, and isValid treats a missing or default
 * group id as invalid. identity, recipientId and env must be set before construction, since the
 * constructor dereferences them.
 */
package com.alipay.mychain.sdk.message.request.transaction;

import com.alipay.mychain.sdk.api.request.envelope.DepositEnvelopeRequest;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description:数据存证交易
 */
public class DepositEnvelopeTransaction extends AbstractTransaction<TransactionDO> {

    /**
     * This constructor is public, so it can be called with a builder as well as through build().
     */
    public DepositEnvelopeTransaction(final Builder builder) {
        txDO = new TransactionDO();
        txDO.setTxType(TransactionType.DEPOSIT_ENVELOP);
        // identity becomes the sender and recipientId the receiver; both are required.
        txDO.setFrom(builder.identity.hexStrValue());
        txDO.setTo(builder.recipientId.hexStrValue());
        // The value is always zero; the builder has no value setter.
        txDO.setValue(Fixed64BitUnsignedInteger.valueOf(0L));
        txDO.setData(builder.getData());
        txDO.setGas(builder.getGas());
        // The current time is read once and is the fallback when timestamp or period is zero.
        long timestamp = builder.env.getCurrentTs();
        txDO.setTimestamp(builder.getTimestamp() == 0 ? timestamp : builder.getTimestamp());
        txDO.setPeriod(builder.getPeriod() == 0 ? timestamp : builder.getPeriod());
        // A null or zero nonce is replaced by a value from Utils.randomize seeded with this
        // object's identity hash code; the request's nonce is used otherwise.
        txDO.setNonce((builder.getNonce() == null || Fixed64BitUnsignedInteger.ZERO.getValue().equals(builder.getNonce().getValue()))
                ? Fixed64BitUnsignedInteger.valueOf(Utils.randomize(System.identityHashCode(this)).longValue()) : builder.getNonce());
        // This can be null here, because the builder's group id has no default.
        txDO.setGroupId(builder.getGroupId());
        this.setGroupId(builder.getGroupId());
        txDO.setExtensions(builder.getExtentions());
    }

    @Override
    public MessageType getMessageType() {
        // Message type that marks this request as an envelope deposit.
        return MessageType.MSG_TYPE_TX_REQ_DEPOSIT_ENVELOP;
    }

    /**
     * This override does not call super.isValid(), so only the two checks below decide validity.
     */
    @Override
    public boolean isValid() {
        if(txDO.getData() == null || getTxDO().getData().length == 0) {
            // Reached when the envelope data is null or zero-length.
            return false;
        }
        // an envelope deposit requires a non-default group id
        if (txDO.getGroupId() == null || Arrays.equals(this.getTxDO().getGroupId().getData(), Fixed20ByteArray.defaultValue().getData())) {
            // Example: a builder whose group id was never set gives null and fails; one set to
            // Fixed20ByteArray.defaultValue() matches byte-for-byte and also fails.
            return false;
        }
        return true;
    }

    public static class Builder {
        /**
         * Sender identity; required.
         */
        private Identity identity;
        /**
         * Receiver identity; required.
         */
        private Identity recipientId;
        private byte[] data;
        /**
         * The zero default causes the constructor to generate a random nonce.
         */
        private Fixed64BitUnsignedInteger nonce = Fixed64BitUnsignedInteger.ZERO;
        private long timestamp = 0;
        private long period = 0;
        private Fixed64BitUnsignedInteger gas;
        /**
         * Unlike the other builders, there is no default, so an unset group id stays null and
         * fails isValid.
         */
        private Fixed20ByteArray groupId;
        /**
         * Required; supplies the current time for zero timestamp and period.
         */
        private MychainEnv env;

        public Fixed64BitUnsignedInteger getNonce() {
            return nonce;
        }
        List<Extension> extentions = new ArrayList<>();

        public List<Extension> getExtentions() {
            return extentions;
        }

        public Builder setExtentions(List<Extension> extentions) {
            this.extentions = extentions;
            return this;
        }

        public Builder setNonce(Fixed64BitUnsignedInteger nonce) {
            this.nonce = nonce;
            return this;
        }

        public MychainEnv getEnv() {
            return env;
        }

        public Builder setEnv(MychainEnv env) {
            this.env = env;
            return this;
        }

        public Identity getIdentity() {
            return identity;
        }

        public Builder setIdentity(Identity identity) {
            this.identity = identity;
            return this;
        }

        public Identity getRecipientId() {
            return recipientId;
        }

        public Builder setRecipientId(Identity recipientId) {
            this.recipientId = recipientId;
            return this;
        }

        public byte[] getData() {
            return data;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Fixed20ByteArray getGroupId() {
            return groupId;
        }

        public Builder setGroupId(Fixed20ByteArray groupId) {
            this.groupId = groupId;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public long getPeriod() {
            return period;
        }

        public Builder setPeriod(long period) {
            this.period = period;
            return this;
        }

        public DepositEnvelopeTransaction build() {
            // Each call builds a new transaction from the builder's current fields.
            DepositEnvelopeTransaction tx = new DepositEnvelopeTransaction(this);
            return tx;
        }

        public Fixed64BitUnsignedInteger getGas() {
            return gas;
        }

        public Builder setGas(Fixed64BitUnsignedInteger gas) {
            this.gas = gas;
            return this;
        }
    }

    /**
     * transform DepositEnvelopeRequest to DepositEnvelopeTransaction
     * @param request: DepositEnvelopeRequest
     * @param env: MychainEnv
     * @return: DepositEnvelopeTransaction
     */
    public static DepositEnvelopeTransaction getDepositEnvelopeTransaction(DepositEnvelopeRequest request, MychainEnv env) {

        // Request fields are copied straight into the builder, and the gas from the request's
        // mychain params is wrapped as an unsigned 64-bit value. getMychainParams() is
        // dereferenced twice, so it must be non-null. Zero timestamp or period and a null or zero
        // nonce from the request are filled in by the constructor.
        DepositEnvelopeTransaction transaction = new DepositEnvelopeTransaction.Builder()
                .setIdentity(request.getIdentity())
                .setData(request.getData())
                .setRecipientId(request.getRecipientId())
                .setGas(Fixed64BitUnsignedInteger.valueOf(request.getMychainParams().getGas()))
                .setGroupId(request.getMychainParams().getGroupId())
                .setEnv(env)
                .setTimestamp(request.getTimestamp())
                .setPeriod(request.getPeriod())
                .setNonce(request.getNonce())
                .build();
        // The result is not validated here; callers should check isValid before sending.
        return transaction;
    }

}
