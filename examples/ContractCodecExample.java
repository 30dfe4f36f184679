/*
 * Builds ABI call data for store(string,int256,uint256[]) and then fakes a contract's answer by
 * encoding the same three values without a signature. ContractReturnValues reads that answer back
 * one value per getter call. The last part encodes an Int32 and a Utf8String with the WASM
 * encoder, joins the two encoded strings and decodes each one at its own offset.
 */
import com.alipay.mychain.sdk.tools.codec.contract.ContractParameters;
import com.alipay.mychain.sdk.tools.codec.contract.ContractReturnValues;
import com.alipay.mychain.sdk.tools.codec.contract.wasm.MyWasmTypeDecoder;
import com.alipay.mychain.sdk.tools.codec.contract.wasm.MyWasmTypeEncoder;

import java.math.BigInteger;
import java.util.Arrays;

import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Int32;

/**
 * Encodes a contract call's parameters, decodes return values in order, and does the same with the
 * WASM codec.
 */
public class ContractCodecExample {
    public static void main(String[] args) {
        // Giving the function signature makes this a call encoding. The parameterless constructor
        // below encodes only the values, which is the layout a return value has.
        ContractParameters call = new ContractParameters("store(string,int256,uint256[])")
                .addString("hello").addInt(BigInteger.valueOf(-7))
                .addUintArray(Arrays.asList(BigInteger.ONE, BigInteger.valueOf(2)));
        System.out.println("call data: " + call.getEncodedData());

        // a contract returning (string, int256, uint256[]) answers in the same layout
        String output = new ContractParameters().addString("hello").addInt(BigInteger.valueOf(-7))
                .addUintArray(Arrays.asList(BigInteger.ONE, BigInteger.valueOf(2))).getEncodedData();
        // Each getter reads the next value, so the calls must follow the encoding order: string,
        // then int, then uint array.
        ContractReturnValues values = new ContractReturnValues(output);
        System.out.println("returned: " + values.getString() + ", " + values.getInt() + ", "
                + values.getUintDynamicArray());

        // The two encodings are joined into one string, so each decoder gets an offset. Offset 0
        // is the Int32, and offset 8 is where the string part starts, just after the Int32's
        // encoding.
        String wasm = MyWasmTypeEncoder.encode(new Int32(BigInteger.valueOf(-7)))
                + MyWasmTypeEncoder.encode(new Utf8String("hello"));
        System.out.println("wasm parameters: " + wasm);
        System.out.println("wasm decoded: " + MyWasmTypeDecoder.decodeInt32(wasm, 0).getValue() + ", "
                + MyWasmTypeDecoder.decodeUtf8String(wasm, 8).getValue());
    }
}
