/*
 * Builds a create-account transaction request. A Builder collects an optional sender, the account
 * to create, gas, the environment, optional timestamp, period and nonce, a group id and
 * extensions. build() hands the builder to the private constructor, which fills a fresh
 * TransactionDO in one pass. With no sender, the new account's own identity is both sender and
 * receiver and the value is zero; with a sender, the account's balance becomes the value.
 * setAccount and setEnv must be called before build(), because the constructor dereferences both;
 * isValid then adds a payload check to the inherited checks.
 */
package com.alipay.mychain.sdk.message.request.transaction;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CreateAccountTransaction extends AbstractTransaction<TransactionDO> {

    /**
     * @param builder
     *            transaction builder
     */
    private CreateAccountTransaction(final Builder builder) {


        // The constructor writes every field of the request onto this new TransactionDO.
        txDO = new TransactionDO();
        txDO.setTxType(TransactionType.CREATE_ACCOUNT);

        // Example: with sender X and an account balance of 100, this gives from=X and value=100;
        // with no sender the else branch gives from=to=the account's identity and value=0.
        if (null != builder.from) {
            txDO.setFrom(builder.from.hexStrValue());
            txDO.setValue(Fixed64BitUnsignedInteger.valueOf(builder.account.getBalance()));
        }
        else {
            txDO.setFrom(builder.getAccount().getIdentity().hexStrValue());
            txDO.setValue(Fixed64BitUnsignedInteger.ZERO);
        }
        // The receiver is the identity of the account being created, whichever branch picked the
        // sender.
        txDO.setTo(builder.getAccount().getIdentity().hexStrValue());
        txDO.setGas(builder.getGas());
        // The payload is the account's own encoding; isValid rejects the transaction if this is
        // null or empty.
        txDO.setData(builder.account.encode());
        txDO.setGroupId(builder.getGroupId());
        // The group id is kept both in the TransactionDO and on the transaction object through the
        // inherited setter.
        this.setGroupId(builder.getGroupId());
        // The current time is read once and is the fallback for both timestamp and period. A zero
        // in either builder field means "use now": for example, timestamp 0 and period 0 at time T
        // give T for both.
        long timestamp = builder.env.getCurrentTs();
        txDO.setTimestamp(builder.getTimestamp() == 0 ? timestamp : builder.getTimestamp());
        txDO.setPeriod(builder.getPeriod() == 0 ? timestamp : builder.getPeriod());
        // A null nonce, or one equal to zero (the builder's default), is replaced by a value from
        // Utils.randomize seeded with this object's identity hash code; any other nonce is used as
        // given.
        txDO.setNonce((builder.getNonce() == null || Fixed64BitUnsignedInteger.ZERO.getValue().equals(builder.getNonce().getValue()))
                ? Fixed64BitUnsignedInteger.valueOf(Utils.randomize(System.identityHashCode(this)).longValue()) : builder.getNonce());

        // Unless setExtentions was called, this is the builder's default empty list.
        txDO.setExtensions(builder.getExtentions());
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_TX_REQ_ACCOUNT_CREATE;
    }

    /**
     * use builder schema to create transaction.
     *
     * @see CreateAccountTransaction#CreateAccountTransaction
     */
    public static class Builder {

        /**
         * Optional; null selects the branch where the new account sends to itself with zero value.
         */
        private Identity from;

        /**
         * Required; its identity, balance and encoding supply the to, value and data fields.
         */
        private Account account;

        private Fixed64BitUnsignedInteger gas;

        /**
         * Required; supplies the current timestamp used for zero timestamp and period.
         */
        private MychainEnv env;

        /**
         * Zero is the sentinel for "substitute the environment time at build".
         */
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

        /**
         * @return
         *                generate a new CreateAccountTransaction
         */
        public CreateAccountTransaction build() {
            // Each call builds a new transaction from the builder's current fields.
            CreateAccountTransaction tx = new CreateAccountTransaction(this);
            return tx;
        }

        /**
         *
         * @param from
         *            transaction's from address; if null, the new account's identity is used
         * @return builder itself
         */
        public Builder setFrom(Identity from) {
            this.from = from;
            return this;
        }

        /**
         * @param account
         *                the account to create
         * @return builder itself
         */
        public Builder setAccount(Account account) {
            this.account = account;
            return this;
        }

        /**
         * @param gas
         *                transaction's gas
         * @return builder itself
         */
        public Builder setGas(Fixed64BitUnsignedInteger gas) {
            this.gas = gas;
            return this;
        }

        public Account getAccount() {
            return account;
        }

        public Fixed64BitUnsignedInteger getGas() {
            return gas;
        }

        /**
         * @param env
         *                {@link MychainEnv}
         * @return
         *                builder itself
         */
        public Builder setEnv(MychainEnv env) {
            this.env = env;
            return this;
        }

    }

    @Override
    public boolean isValid() {
        // The inherited checks run first, and a failure there ends validation.
        if (!super.isValid()) {
            return false;
        }

        // check construction-param's valid

        if(txDO.getData() == null || getTxDO().getData().length == 0) {
            // Reached when the account's encoding is null or zero-length.
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Only the TransactionDO appears in the string form.
        return "CreateAccountTransaction{" +
                "txDO=" + txDO +
                '}';
    }
}
