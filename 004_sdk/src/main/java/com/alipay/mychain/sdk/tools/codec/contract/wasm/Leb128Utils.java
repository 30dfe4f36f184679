/*
 * Converts between integers and LEB128 form, which stores seven value bits per byte, lowest group
 * first, and sets the top bit on every byte but the last. leb128HexString writes a count for the
 * encoder. getInputHeaderLengthBytes cuts such a prefix off raw bytes and leb128Value reads it
 * back. decodeLeb joins these steps to split a counted value into its prefix and payload for the
 * decoder.
 */
package com.alipay.mychain.sdk.tools.codec.contract.wasm;

import org.web3j.abi.datatypes.Type;
import org.web3j.utils.Numeric;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * ABI Operation module.<br>
 */

public final class Leb128Utils {

    private Leb128Utils() {
    }

    /**
     * Example: 300 splits into 0x2c and then 0x02, and the first byte gets its top bit set because
     * bits remain, giving "ac02". Zero still passes once through the do-while loop and yields
     * "00".
     */
    public static String leb128HexString(int value){
        List<Byte> length = new ArrayList<>();
        do {
            //取低7位
            byte b = (byte) (value & 0x7f);
            value >>= 7;

            //如果value>0说明还需要再取高7位，把高位置1
            b |= (value > 0 ? 1 : 0) << 7;

            length.add(b);
        } while (value > 0);
        return Numeric.toHexStringNoPrefix(ArrayUtils.toPrimitive(length.toArray(new Byte[length.size()])));
    }

    /**
     * @Description:                          取出非定长数据头字节数组
     * @Param byte[] dataSource
     * @return:  byte[]
     */
    public static byte[] getInputHeaderLengthBytes(byte[] dataSource) {
        // Returns the bytes up to and including the first one whose top bit is clear. If no such
        // byte exists, the whole array comes back.
        int v = 0;
        byte by = 0;
        int i;
        for (i = 0; i < dataSource.length; i++) {
            int b = dataSource[i];
            int low7 = (byte) (b & 0x7f);
            v |= low7 << by;
            by += 7;
            byte index8 = (byte) (b & 0x80);
            if (index8 == 0) {
                i++;
                break;
            }
        }
        byte[] headerLengthBytes = new byte[i];
        System.arraycopy(dataSource, 0, headerLengthBytes, 0, i);
        return headerLengthBytes;
    }
    /**
     * The value of the LEB128 bytes that getInputHeaderLengthBytes cuts out.
     */
    public static int leb128Value(byte[] lebBytes) {
        int v = 0;
        for (int i = 0; i < lebBytes.length; i++) {
            // For ac 02 this gives 0x2c | (0x02 << 7) = 44 + 256 = 300.
            v |= (lebBytes[i] & 0x7f) << (7 * i);
        }
        return v;
    }

    /**
     * Reads the count prefix of the hex input, then takes count times the element width in bytes
     * right after it. For "030a0b0c" with one-byte elements, headerLength is 3, remainData is
     * "0a0b0c" and cutString is "030a0b0c". Any bytes after that span are left out. Too few bytes
     * after the prefix make arraycopy throw.
     */
    public static <T extends Type> DecodeNext decodeLeb(String input, Class<T> type) {
        int singleByteLength = MyWasmTypeDecoder.getClassSingleByteLength(type, input);

        DecodeNext decodeNext = new DecodeNext();
        // headerLengthBytes
        byte[] dataSource = ByteUtils.hexStringToBytes(input);
        byte[] headerLengthBytes = getInputHeaderLengthBytes(dataSource);
        int headerLength = leb128Value(headerLengthBytes);
        decodeNext.setHeaderLength(headerLength);

        // remainData
        int dataLength = headerLength * singleByteLength;
        byte[] data = new byte[dataLength];

        System.arraycopy(dataSource, headerLengthBytes.length, data, 0, dataLength);
        String cut = ByteUtils.toHexString(headerLengthBytes) + ByteUtils.toHexString(data);
        decodeNext.setRemainData(ByteUtils.toHexString(data));
        decodeNext.setCutString(cut);
        return decodeNext;
    }

}
