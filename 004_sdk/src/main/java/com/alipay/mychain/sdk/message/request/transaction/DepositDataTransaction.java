/*
 * Builds a data-deposit transaction request. The raw bytes supplied to the Builder go into the
 * transaction's data field without any encoding. build() passes the builder to the private
 * constructor, which copies sender, receiver, value, data and gas into a new TransactionDO. The
 * constructor also fills timestamp, period and nonce with defaults when they are left at zero.
 * from, to and env must be set before build(); an empty payload is not rejected at build time and
 * is only caught by isValid.
 */
package com.alipay.mychain.sdk.message.request.transaction;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DepositDataTransaction extends AbstractTransaction<TransactionDO> {

    private DepositDataTransaction(final Builder builder) {
        // A fresh TransactionDO receives every field of the request.
        txDO = new TransactionDO();
        txDO.setTxType(TransactionType.TX_DEPOSIT_DATA);

        // from and to are required; a null for either fails here.
        txDO.setFrom(builder.from.hexStrValue());
        txDO.setTo(builder.to.hexStrValue());
        txDO.setValue(builder.value);
        // The payload is stored unchanged; nothing here checks it, so empty data is only caught by
        // isValid.
        txDO.setData(builder.data);
        txDO.setGas(builder.gas);
        // The current time is read once and is the fallback when timestamp or period is zero.
        long timestamp = builder.env.getCurrentTs();
        txDO.setTimestamp(builder.getTimestamp() == 0 ? timestamp : builder.getTimestamp());
        txDO.setPeriod(builder.getPeriod() == 0 ? timestamp : builder.getPeriod());
        // A null or zero nonce is replaced by a value from Utils.randomize seeded with this
        // object's identity hash code; any other value is kept.
        txDO.setNonce((builder.getNonce() == null || Fixed64BitUnsignedInteger.ZERO.getValue().equals(builder.getNonce().getValue()))
                ? Fixed64BitUnsignedInteger.valueOf(Utils.randomize(System.identityHashCode(this)).longValue()) : builder.getNonce());

        // Unless setExtentions was called, this is the builder's default empty list.
        txDO.setExtensions(builder.getExtentions());
        txDO.setGroupId(builder.getGroupId());
        // The group id is kept both in the TransactionDO and on the transaction object itself.
        this.setGroupId(builder.getGroupId());
    }

    @Override
    public MessageType getMessageType() {
        // Message type that marks this request as a native data deposit.
        return MessageType.MSG_TYPE_TX_REQ_NATIVE_DEPOSIT_DATA;
    }

    public static class Builder {
        private Identity from;
        private Identity to;
        private Fixed64BitUnsignedInteger value;
        private Fixed64BitUnsignedInteger gas;
        /**
         * The bytes to deposit; they must be non-empty for isValid to pass.
         */
        private byte[] data;
        /**
         * Required; supplies the current time for zero timestamp and period.
         */
        private MychainEnv env;
        private long timestamp = 0;
        private long period = 0;
        /**
         * The zero default causes the constructor to generate a random nonce.
         */
        private Fixed64BitUnsignedInteger nonce = Fixed64BitUnsignedInteger.ZERO;
        Fixed20ByteArray groupId = Fixed20ByteArray.defaultValue();
        List<Extension> extentions = new ArrayList<>();

        public List<Extension> getExtentions() {
            return extentions;
        }

        public Builder setExtentions(List<Extension> extentions) {
            this.extentions = extentions;
            return this;
        }

        public Fixed20ByteArray getGroupId() {
            return groupId;
        }

        public Builder setGroupId(Fixed20ByteArray groupId) {
            this.groupId = groupId;
            return this;
        }

        public Fixed64BitUnsignedInteger getNonce() {
            return nonce;
        }

        public Builder setNonce(Fixed64BitUnsignedInteger nonce) {
            this.nonce = nonce;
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

        public DepositDataTransaction build() {
            // Each call builds a new transaction from the builder's current fields.
            DepositDataTransaction tx = new DepositDataTransaction(this);
            return tx;
        }

        public Builder setFrom(Identity from) {
            this.from = from;
            return this;
        }

        public Builder setTo(Identity to) {
            this.to = to;
            return this;
        }

        public Builder setValue(Fixed64BitUnsignedInteger value) {
            this.value = value;
            return this;
        }

        public Builder setGas(Fixed64BitUnsignedInteger gas) {
            this.gas = gas;
            return this;
        }

        public Builder setEnv(MychainEnv env) {
            this.env = env;
            return this;
        }

        public byte[] getData() {
            return data;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }
    }

    @Override
    public boolean isValid() {
        // Inherited checks run first; a failure there ends validation.
        if (!super.isValid()) {
            return false;
        }

        // check construction-param's valid
        if(txDO.getData() == null || getTxDO().getData().length == 0) {
            // Reached when the deposited data is null or zero-length.
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Only the TransactionDO appears in the string form.
        return "DepositDataTransaction{" +
                "txDO=" + txDO +
                '}';
    }
}
