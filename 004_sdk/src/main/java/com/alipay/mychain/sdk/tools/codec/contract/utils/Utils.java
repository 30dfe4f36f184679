package com.alipay.mychain.sdk.tools.codec.contract.utils;

import java.util.List;

import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Fixed;
import org.web3j.abi.datatypes.Int;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Ufixed;
import org.web3j.abi.datatypes.Uint;
import org.web3j.abi.datatypes.Utf8String;

/**
 * Type helpers for the contract codecs.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Wraps each plain value in the given ABI type.
     */
    public static <T, R extends Type<T>> List<R> typeMap(List<T> input, Class<R> destType) {
        return org.web3j.abi.Utils.typeMap(input, destType);
    }

    /**
     * The ABI name of a type class: "uint8", "bool", "string", "bytes", ...
     */
    public static String getSimpleTypeName(Class<?> type) {
        String simpleName = type.getSimpleName().toLowerCase();
        // These four classes stand for the 256-bit width, so "uint" becomes "uint256".
        if (type.equals(Uint.class) || type.equals(Int.class)
                || type.equals(Ufixed.class) || type.equals(Fixed.class)) {
            return simpleName + "256";
        } else if (type.equals(Utf8String.class)) {
            return "string";
        } else if (type.equals(DynamicBytes.class)) {
            return "bytes";
        }
        // Sized subclasses keep their class name, so Uint8 gives "uint8" and Bool gives "bool".
        return simpleName;
    }
}
