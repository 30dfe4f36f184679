/*
 * Checks the contract-call encoding of ContractParameters against a known result, and against
 * ContractReturnValues, which reads the same word layout back value by value. Values come back in
 * the order they were added, and each getter takes the next one.
 */
package com.alipay.mychain.sdk.tools.codec.contract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mychain.sdk.domain.account.Identity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ContractParametersTest {

    /**
     * Left-pads a hex string with zeros to 64 hex characters, one 32-byte word. A string of 64
     * characters or more is returned unchanged.
     */
    private static String word(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < 64; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /** The method id is Keccak-256 of the signature, followed by one 32-byte word per value. */
    @Test
    public void encodesCallWithMethodId() {
        ContractParameters parameters = new ContractParameters("baz(uint32,bool)")
                .addUint(BigInteger.valueOf(69)).addBool(true);
        // 69 is 0x45 and true is 1, and each takes a word of its own after the method id.
        String expected = "0xcdcd77c0" + word("45") + word("1");
        assertEquals(expected, parameters.getEncodedData());
        // Four id bytes plus two 32-byte words give 68 bytes.
        assertEquals(4 + 64, parameters.getEncodedBytes().length);
    }

    /**
     * Every type family encoded as parameters reads back in order as return values; ints as large
     * as int256 holds.
     */
    @Test
    public void returnValuesReadBackEveryFamily() {
        byte[] id = new byte[32];
        Arrays.fill(id, (byte) 0xab);
        byte[] other = new byte[32];
        other[31] = 7;
        // 2^255 − 1 is the largest int256 and is also used as a uint value.
        BigInteger big = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.ONE);
        // A large negative value, −2^254.
        BigInteger low = BigInteger.ONE.shiftLeft(254).negate();
        List<BigInteger> ints = Arrays.asList(BigInteger.valueOf(-3), BigInteger.TEN, low, big);
        List<BigInteger> uints = Arrays.asList(big, BigInteger.ZERO);
        // These are 44 bytes of UTF-8, more than one 32-byte word, so the data spans two words.
        byte[] bytes = "raw bytes longer than one word of thirty-two".getBytes(StandardCharsets.UTF_8);

        String output = new ContractParameters()
                .addInt(BigInteger.valueOf(-5))
                .addInt(low)
                .addInt(big)
                .addUint(big)
                .addBool(true)
                .addIdentity(new Identity(id))
                .addString("héllo")
                .addBytes(bytes)
                .addBytes32(other)
                .addBytes32Array(Arrays.asList(id, other))
                .addIntArray(ints)
                .addUintArray(uints)
                .addBooleanArray(Arrays.asList(false, true))
                .addIntArray(Collections.<BigInteger>emptyList())
                .getEncodedData();

        ContractReturnValues values = new ContractReturnValues("0x" + output);
        assertEquals(BigInteger.valueOf(-5), values.getInt());
        assertEquals(low, values.getInt());
        assertEquals(big, values.getInt());
        assertEquals(big, values.getUint());
        assertTrue(values.getBoolean());
        assertArrayEquals(id, values.getIdentity().getValue());
        assertEquals("héllo", values.getString());
        assertArrayEquals(bytes, values.getBytes());
        assertArrayEquals(other, values.getBytes32());
        List<byte[]> array32 = values.getBytes32DynamicArray();
        assertEquals(2, array32.size());
        assertArrayEquals(id, array32.get(0));
        assertArrayEquals(other, array32.get(1));
        assertEquals(ints, values.getIntDynamicArray());
        assertEquals(uints, values.getUintDynamicArray());
        List<Boolean> booleans = values.getBooleanDynamicArray();
        assertFalse(booleans.get(0));
        assertTrue(booleans.get(1));
        assertTrue(values.getIntDynamicArray().isEmpty());
    }
}
