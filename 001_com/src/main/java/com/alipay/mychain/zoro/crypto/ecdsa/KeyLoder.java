package com.alipay.mychain.zoro.crypto.ecdsa;

import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyLoder {

    private static final Logger logger = Logger.getLogger(KeyLoder.class.getName());
    
    
    /**
     * 130 hex characters means 64 key bytes plus a leading 00 byte. Only the 128 characters of the
     * 64 key bytes are returned.
     */
    public static String convertPublicKeyToFixedHexString(BigInteger key) throws Exception {
        return convertToFixedHexString(key, 130, 128);
    }

    public static String convertPrivateKeyToFixedHexString(BigInteger key) throws Exception {
        return convertToFixedHexString(key, 66, 64);
    }

    /**
     * convert biginteger to fixed length hex string
     * 
     * @param key
     *            target key
     * @param totalLength
     *            hex length including a leading "00" byte
     * @param expectedLength
     *            length of the resulting hex string
     * @return String format
     * @throws Exception
     *             if the conversion fails
     */
    public static String convertToFixedHexString(BigInteger key, int totalLength, int expectedLength) throws Exception {
        try {
            byte zero = '0';

            // A null key returns null rather than throwing.
            if (key == null) {
                return null;
            }

            // toByteArray is two's complement, so a value with its top bit set gains a 00 byte.
            // For example, a 32-byte private key with a high first bit gives 66 hex characters,
            // and the first branch strips them to 64.
            String hexString = ByteUtils.toHexString(key.toByteArray());
            byte[] src = hexString.getBytes();

            byte[] dest = new byte[expectedLength];

            // check the src byte format
            if (src.length == totalLength) {
                // key is "00...", strip the leading zero byte
                if (src[0] == zero && src[1] == zero) {
                    System.arraycopy(src, 2, dest, 0, expectedLength);
                }
            } else if (src.length > expectedLength) {
                // longer than expected, keep the leading part
                System.arraycopy(src, 0, dest, 0, expectedLength);
            } else {
                // shorter than expected, left-pad with '0'
                for (int i = 0; i < expectedLength - src.length; i++) {
                    // For example, a 62-character hex string gets two '0' characters in front to
                    // reach 64.
                    dest[i] = zero;
                }
                System.arraycopy(src, 0, dest, expectedLength - src.length, src.length);
            }

            return new String(dest);
        } catch (Exception e) {
            // Every failure is logged, then rethrown wrapped with the original as its cause.
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new Exception("failed to fix hex string", e);
        }
    }
}
