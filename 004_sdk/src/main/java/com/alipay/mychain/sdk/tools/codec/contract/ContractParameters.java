/*
 * Builds the call data for a smart contract. Each add method appends one web3j ABI value to an
 * ordered list and returns this, so calls can be chained. getEncodedData encodes the list as hex.
 * Without a method signature it encodes constructor arguments; with one it writes a method id
 * built from the signature and then the arguments. getEncodedBytes converts that hex into bytes.
 */
package com.alipay.mychain.sdk.tools.codec.contract;

import com.alipay.mychain.sdk.api.request.Parameters;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.tools.codec.contract.abi.MyFunctionEncoder;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.generated.Bytes32;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.generated.Int256;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.Utf8String;
import com.alipay.mychain.sdk.tools.codec.contract.utils.Utils;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ContractParameters implements Parameters {

    private static final int MAX_N = 32;
    private static final int MIN_N = 1;

    private String methodSignature;
    /**
     * The order of add calls sets the argument order. For example, addUint then addString encodes
     * a uint256 first and a string second.
     */
    private List<Type> inputParameters = new ArrayList<>();

    public ContractParameters() {

    }

    /**
     * With a signature, getEncodedData builds a function call instead of constructor data.
     */
    public ContractParameters(String methodSignature) {
        this.methodSignature = methodSignature;
    }

    /**
     * Stored as a signed 256-bit ABI integer.
     */
    public ContractParameters addInt(BigInteger intValue) {
        inputParameters.add(new Int256(intValue));
        return this;
    }

    public ContractParameters addUint(BigInteger uIntValue) {
        inputParameters.add(new Uint256(uIntValue));
        return this;
    }

    public ContractParameters addBool(boolean bValue) {
        inputParameters.add(new Bool(bValue));
        return this;
    }

    /**
     * The identity's value goes through addBytes32, so it must be exactly 32 bytes or an
     * IllegalArgumentException is thrown.
     */
    public ContractParameters addIdentity(Identity identity) {
        this.addBytes32(identity.getValue());
        return this;
    }

    public ContractParameters addString(String stringValue) {
        inputParameters.add(new Utf8String(stringValue));
        return this;
    }

    public ContractParameters addBytes(byte[] bytesValue) {
        inputParameters.add(new DynamicBytes(bytesValue));
        return this;
    }

    /**
     * A null array, or one of any length but 32, throws before the list changes. A 20-byte value,
     * for example, is rejected rather than padded.
     */
    public ContractParameters addBytes32(byte[] bytesValue) {
        if (null == bytesValue) {
            throw new IllegalArgumentException(" value length must not be null");
        }
        if (bytesValue.length != 32) {
            throw new IllegalArgumentException(" value length must be 32");
        }
        inputParameters.add(new Bytes32(bytesValue));
        return this;
    }

    @Deprecated
    public ContractParameters addBytesN(byte[] bytesValue) {
        if (null == bytesValue) {
            throw new IllegalArgumentException(" value length must not be null");
        }
        if (bytesValue.length != 32) {
            throw new IllegalArgumentException(" value length must be 32");
        }
        inputParameters.add(new Bytes32(bytesValue));
        return this;
    }

    /**
     * A null or empty list throws. Otherwise each element is mapped through Utils.typeMap to a
     * Bytes32, and the result is added as a single dynamic-array argument.
     */
    public ContractParameters addBytes32Array(List<byte[]> bytes32Array) {
        if (CollectionUtils.isEmpty(bytes32Array)) {
            throw new IllegalArgumentException(" bytes32 array must not be null or empty");
        }

        inputParameters.add(new DynamicArray(Bytes32.class, Utils.typeMap(bytes32Array, Bytes32.class)));

        return this;
    }

    /**
     * Unlike addBytes32Array, this does not reject an empty or null list. Each BigInteger is
     * mapped to Int256 and the whole list becomes one dynamic-array argument.
     */
    public ContractParameters addIntArray(List<BigInteger> intValues) {
        inputParameters.add(new DynamicArray(Int256.class, Utils.typeMap(intValues, Int256.class)));

        return this;
    }

    /**
     * Same as addIntArray but with unsigned 256-bit elements.
     */
    public ContractParameters addUintArray(List<BigInteger> uIntValues) {
        inputParameters.add(new DynamicArray(Uint256.class, Utils.typeMap(uIntValues, Uint256.class)));

        return this;
    }

    /**
     * Each Boolean becomes an ABI Bool, and the list becomes one dynamic-array argument.
     */
    public ContractParameters addBooleanArray(List<Boolean> booleans) {
        inputParameters.add(new DynamicArray(Bool.class, Utils.typeMap(booleans, Bool.class)));

        return this;
    }

    public String getDeployEncodedParameter() {
        return null;
    }


    public String getEncodedData() {
        // without a method signature the parameters are encoded for a constructor call
        if (StringUtils.isEmpty(methodSignature)) {
            return MyFunctionEncoder.encodeConstructor(inputParameters);
        } else {
            // The method id is appended first, and encodeParameters continues writing into the
            // same builder, so the id prefixes the encoded arguments. StringUtils.isEmpty treats
            // both null and "" as no signature.
            String methodId = MyFunctionEncoder.buildMethodId(methodSignature);
            StringBuilder result = new StringBuilder();
            result.append(methodId);
            return MyFunctionEncoder.encodeParameters(inputParameters, result);
        }
    }

    public String getMethodSignature() {
        return methodSignature;
    }

    /**
     * Changing or clearing the signature affects the next getEncodedData call. Setting null or ""
     * switches to constructor encoding.
     */
    public void setMethodSignature(String methodSignature) {
        this.methodSignature = methodSignature;
    }

    @Override
    public byte[] getEncodedBytes() {
        // Re-encodes the current parameter list on every call and converts the hex string to
        // bytes.
        return ByteUtils.hexStringToBytes(getEncodedData());
    }
}
