/*
 * Encodes web3j values into the hex layout that MyWasmTypeDecoder reads. Numbers become
 * little-endian fields of their bit size and booleans one byte. Byte strings, text and dynamic
 * arrays become a LEB128 count followed by the content. encode dispatches on the runtime type, and
 * encodeDynamicArray calls back into encode for each element, so nested variable-size elements
 * carry their own prefixes. All output is hex without a 0x prefix.
 */
package com.alipay.mychain.sdk.tools.codec.contract.wasm;

import org.web3j.abi.datatypes.Array;
import org.web3j.abi.datatypes.NumericType;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.Bytes;
import org.web3j.abi.datatypes.BytesType;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Ufixed;
import org.web3j.abi.datatypes.Uint;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.ArrayUtils;

/**
 * ABI Operation module.<br>
 */

public class MyWasmTypeEncoder {

    private MyWasmTypeEncoder() {}

    static boolean isDynamic(Type parameter) {
        return parameter instanceof DynamicBytes
                || parameter instanceof Utf8String
                || parameter instanceof DynamicArray;
    }

    /**
     * StaticArray and any type outside these six kinds throw UnsupportedOperationException.
     */
    public static String encode(Type parameter) {
        if (parameter instanceof NumericType) {
            return encodeNumeric(((NumericType) parameter));
        } else if (parameter instanceof Bool) {
            return encodeBool(((Bool) parameter));
        } else if (parameter instanceof Bytes) {
            return encodeBytes((Bytes) parameter);
        } else if (parameter instanceof DynamicBytes) {
            return encodeDynamicBytes((DynamicBytes)parameter);
        } else if (parameter instanceof Utf8String) {
            return encodeString((Utf8String)parameter);
        } else if (parameter instanceof DynamicArray) {
            return encodeDynamicArray((DynamicArray) parameter);
        } else {
            throw new UnsupportedOperationException(
                    "Type cannot be encoded: " + parameter.getClass());
        }
    }

    /**
     * The width is bitSize / 8 bytes, so Uint8 takes 1 byte and Int64 takes 8. For example, Int16
     * with value 300 gives "2c01".
     */
    static String encodeNumeric(NumericType numericType) {
        byte[] rawValue = toByteArray(
                numericType, numericType.getBitSize() / 8);
        return Numeric.toHexStringNoPrefix(rawValue);
    }

    private static byte getPaddingValue(NumericType numericType) {
        if (numericType.getValue().signum() == -1) {
            return (byte) 0xff;
        } else {
            return 0;
        }
    }


    /**
     * Each branch reverses BigInteger's big-endian two's-complement bytes into little-endian order
     * and copies them into a zero-filled array of the given length. For Uint8 200, [00, c8]
     * reverses to [c8, 00] and only c8 is kept. Negative signed values get their remaining high
     * bytes set to 0xff, so -2 as Int16 turns [fe] into fe ff, which the decoder reads back as -2.
     */
    private static byte[] toByteArray(NumericType numericType, int length) {
        BigInteger value = numericType.getValue();
        if (numericType instanceof Uint) {
            byte[] byteArray = new byte[length];
            byte[] rawValue = value.toByteArray();
            ArrayUtils.reverse(rawValue);
            // toByteArray adds a sign byte when the top bit is set; it is left out here
            System.arraycopy(rawValue, 0, byteArray, 0, Math.min(rawValue.length, length));

            return byteArray;
        } else if (numericType instanceof Ufixed && value.bitLength() == 256) {
            byte[] byteArray = new byte[length];
            byte[] rawValue = value.toByteArray();
            ArrayUtils.reverse(rawValue);
            System.arraycopy(rawValue, 0, byteArray, 0, Math.min(rawValue.length, length));

            return byteArray;
        } else {
            // generic signed case
            if (value.signum() >= 0) {
                byte[] byteArray = new byte[length];
                byte[] rawValue = value.toByteArray();
                ArrayUtils.reverse(rawValue);
                System.arraycopy(rawValue, 0, byteArray, 0, Math.min(rawValue.length, length));

                return byteArray;
            } else {
                byte[] byteArray = new byte[length];
                byte[] rawValue = value.toByteArray();
                ArrayUtils.reverse(rawValue);

                System.arraycopy(rawValue, 0, byteArray, 0,  rawValue.length);
                for (int i = rawValue.length; i < byteArray.length; i++) {
                    byteArray[i] = (byte) 0xff;
                }
                return byteArray;
            }
        }
    }

    /**
     * true becomes "01" and false becomes "00".
     */
    static String encodeBool(Bool value) {
        byte[] rawValue = new byte[1];
        if (value.getValue()) {
            rawValue[0] = 1;
        }

        return Numeric.toHexStringNoPrefix(rawValue);
    }

    /**
     * Writes the byte count as LEB128 followed by the raw bytes, the same layout as
     * encodeDynamicBytes. A three-byte value 0a0b0c gives "030a0b0c".
     */
    static String encodeBytes(BytesType bytesType) {
        int size = bytesType.getValue().length;
        String encodedLength = Leb128Utils.leb128HexString(size);
        String encodedValue = encodePureBytes(bytesType);

        StringBuilder result = new StringBuilder();
        result.append(encodedLength);
        result.append(encodedValue);

        return result.toString();
    }

    /**
     * Gives the raw bytes as hex, with no count in front.
     */
    static String encodePureBytes(BytesType bytesType) {
      byte[] value = bytesType.getValue();
      return Numeric.toHexStringNoPrefix(value);
    }

    static String encodeDynamicBytes(DynamicBytes dynamicBytes) {
        int size = dynamicBytes.getValue().length;
        String encodedLength = Leb128Utils.leb128HexString(size);
        String encodedValue = encodePureBytes(dynamicBytes);

        StringBuilder result = new StringBuilder();
        result.append(encodedLength);
        result.append(encodedValue);

        return result.toString();
    }

    /**
     * The prefix counts UTF-8 bytes, not characters, so a character that takes two bytes in UTF-8
     * adds 2 to the count.
     */
    static String encodeString(Utf8String string) {
        byte[] utfEncoded = string.getValue().getBytes(StandardCharsets.UTF_8);
        return encodeDynamicBytes(new DynamicBytes(utfEncoded));
    }

    /**
     * Joins the element encodings with nothing between them, so element boundaries are known only
     * from each element's own width or prefix.
     */
    static <T extends Type> String encodeArrayValues(Array<T> value) {
        StringBuilder result = new StringBuilder();
        for (Type type : value.getValue()) {
            result.append(encode(type));
        }

        return result.toString();
    }

    /**
     * The prefix counts elements, not bytes. A DynamicArray of Uint8 values 1 and 2 encodes as
     * "02" + "01" + "02", which decodeUintAndIntDynamicArray reads back.
     */
    static <T extends Type> String encodeDynamicArray(DynamicArray<T> value) {
        int size = value.getValue().size();
        String encodedLength = Leb128Utils.leb128HexString(size);
        String encodedValues = encodeArrayValues(value);

        StringBuilder result = new StringBuilder();
        result.append(encodedLength);
        result.append(encodedValues);

        return result.toString();
    }

}
