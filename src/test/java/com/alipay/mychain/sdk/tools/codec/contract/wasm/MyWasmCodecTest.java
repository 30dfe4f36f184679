/*
 * Checks the hex output that MyWasmTypeEncoder gives for web3j ABI types, and that
 * MyWasmTypeDecoder reads a run of them back. Fixed-width values are read at a hex-character
 * offset, which the test advances by the type's width. For strings, bytes and arrays, the offset
 * advances by the length of the slice that getDataOffset or getDataArrayOffset cuts out. Lengths
 * and counts of 128 and more are covered; at 200 the length prefix is two bytes.
 */
package com.alipay.mychain.sdk.tools.codec.contract.wasm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Int16;
import org.web3j.abi.datatypes.generated.Int32;
import org.web3j.abi.datatypes.generated.Int64;
import org.web3j.abi.datatypes.generated.Uint32;
import org.web3j.abi.datatypes.generated.Uint64;
import org.web3j.abi.datatypes.generated.Uint8;

public class MyWasmCodecTest {

    /**
     * Builds a string of n copies of c.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /** Numbers are little-endian at their own width: zero stays zero, top-bit unsigned values fit. */
    @Test
    public void encodesNumbersLittleEndian() {
        // Zero keeps its full four-byte width, which is eight hex zeros.
        assertEquals("00000000", MyWasmTypeEncoder.encode(new Int32(BigInteger.ZERO)));
        // −2 at 16 bits is 0xfffe, written low byte first.
        assertEquals("feff", MyWasmTypeEncoder.encode(new Int16(BigInteger.valueOf(-2))));
        assertEquals("c8", MyWasmTypeEncoder.encode(new Uint8(BigInteger.valueOf(200))));
        // 2^63 + 2^56 + 1 is 0x8100000000000001 in big-endian order. Reversed byte by byte, it
        // reads 01 00 00 00 00 00 00 81.
        assertEquals("0100000000000081",
                MyWasmTypeEncoder.encode(new Uint64(BigInteger.ONE.shiftLeft(63).setBit(0).setBit(56))));
        // The length 200 goes first, in 7-bit groups with the low group first. Since 200 = 72 +
        // 1·128, 0x48 with the continuation bit gives c8, then 01 follows. Each 'f' is then the
        // byte 0x66.
        assertEquals("c801" + repeat('6', 400),
                MyWasmTypeEncoder.encode(new Utf8String(repeat('f', 200))));
    }

    /** A call's parameters, one after the other, decode back in order, lengths of 128 and more too. */
    @Test
    public void decodesWhatItEncodes() {
        String longText = repeat('x', 130);
        byte[] bytes = new byte[200];
        Arrays.fill(bytes, (byte) 0x5a);
        List<Uint32> numbers = new ArrayList<>();
        for (int i = 0; i < 130; i++) {
            // These are values counting down from 0xffffffff, all with the top bit set. There are
            // 130 of them, so the count passes 128.
            numbers.add(new Uint32(BigInteger.valueOf(0xffffffffL - i)));
        }
        List<Utf8String> texts = new ArrayList<>();
        for (int i = 0; i < 129; i++) {
            // There are 129 short texts, with the 130-character text at index 1, so one element's
            // own length also passes 128.
            texts.add(new Utf8String(i == 1 ? longText : "t" + i));
        }
        // 2^64 − 1 is the largest uint64.
        BigInteger bigU64 = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        List<Type> params = Arrays.<Type>asList(
                new Int64(BigInteger.valueOf(Long.MIN_VALUE)),
                new Int32(BigInteger.ZERO),
                new Uint64(bigU64),
                new Bool(true),
                new Utf8String(longText),
                new DynamicBytes(bytes),
                new DynamicArray<>(numbers),
                new DynamicArray<>(texts));
        StringBuilder sb = new StringBuilder();
        for (Type p : params) {
            sb.append(MyWasmTypeEncoder.encode(p));
        }
        String in = sb.toString();

        int off = 0;
        assertEquals(BigInteger.valueOf(Long.MIN_VALUE), MyWasmTypeDecoder.decodeInt64(in, off).getValue());
        // Offsets count hex characters: 16 for an Int64, 8 for an Int32, 16 for a Uint64 and 2 for
        // a Bool.
        off += 16;
        assertEquals(BigInteger.ZERO, MyWasmTypeDecoder.decodeInt32(in, off).getValue());
        off += 8;
        assertEquals(bigU64, MyWasmTypeDecoder.decodeUint64(in, off).getValue());
        off += 16;
        assertTrue(MyWasmTypeDecoder.decodeBool(in, off).getValue());
        off += 2;
        assertEquals(longText, MyWasmTypeDecoder.decodeUtf8String(in, off).getValue());
        // A variable-length item advances the offset by the length of the slice that getDataOffset
        // cuts for it.
        off += MyWasmTypeDecoder.getDataOffset(in, off, Utf8String.class).getCutString().length();
        assertArrayEquals(bytes, MyWasmTypeDecoder.decodeDynamicBytes(in, off).getValue());
        off += MyWasmTypeDecoder.getDataOffset(in, off, DynamicBytes.class).getCutString().length();
        Type array = MyWasmTypeDecoder.decodeUintAndIntDynamicArray(in, off, Uint32.class);
        assertEquals(numbers, array.getValue());
        // Arrays work the same way, through getDataArrayOffset with the element class.
        off += MyWasmTypeDecoder.getDataArrayOffset(in, off, Uint32.class).getCutString().length();
        // the method is typed by the element class but returns the array
        Type strings = MyWasmTypeDecoder.decodeDynamicArrayForDynamicItemLength(in, off, (Class) Utf8String.class);
        assertEquals(texts, strings.getValue());
    }
}
