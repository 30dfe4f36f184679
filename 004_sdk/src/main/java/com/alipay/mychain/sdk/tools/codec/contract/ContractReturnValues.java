/*
 * Reads values from a contract's hex return data one at a time. The constructor strips any 0x
 * prefix. Each getter decodes a value with MyTypeDecoder at the current offset, then advances the
 * offset by 64 hex characters, one 32-byte slot. Getters must therefore be called in the order of
 * the function's return values. For example, the third call reads at offset 128. Nothing resets
 * the offset, so reading the data again needs a new instance.
 */
package com.alipay.mychain.sdk.tools.codec.contract;

import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.tools.codec.contract.abi.MyTypeDecoder;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.generated.Bytes32;
import org.web3j.abi.datatypes.Int;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Uint;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ContractReturnValues {

  private static final int MAX_N = 32;
  private static final int MIN_N = 1;

  /**
   * Hex text of the return data. When set by the constructor it has no 0x prefix.
   */
  private String rawOutput;
  private int index = 0;
  // position in rawOutput in hex chars; each 32-byte slot is 64 hex chars
  private int offset = 0;

  public ContractReturnValues() {

  }

  public ContractReturnValues(String output) {
    this.rawOutput = Numeric.cleanHexPrefix(output);
  }

  public BigInteger getInt() {
    // Decodes the slot at offset as a signed integer. From offset 0 it reads hex characters 0 to
    // 63 and leaves offset at 64.
    Type value = MyTypeDecoder.decodeInt(rawOutput, offset);
    BigInteger result = (BigInteger) value.getValue();
    offset += 64;
    return result;
  }

  public BigInteger getUint() {
    Type value = MyTypeDecoder.decodeUint(rawOutput, offset);
    BigInteger result = (BigInteger) value.getValue();
    offset += 64;
    return result;
  }

  public boolean getBoolean() {
    // The decoded value is unboxed, so the getter returns a primitive.
    Type value = MyTypeDecoder.decodeBool(rawOutput, offset);
    boolean result = (Boolean) value.getValue();
    offset += 64;
    return result;
  }

  public Identity getIdentity() {
    // The 32 bytes at the current slot become the value of a new Identity.
    Type value = MyTypeDecoder.decodeBytes32(rawOutput, offset);
    byte[] result = (byte[]) value.getValue();
    Identity identity = new Identity(result);
    offset += 64;
    return identity;
  }


  /**
   * Like every getter here, this advances by exactly one slot, whatever the string's length.
   */
  public String getString() {
    Type value = MyTypeDecoder.decodeUtf8String(rawOutput, offset);
    String result = (String) value.getValue();
    offset += 64;
    return result;
  }

  public byte[] getBytes() {
    Type value = MyTypeDecoder.decodeDynamicBytes(rawOutput, offset);
    byte[] result = (byte[]) value.getValue();
    offset += 64;
    return result;
  }

  public byte[] getBytes32() {
    Type value = MyTypeDecoder.decodeBytes32(rawOutput, offset);
    byte[] result = (byte[]) value.getValue();
    offset += 64;
    return result;
  }

  @Deprecated
  public byte[] getBytesN(int n) {
    if (n != 32) {
      throw new IllegalArgumentException(" n must be 32");
    }

    Type value = MyTypeDecoder.decodeBytes32(rawOutput, offset);
    byte[] result = (byte[]) value.getValue();
    offset += 64;
    return result;
  }

  public List<byte[]> getBytes32DynamicArray() {
    // Decodes with decodeStaticArray32, then unwraps each Bytes32 into a plain byte array in the
    // same order.
    Type value = MyTypeDecoder.decodeStaticArray32(rawOutput, offset);
    List<Bytes32> values = (List) value.getValue();
    List<byte[]> bytes32Array = new ArrayList<>();

    for (Bytes32 val : values) {
      bytes32Array.add(val.getValue());
    }
    offset += 64;
    return bytes32Array;
  }

  public List<BigInteger> getIntDynamicArray() {
    // Unwraps each decoded Int element into its BigInteger, keeping element order.
    Type value = MyTypeDecoder.decodeIntDynamicArray(rawOutput, offset);
    List<Int> values = (List) value.getValue();
    List<BigInteger> bigs = new ArrayList<>();

    for (Int val : values) {
      bigs.add(val.getValue());
    }
    offset += 64;
    return bigs;
  }

  public List<BigInteger> getUintDynamicArray() {
    // Unwraps each decoded Uint element into its BigInteger, keeping element order.
    Type value = MyTypeDecoder.decodeUintDynamicArray(rawOutput, offset);
    List<Uint> values = (List) value.getValue();
    List<BigInteger> bigs = new ArrayList<>();

    for (Uint val : values) {
      bigs.add(val.getValue());
    }
    offset += 64;
    return bigs;
  }

  public List<Boolean> getBooleanDynamicArray() {
    // Unwraps each decoded Bool element into a Boolean, keeping element order.
    Type value = MyTypeDecoder.decodeBoolDynamicArray(rawOutput, offset);
    List<Bool> values = (List) value.getValue();
    List<Boolean> bigs = new ArrayList<>();

    for (Bool val : values) {
      bigs.add(val.getValue());
    }
    offset += 64;
    return bigs;
  }

  public String getRawOutput() {
    return rawOutput;
  }

  /**
   * Unlike the constructor, this stores the value as given without stripping a 0x prefix, and it
   * leaves offset where it is.
   */
  public void setRawOutput(String rawOutput) {
    this.rawOutput = rawOutput;
  }

}
