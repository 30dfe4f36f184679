/*
 * Produces random byte arrays of a requested length from the source in LoadNativeMyCrypto,
 * expanding 64-byte seeds with SHAKE256 when more than 64 bytes are needed.
 */
package com.alipay.mychain.eInvoice.mycrypto;

import org.bouncycastle.crypto.digests.SHAKEDigest;

public class GenerateRandomStream {
    
    private static final int RANDOM_LEN = 64;
    private static final int MAX_RANDOM_LEN = 65536; 
    
    private static byte[] shake(byte[] input, int outputLength) {
        SHAKEDigest md1 = new SHAKEDigest(256);
        byte[] digest = new byte[outputLength];
        md1.update(input, 0, input.length);
        md1.doFinal(digest, 0, outputLength);

        return digest;
    }
    
    public static byte[] getBytes(int length) {
        int tmp_length = length;
        byte[] rn = null;
        byte[] ret_rn = new byte[length];
        
        do{
            // Up to 64 bytes are cut directly from one 64-byte draw; a length of 0 still draws
            // once and returns an empty array.
            if(tmp_length <= RANDOM_LEN){
                rn = new byte[RANDOM_LEN];
                LoadNativeMyCrypto.nextBytes(rn);
                System.arraycopy(rn, 0, ret_rn, length - tmp_length, tmp_length);
                
                tmp_length = 0;
            }else if(tmp_length > RANDOM_LEN && tmp_length <= MAX_RANDOM_LEN){
                // expand a random seed with SHAKE256
                byte[] rn_seed = new byte[RANDOM_LEN];
                LoadNativeMyCrypto.nextBytes(rn_seed);
                rn = shake(rn_seed, tmp_length);
                System.arraycopy(rn, 0, ret_rn, length - tmp_length, tmp_length);
                
                tmp_length = 0;
            }else{
                // Above 65536 bytes, output is filled in 65536-byte chunks from fresh seeds; e.g.
                // 150000 gives two full chunks, then 18928 bytes from the SHAKE branch at offset
                // 131072.
                byte[] rn_seed = new byte[RANDOM_LEN];
                LoadNativeMyCrypto.nextBytes(rn_seed);
                rn = shake(rn_seed, MAX_RANDOM_LEN);
                System.arraycopy(rn, 0, ret_rn, length - tmp_length, MAX_RANDOM_LEN);
                
                tmp_length -= MAX_RANDOM_LEN;
            }
        }while(tmp_length != 0);
        
        return ret_rn;
    }
}
