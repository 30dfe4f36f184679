package com.alipay.mychain.sdk.tools.codec.contract.abi;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Type;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

/**
 * Encodes contract call data: a 4-byte method id and the parameters in 32-byte words.
 */
public class MyFunctionEncoder {

    private MyFunctionEncoder() {
    }

    /**
     * "0x" and the first 4 bytes of the Keccak-256 hash of the method signature, e.g. "f(uint256)".
     */
    public static String buildMethodId(String methodSignature) {
        byte[] hash = Hash.sha3(methodSignature.getBytes(StandardCharsets.UTF_8));
        // The ten characters are "0x" plus 8 hex digits, which are the first 4 of the 32 hash
        // bytes.
        return Numeric.toHexString(hash).substring(0, 10);
    }

    /**
     * The parameters alone, as hex without prefix.
     */
    public static String encodeConstructor(List<Type> parameters) {
        // web3j's constructor encoding writes the parameters with no method id in front.
        return FunctionEncoder.encodeConstructor(parameters);
    }

    /**
     * Appends the encoded parameters to result and returns the whole text.
     */
    public static String encodeParameters(List<Type> parameters, StringBuilder result) {
        // The builder passed in is changed in place; it usually already holds the method id.
        result.append(FunctionEncoder.encodeConstructor(parameters));
        return result.toString();
    }
}
