/*
 * Builds the transaction request that replaces an account's encryption key. Callers fill a Builder
 * with the account identity, the key bytes, gas and a MychainEnv, plus an optional timestamp,
 * period, nonce, group id and extensions. build() hands the Builder to the private constructor,
 * which copies these values into a TransactionDO of type UPDATE_ENCRYPTION_KEY. Zero or missing
 * values are filled in there. accountId and setEnv must be called before build(), because the
 * constructor dereferences both of them without a null check.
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

/**
 * 修改账户加密密钥请求
 */

public class UpdateEncryptionKeyTransaction extends AbstractTransaction<TransactionDO>{
    private UpdateEncryptionKeyTransaction(Builder builder) {
        txDO = new TransactionDO();
        txDO.setTxType(TransactionType.UPDATE_ENCRYPTION_KEY);
        txDO.setFrom(builder.from.hexStrValue());
        // The receiver is set to the same account as the sender, so the key update always targets
        // the signing account itself.
        txDO.setTo(builder.from.hexStrValue());
        txDO.setData(builder.data);
        txDO.setGas(builder.gas);
        // The current time is read once, so a defaulted timestamp and a defaulted period get the
        // same value.
        long timestamp = builder.env.getCurrentTs();
        // Zero, the Builder default, means "not set" and is replaced by the env time. For example,
        // setTimestamp(0) with env time T gives timestamp T.
        txDO.setTimestamp( builder.getTimestamp() == 0 ? timestamp : builder.getTimestamp() );
        // The period falls back to the same env timestamp when it is zero, rather than to a
        // duration.
        txDO.setPeriod( builder.getPeriod() == 0 ? timestamp : builder.getPeriod() );
        // A null nonce, or one equal to ZERO (the Builder default), is replaced by Utils.randomize
        // seeded with this object's identity hash code. An explicit non-zero nonce is kept as
        // given.
        txDO.setNonce(builder.getNonce()== null || Fixed64BitUnsignedInteger.ZERO.getValue().equals(builder.getNonce().getValue())?
                Fixed64BitUnsignedInteger.valueOf(Utils.randomize(System.identityHashCode(this)).longValue()): builder.getNonce());
        txDO.setExtensions(builder.getExtentions());
        txDO.setGroupId(builder.getGroupId());
        // The group id is stored both in the TransactionDO and on the transaction object, so both
        // views stay consistent.
        setGroupId(builder.getGroupId());
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_TX_REQ_UPDATE_ENCRYPTION_KEY;
    }

    public static class Builder {
        private Identity              from;
        private byte[]           data;
        private Fixed64BitUnsignedInteger         gas;
        private MychainEnv                    env;

        private long timestamp = 0;
        private long period = 0;
        /**
         * Left at ZERO, this triggers the random nonce in the constructor.
         */
        private Fixed64BitUnsignedInteger nonce = Fixed64BitUnsignedInteger.ZERO;
        Fixed20ByteArray groupId = Fixed20ByteArray.defaultValue();
        List<Extension> extentions = new ArrayList<Extension>();

        public List<Extension> getExtentions() {
            return extentions;
        }

        public Builder setExtentions(
                List<Extension> extentions) {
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

        public UpdateEncryptionKeyTransaction build() {
            UpdateEncryptionKeyTransaction tx = new UpdateEncryptionKeyTransaction(this);
            return tx;
        }

        public Builder accountId(Identity from) {
            this.from = from;
            return this;
        }

        public byte[] getEncryptionKey() {
            return data;
        }

        /**
         * These bytes become the transaction's data field; no length or format check is made here.
         */
        public Builder encryptionKey(byte[] data) {
            this.data = data;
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
    }

    @Override
    public boolean isValid() {
        // Only the inherited checks apply; this class adds no validation of its own.
        if (!super.isValid()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "TransferBalanceTransaction{" +
                "txDO=" + txDO +
                '}';
    }
}
