package com.alipay.mychain.sdk.tools.utils;

import com.alipay.mychain.sdk.domain.status.VMTypeEnum;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.Random;

/**
 * Helpers of the transaction builders: nonces and the data of a contract deployment.
 */
public class Utils {

    /**
     * A non-negative random number seeded from seed and the clock, used as a nonce.
     */
    public static BigInteger randomize(int seed) {
        // The seed fills the high 32 bits and the clock is mixed in, so equal seeds still give
        // different values across calls.
        Random random = new Random(((long) seed << 32) ^ System.nanoTime());
        // The sign bit is cleared, so the value is in 0 to 2^63 - 1.
        return BigInteger.valueOf(random.nextLong() & Long.MAX_VALUE);
    }

    /**
     * [vmType, code, parameters]; null code or parameters encode as empty elements.
     */
    public static byte[] encodeVMTypeWithPara(VMTypeEnum vmType, byte[] code, byte[] parameters) {
        // The field order is fixed: vmType, code, parameters.
        return RLP.encodeList(RLP.encodeInt(vmType.getValue()), RLP.encodeElement(code),
            RLP.encodeElement(parameters));
    }

    /**
     * The data of a deployment: [vmTypeWithPara, parameters].
     */
    public static byte[] encodeDeployData(byte[] vmTypeWithPara, byte[] parameters) {
        return RLP.encodeList(vmTypeWithPara, RLP.encodeElement(parameters));
    }
}
