/*
 * Builds a contract-deployment transaction request. A Builder collects sender, receiver, value,
 * gas, contract code, VM type, optional deploy parameters, the environment and the optional
 * timestamp, period, nonce, group id and extensions. build() passes the builder to the private
 * constructor. The constructor fills a TransactionDO and packs the VM type, code and encoded
 * parameters into the data field through two Utils encoders. It throws when code is missing for
 * any VM type other than native precompile. from, to and env must be set before build(), since the
 * constructor dereferences them.
 */
package com.alipay.mychain.sdk.message.request.transaction;

import com.alipay.mychain.sdk.api.request.Parameters;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.domain.status.VMTypeEnum;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * deploy contract transaction
 *
 */
public class DeployContractTransaction extends AbstractTransaction<TransactionDO> {

    /**
     * @param builder
     *            transaction builder
     */
    private DeployContractTransaction(final Builder builder) {

        // A fresh TransactionDO receives every field of the request.
        txDO = new TransactionDO();
        txDO.setTxType(TransactionType.DEPLOY_CONTRACT);

        // from and to are required; a null for either fails here, before the code check below
        // runs.
        txDO.setFrom(builder.from.hexStrValue());
        txDO.setTo(builder.to.hexStrValue());
        txDO.setValue(builder.value);

        // pa stays null when no parameters were given, and that null is passed to both encoders.
        byte[] pa = null;
        Parameters parameters = builder.getParameters();
        if (parameters != null) {
            pa = builder.getParameters().getEncodedBytes();
        }

        // only native precompiled contracts may be deployed without code
        if(!VMTypeEnum.NATIVE_PRECOMPILE.equals(builder.getVmTypeEnum()) &&
                (builder.code == null || builder.code.length == 0)) {
            // Also thrown when vmTypeEnum is null, because NATIVE_PRECOMPILE.equals(null) is
            // false, so code becomes mandatory. Example: an EVM-style type with a zero-length code
            // array throws; NATIVE_PRECOMPILE with null code passes.
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER,
                    "parameters"+" should be valid");
        }
        // The data is built in two layers. VM type, code and encoded parameters are first combined
        // by encodeVMTypeWithPara, and that result is wrapped by encodeDeployData together with
        // the same parameter bytes.
        txDO.setData(Utils.encodeDeployData(Utils.encodeVMTypeWithPara(builder.getVmTypeEnum(),builder.code, pa), pa));
        // Gas is stored as the builder holds it.
        txDO.setGas(builder.gas);

        // The current time is read once and is the fallback when timestamp or period is left at
        // zero.
        long timestamp = builder.env.getCurrentTs();
        txDO.setTimestamp(builder.getTimestamp() == 0 ? timestamp : builder.getTimestamp());
        txDO.setPeriod(builder.getPeriod() == 0 ? timestamp : builder.getPeriod());
        // A null or zero nonce is replaced by a value from Utils.randomize seeded with this
        // object's identity hash code; a non-zero nonce passes through.
        txDO.setNonce((builder.getNonce() == null || Fixed64BitUnsignedInteger.ZERO.getValue().equals(builder.getNonce().getValue()))
                ? Fixed64BitUnsignedInteger.valueOf(Utils.randomize(System.identityHashCode(this)).longValue()) : builder.getNonce());

        txDO.setGroupId(builder.getGroupId());
        // The group id is kept both in the TransactionDO and on the transaction object itself.
        this.setGroupId(builder.getGroupId());
        txDO.setExtensions(builder.getExtentions());
    }

    @Override
    public MessageType getMessageType() {
        // Message type that marks this request as a contract deployment.
        return MessageType.MSG_TYPE_TX_REQ_CONTRACT_DEPLOY;
    }

    /**
     * use builder schema to create DeployContractTransaction.
     *
     * @see DeployContractTransaction#DeployContractTransaction
     */
    public static class Builder {
        private Identity from;
        private Identity to;
        private Fixed64BitUnsignedInteger value;
        private Fixed64BitUnsignedInteger gas;
        /**
         * May be null or empty only when vmTypeEnum is NATIVE_PRECOMPILE; otherwise the
         * constructor throws.
         */
        private byte[] code;
        /**
         * Has no default; left null, it counts as a non-precompile type, so code is required.
         */
        private VMTypeEnum vmTypeEnum;
        /**
         * Written by both setContractParameters and setParameters; the last call wins.
         */
        private Parameters parameters;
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

        /**
         *
         * @return
         *         the new intance of DeployContractTransaction
         */
        public DeployContractTransaction build() {
            // Runs the code check, so build() itself can throw MychainSdkException.
            DeployContractTransaction tx = new DeployContractTransaction(this);
            return tx;
        }

        /**
         *
         * @param from
         *             the from of contract deploy transaction
         * @return
         *             builder itself
         */
        public Builder setFrom(Identity from) {
            this.from = from;
            return this;
        }


        /**
         * @param to
         *                transaction's to address
         * @return builder itself
         */
        public Builder setTo(Identity to) {
            this.to = to;
            return this;
        }


        /**
         * @param value
         *                transaction's value
         * @return builder itself
         */
        public Builder setValue(Fixed64BitUnsignedInteger value) {
            this.value = value;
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

        /**
         * @param executeCode
         *                  contract code to deploy
         * @return builder itself
         */
        public Builder setCode(byte[] executeCode) {
            // The array reference is stored, so changes to the array before build() are seen by
            // the constructor.
            this.code = executeCode;
            return this;
        }

        /**
         * @param contractParameters
         *                contract deploy parameters
         * @return builder itself
         */
        public Builder setContractParameters(Parameters contractParameters) {

            // Writes the same field as setParameters.
            this.parameters = contractParameters;
            return this;
        }

        public VMTypeEnum getVmTypeEnum() {
            return vmTypeEnum;
        }

        /**
         * @param vmTypeEnum
         *                vm type of the contract
         * @return
         *                builder itself
         */
        public Builder setVmTypeEnum(VMTypeEnum vmTypeEnum) {
            this.vmTypeEnum = vmTypeEnum;
            return this;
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

        public Parameters getParameters() {
            return parameters;
        }

        /**
         * Same effect as setContractParameters.
         */
        public Builder setParameters(Parameters parameters) {
            this.parameters = parameters;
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
        if (txDO.getData() == null || getTxDO().getData().length == 0){
            // Rejects a transaction whose encoded deploy data is null or empty.
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Only the TransactionDO appears in the string form.
        return "DeployContractTransaction{" +
                "txDO=" + txDO +
                '}';
    }
}
