/*
 * Decodes values from a hex string in which numbers are little-endian fixed-width fields, booleans
 * take one byte, and byte strings, text and arrays begin with a LEB128 count. Offsets are
 * positions in the hex text, at two characters per byte. getDataOffset and getDataArrayOffset
 * first locate a value and return a DecodeNext, and the decode methods then turn its payload into
 * a web3j type. The array decoders repeat this for each element, moving the offset by each
 * element's consumed span. getClassSingleByteLength supplies the byte width that both steps rely
 * on.
 */
package com.alipay.mychain.sdk.tools.codec.contract.wasm;

import com.alipay.mychain.sdk.tools.codec.contract.abi.DynamicArrayInterface;
import org.web3j.abi.datatypes.Array;
import org.web3j.abi.datatypes.NumericType;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.Bytes;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.generated.Int16;
import org.web3j.abi.datatypes.generated.Int32;
import org.web3j.abi.datatypes.generated.Int64;
import org.web3j.abi.datatypes.generated.Int8;
import org.web3j.abi.datatypes.StaticArray;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint16;
import org.web3j.abi.datatypes.generated.Uint32;
import org.web3j.abi.datatypes.generated.Uint64;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.utils.Numeric;
import com.alipay.mychain.sdk.tools.codec.contract.utils.Utils;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * ABI Operation module.<br>
 */

public class MyWasmTypeDecoder {

    /**
     * Each fixed-width decoder uses the hex from offset onward as its payload and reads only the
     * first 1, 2, 4 or 8 bytes of it, so trailing data is ignored.
     */
    public static Uint8 decodeUint8(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Uint8.class).getRemainData(), Uint8.class);
    }

    public static Uint16 decodeUint16(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Uint16.class).getRemainData(), Uint16.class);
    }

    public static Uint32 decodeUint32(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Uint32.class).getRemainData(), Uint32.class);
    }

    public static Uint64 decodeUint64(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Uint64.class).getRemainData(), Uint64.class);
    }

    public static Int8 decodeInt8(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Int8.class).getRemainData(), Int8.class);
    }

    public static Int16 decodeInt16(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Int16.class).getRemainData(), Int16.class);
    }

    public static Int32 decodeInt32(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Int32.class).getRemainData(), Int32.class);
    }

    public static Int64 decodeInt64(String rawInput, int offset) {
        return decodeNumeric(getDataOffset(rawInput, offset, Int64.class).getRemainData(), Int64.class);
    }
    /**
     * Only the first byte counts, and the value is true just when that byte equals 1, so 00, 02 or
     * ff all give false. An empty rest of input fails with an index error.
     */
    public static Bool decodeBool(String rawInput, int offset) {
        String input = rawInput.substring(offset);
        byte[] inputBytes = ByteUtils.hexStringToBytes(input);
        byte[] boolBytes = new byte[1];
        boolBytes[0] = inputBytes[0];
        input = ByteUtils.toHexString(boolBytes);
        BigInteger numericValue = Numeric.toBigInt(input);
        boolean value = numericValue.equals(BigInteger.ONE);
        return new Bool(value);
    }
    /**
     * Bytes.class is passed for its one-byte element width, so decodeLeb's payload is exactly the
     * counted bytes: "030a0b0c" gives the three bytes 0a 0b 0c.
     */
    public static DynamicBytes decodeDynamicBytes(String input, int offset) {
        byte[] bytes = Numeric.hexStringToByteArray(getDataArrayOffset(input, offset, Bytes.class).getRemainData());
        return new DynamicBytes(bytes);
    }

    /**
     * Uses the same layout as dynamic bytes, and the payload bytes are read as UTF-8.
     */
    public static Utf8String decodeUtf8String(String input, int offset) {
        DynamicBytes dynamicBytesResult = decodeDynamicBytes(input, offset);
        byte[] bytes = dynamicBytesResult.getValue();
        return new Utf8String(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * Handles elements of fixed width only. The count comes from the LEB128 prefix, and the
     * payload is split into count slices of getClassSingleByteLength bytes each.
     */
    public static <T extends Type> Type  decodeUintAndIntDynamicArray(String input, int offset, Class<T> type) {
        return decodeDynamicArray(
                getDataArrayOffset(input, offset, type).remainData,
                getDataArrayOffset(input, offset, type).headerLength,
                type);
    }

    /**
     * Bool elements are one byte each, so "020100" yields a two-element array of true and false.
     */
    public static Type decodeBoolDynamicArray(String input, int offset) {
        return decodeDynamicArray(
                getDataArrayOffset(input, offset, Bool.class).remainData,
                getDataArrayOffset(input, offset, Bool.class).headerLength,
                Bool.class);

    }

    /**
     * Handles elements whose encoded size varies, such as text. After skipping the LEB128 count,
     * each element is decoded in place, and the offset then moves by the hex length of that
     * element's cutString. For text or dynamic bytes, that span includes the element's own prefix.
     * Example: "02010a020b0c" with DynamicBytes gives two elements, with the offset going 2, 6,
     * then 12.
     */
    public static <T extends Type> T decodeDynamicArrayForDynamicItemLength(String input, int offset, Class<T> type) {
        // An empty element list is built with DynamicArray.empty from the element type's simple
        // name; a non-empty list is wrapped directly.
        DynamicArrayInterface<T> dynamicArrayInterface = (elements, typeName) -> {
            if (elements.isEmpty()) {
                return (T) DynamicArray.empty(typeName);
            } else {
                return (T) new DynamicArray<>(elements);
            }
        };

        // headerLengthBytes
        byte[] dataSource = ByteUtils.hexStringToBytes(input.substring(offset));
        byte[] headerLengthBytes = Leb128Utils.getInputHeaderLengthBytes(dataSource);
        int headerLength = Leb128Utils.leb128Value(headerLengthBytes);
        List<T> elements = new ArrayList<>();
        // The count prefix is skipped by its hex length, two characters per prefix byte.
        offset = offset + ByteUtils.toHexString(headerLengthBytes).length();
        for (int i = 0; i < headerLength; i++) {
            elements.add(decode(input, offset, type));
            // getDataOffset is called here only to learn how much hex this element took.
            offset = offset + getDataOffset(input, offset, type).cutString.length();
        }
        return dynamicArrayInterface.apply(elements, Utils.getSimpleTypeName(type));
    }

    /**
     * Dispatches on the requested class. Numeric types receive the input already cut at offset,
     * while the other decoders apply the offset themselves. Array types and any unlisted class
     * throw UnsupportedOperationException.
     */
    private static <T extends Type> T decode(String input, int offset, Class<T> type) {
        if (NumericType.class.isAssignableFrom(type)) {
            return (T) decodeNumeric(input.substring(offset), (Class) type);
        } else if (Bool.class.isAssignableFrom(type)) {
            return (T) MyWasmTypeDecoder.decodeBool(input, offset);
        } else if (Bytes.class.isAssignableFrom(type)) {
            return (T) decodeBytes(input, offset, (Class) type);
        } else if (DynamicBytes.class.isAssignableFrom(type)) {
            return (T) MyWasmTypeDecoder.decodeDynamicBytes(input, offset);
        } else if (Utf8String.class.isAssignableFrom(type)) {
            return (T) MyWasmTypeDecoder.decodeUtf8String(input, offset);
        }  else if (Array.class.isAssignableFrom(type)) {
            // If array is passed in directly
            throw new UnsupportedOperationException(
                    "AbstractArray types must be wrapped in a Type");
        } else {
            throw new UnsupportedOperationException(
                    "Type cannot be encoded: " + type.getClass());
        }
    }

    /**
     * Passes an empty input, which the two-argument version does not read.
     */
    public static <T extends Type> int getClassSingleByteLength(Class<T> type) {
        return getClassSingleByteLength(type, "");
    }

    /**
     * Returns the size in bytes of one element or one fixed value: 1 for byte strings, text, Bool
     * and 8-bit integers, and 2, 4 and 8 for 16-, 32- and 64-bit integers. Any other class, such
     * as a 256-bit Uint, throws UnsupportedOperationException.
     */
    public static <T extends Type> int getClassSingleByteLength(Class<T> type, String input) {
        int typeLengthAsBytes = 0;
        if (DynamicBytes.class.isAssignableFrom(type) ||
                Utf8String.class.isAssignableFrom(type) ||
                Bytes.class.isAssignableFrom(type)) {
            typeLengthAsBytes = 1;
        } else if (Bool.class.isAssignableFrom(type)) {
            typeLengthAsBytes = 1;
            return typeLengthAsBytes;
        } else if (Uint8.class.isAssignableFrom(type) ||
                Int8.class.isAssignableFrom(type)) {
            typeLengthAsBytes = 1;
        } else if (Uint16.class.isAssignableFrom(type) ||
                Int16.class.isAssignableFrom(type)) {
            typeLengthAsBytes = 2;
        } else if (Uint32.class.isAssignableFrom(type) ||
                Int32.class.isAssignableFrom(type)) {
            typeLengthAsBytes = 4;
        } else if (Uint64.class.isAssignableFrom(type) ||
                Int64.class.isAssignableFrom(type)) {
            typeLengthAsBytes = 8;
        } else if (Utf8String.class.isAssignableFrom(type)) {
          return 0;
        } else {
            if (typeLengthAsBytes == 0) {
                throw new UnsupportedOperationException("unsupport number type exception.");
            }
        }
        return typeLengthAsBytes;

    }

    /**
     * Reads the type's width in bytes from the start of the input and reverses them from
     * little-endian to big-endian. It then adds one leading byte so BigInteger sees the intended
     * sign: zero for unsigned types, and for signed types 0x00 or 0xff taken from the top bit.
     * Example: "feff" as Int16 becomes ff ff fe, which is -2, and as Uint16 it becomes 00 ff fe,
     * which is 65534.
     */
    private static <T extends NumericType> T decodeNumeric(String input, Class<T> type) {
        try {
            int typeLengthAsBytes =  getClassSingleByteLength(type);
            byte[] inputByteArray = Numeric.hexStringToByteArray(input);
            byte[] currentDataArray = new byte[typeLengthAsBytes];
            System.arraycopy(
                    inputByteArray,0, currentDataArray,0, typeLengthAsBytes);
            ArrayUtils.reverse(currentDataArray);
            byte[] resultByteArray = new byte[typeLengthAsBytes + 1];
            if (Int8.class.isAssignableFrom(type) ||
                    Int16.class.isAssignableFrom(type) ||
                    Int32.class.isAssignableFrom(type) ||
                    Int64.class.isAssignableFrom(type)) {
                byte signNum = currentDataArray[0];
                signNum = (byte) (signNum & 0x80);
                if (signNum == (byte) 0) {
                    resultByteArray[0] = 0;
                } else {
                    resultByteArray[0] = -1;
                }
            }
            System.arraycopy(
                    currentDataArray, 0, resultByteArray, 1, typeLengthAsBytes);

            BigInteger numericValue = new BigInteger(resultByteArray);

            // The result is built through the type's BigInteger constructor. Reflection failures
            // surface as UnsupportedOperationException with the cause attached.
            Constructor<T> constructor = type.getConstructor(BigInteger.class);
            return constructor.newInstance(numericValue);
        } catch (NoSuchMethodException
                | SecurityException
                | InstantiationException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            throw new UnsupportedOperationException(
                    "Unable to create instance of " + type.getName(), e);
        }
    }

    /**
     * Wraps the elements the same way as the lambda in decodeDynamicArrayForDynamicItemLength,
     * sending an empty list through DynamicArray.empty.
     */
    private static <T extends Type> T decodeDynamicArray(String input, int arrayLength, Class<T> type) {
        DynamicArrayInterface<T> dynamicArrayInterface = (elements, typeName) -> {
            if (elements.isEmpty()) {
                return (T) DynamicArray.empty(typeName);
            } else {
                return (T) new DynamicArray<>(elements);
            }
        };
        return decodeArrayElements(input, type, arrayLength, dynamicArrayInterface);
    }


    private static <T extends Type> T instantiateStaticArray(
            Class<T> type, List<T> elements) {
        try {
            Class<List> listClass = List.class;
            return type.getConstructor(listClass).newInstance(elements);
        } catch (ReflectiveOperationException e) {
            return (T) new StaticArray<T>(elements) { };
        }
    }

    /**
     * Splits the payload hex into length slices of the element width and decodes each slice at
     * offset zero. For Uint32 with payload "0100000002000000", the slices 01000000 and 02000000
     * give 1 and 2. The payload must hold length times the width in bytes, or arraycopy throws.
     */
    private static <T extends Type> T decodeArrayElements(
            String input, Class<T> type, int length, DynamicArrayInterface<T> dynamicArrayInterface) {
        int singleLength = getClassSingleByteLength(type);

        if (Array.class.isAssignableFrom(type)) {
            throw new UnsupportedOperationException(
                    "Arrays of arrays are not currently supported for external functions, see"
                            + "http://solidity.readthedocs.io/en/develop/types.html#members");
        } else {
            int currOffset = 0;

            List<T> elements = new ArrayList<>(length);
            byte[] data = ByteUtils.hexStringToBytes(input);
            for (int i = 0; i < length; i++, currOffset += singleLength) {
                byte[] current = new byte[singleLength];

                System.arraycopy(data, i * singleLength, current, 0, singleLength);

                // Each slice is turned back into hex and decoded alone, so no element can read
                // into its neighbour.
                T value = decode(ByteUtils.toHexString(current), 0, type);

                elements.add(value);
            }

            String typeName = Utils.getSimpleTypeName(type);
            return dynamicArrayInterface.apply(elements, typeName);
        }
    }

    /**
     * Takes the width from the class's simple name: for Bytes4 the part after "Bytes" is 4, so 8
     * hex characters are read from offset and passed to the Bytes4 constructor. No length prefix
     * is read.
     */
    private static <T extends Bytes> T decodeBytes(
            String input, int offset, Class<T> type) {
        try {
            String simpleName = type.getSimpleName();
            String[] splitName = simpleName.split(Bytes.class.getSimpleName());
            int length = Integer.parseInt(splitName[1]);
            // Two hex characters per byte.
            int hexStringLength = length << 1;

            byte[] bytes = Numeric.hexStringToByteArray(
                    input.substring(offset, offset + hexStringLength));
            return type.getConstructor(byte[].class).newInstance(bytes);
        } catch (NoSuchMethodException
                | SecurityException
                | InstantiationException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            throw new UnsupportedOperationException(
                    "Unable to create instance of " + type.getName(), e);
        }
    }

    /**
     * Only dynamic bytes and text go through the LEB128 path. Every other type keeps headerLength
     * 0, with remainData as the whole rest of the input and cutString as its first width bytes.
     * Callers decode from remainData and advance by cutString's length.
     */
    public static <T extends Type> DecodeNext getDataOffset(String input, int offset, Class<T> type) {
        if(DynamicBytes.class.isAssignableFrom(type) ||
                Utf8String.class.isAssignableFrom(type)){
            input = input.substring(offset);
            return Leb128Utils.decodeLeb(input, type);
        } else {
            input = input.substring(offset);
            DecodeNext decodeNext = new DecodeNext(0, input);
            int typeLengthAsBytes =  getClassSingleByteLength(type, input);
            byte[] inputByteArray = Numeric.hexStringToByteArray(input);
            byte[] currentDataArray = new byte[typeLengthAsBytes];
            System.arraycopy(
                    inputByteArray,0, currentDataArray,0, typeLengthAsBytes);
            decodeNext.setCutString(ByteUtils.toHexString(currentDataArray));
            return decodeNext;
        }
	}

    /**
     * Always reads a LEB128 count prefix, whatever the type. The type only sets the byte width of
     * each counted element inside decodeLeb.
     */
    public static <T extends Type> DecodeNext getDataArrayOffset(String input, int offset, Class<T> type) {
        input = input.substring(offset);
        return Leb128Utils.decodeLeb(input, type);
    }
}
