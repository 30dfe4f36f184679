package com.alipay.mychain.sdk.tools.codec.contract.abi;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.web3j.abi.TypeDecoder;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Bytes32;
import org.web3j.abi.datatypes.generated.Int256;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.utils.Numeric;

/**
 * Decodes one return value from hex output (no prefix). offset is in hex chars and points at the
 * value's 32-byte head slot; for strings, bytes and arrays that slot holds the byte offset of the
 * data (a length word, then the content), counted from the start of the output.
 */
public class MyTypeDecoder {

    /**
     * 64 hex characters make one 32-byte word.
     */
    private static final int SLOT = 64;

    private MyTypeDecoder() {
    }

    /**
     * The word as the two's-complement number it is; web3j's Int256 decode fails from 2^248 on.
     */
    public static Type decodeInt(String rawInput, int offset) {
        // new BigInteger(byte[]) reads two's complement, so a word of all ff digits gives -1.
        return new Int256(new BigInteger(Numeric.hexStringToByteArray(rawInput.substring(offset, offset + SLOT))));
    }

    public static Type decodeUint(String rawInput, int offset) {
        return TypeDecoder.decode(rawInput, offset, Uint256.class);
    }

    public static Type decodeBool(String rawInput, int offset) {
        return TypeDecoder.decodeBool(rawInput, offset);
    }

    public static Type decodeBytes32(String rawInput, int offset) {
        return TypeDecoder.decodeBytes(rawInput, offset, Bytes32.class);
    }

    public static Type decodeDynamicBytes(String rawInput, int offset) {
        // The head slot holds a byte offset; dataOffset turns it into a character index before the
        // length word is read.
        return TypeDecoder.decodeDynamicBytes(rawInput, dataOffset(rawInput, offset));
    }

    public static Type decodeUtf8String(String rawInput, int offset) {
        return TypeDecoder.decodeUtf8String(rawInput, dataOffset(rawInput, offset));
    }

    /**
     * A bytes32[] of any length; its head slot is an offset like every dynamic value's.
     */
    public static Type decodeStaticArray32(String rawInput, int offset) {
        return decodeArray(rawInput, offset, Bytes32.class);
    }

    public static Type decodeIntDynamicArray(String rawInput, int offset) {
        return decodeArray(rawInput, offset, Int256.class);
    }

    public static Type decodeUintDynamicArray(String rawInput, int offset) {
        return decodeArray(rawInput, offset, Uint256.class);
    }

    public static Type decodeBoolDynamicArray(String rawInput, int offset) {
        return decodeArray(rawInput, offset, Bool.class);
    }

    private static <T extends Type> DynamicArray<T> decodeArray(String rawInput, int offset, Class<T> type) {
        int start = dataOffset(rawInput, offset);
        // The length word comes first, and the elements follow one slot each, so i starts at 1.
        // For example, with start 128 the first element is at 192.
        int length = wordAsInt(rawInput, start);
        List<T> elements = new ArrayList<>(length);
        for (int i = 1; i <= length; i++) {
            // Int256 elements go through decodeInt for the sign handling described above.
            elements.add(type == Int256.class ? (T) decodeInt(rawInput, start + i * SLOT)
                : TypeDecoder.decode(rawInput, start + i * SLOT, type));
        }
        return new DynamicArray<>(type, elements);
    }

    private static int dataOffset(String rawInput, int offset) {
        // Each byte is two hex characters, so an offset word of 0x20 points at character 64.
        return wordAsInt(rawInput, offset) * 2;
    }

    private static int wordAsInt(String rawInput, int offset) {
        // intValueExact throws ArithmeticException on a word beyond int range instead of wrapping
        // to a wrong index.
        return Numeric.toBigInt(rawInput.substring(offset, offset + SLOT)).intValueExact();
    }
}
