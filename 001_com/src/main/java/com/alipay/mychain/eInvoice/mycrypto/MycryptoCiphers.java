/*
 * Wraps the native SM3 hash, SM3 key derivation and SM4-CBC encrypt-with-MAC and decrypt-with-MAC
 * calls, allocating the buffers the native side writes into and turning any status other than
 * SUCCESS into IllegalStateException. Encryption output is a 16-byte IV followed by the
 * ciphertext, and decryption expects that same layout, so the two are used as a pair.
 */
package com.alipay.mychain.eInvoice.mycrypto;

/* Mycrypto package's JNI wrapper
 * Each call checks the native status and throws IllegalStateException
 * when it is not SUCCESS.
 */
public class MycryptoCiphers{
	
    // =================== sm3 ===================
    public static byte[] sm3Hash(byte[] inbuf){
        // SM3 digests are 32 bytes.
        byte[] md = new byte[32];
        int ret = LoadNativeMyCrypto.sm3HashNative(md, inbuf, inbuf.length);
        MyCryptoStatus status = MyCryptoStatus.getStatusByCode(ret);
        MyCryptoStatus.checkState(status == MyCryptoStatus.SUCCESS, "invalid MyCryptoStatus: " + status);
        return md;
    }
    
    public static byte[] sm3KDF(byte[] inbuf, int outbufLen){
        byte[] outbuf = new byte[outbufLen];
        int ret = LoadNativeMyCrypto.sm3KDFNative(outbuf, outbufLen, inbuf, inbuf.length);
        MyCryptoStatus status = MyCryptoStatus.getStatusByCode(ret);
        MyCryptoStatus.checkState(status == MyCryptoStatus.SUCCESS, "invalid MyCryptoStatus: " + status);
        return outbuf;
    }

    // ================== sm4 ===================
    private static int getSm4CbcEncCiphertextLen(int pLen){
    	// (pLen / 16 + 2) blocks of 16 bytes
        return ((pLen >> 4) + 2) << 4;
    }
    
    // enc + mac
    public static byte[] sm4CbcEncryptWithMac(byte[] encKey, byte[] macKey, byte[] plaintext){
        // IV(random)+ciphertext
        int[] ciphertextLen = new int[1];
        // The buffer holds the plaintext's whole blocks plus two extra blocks: 20 bytes give
        // (1+2)*16 = 48, an empty plaintext gives 32.
        ciphertextLen[0] = getSm4CbcEncCiphertextLen(plaintext.length);
        byte[] ciphertextBuffer = new byte[ciphertextLen[0]];
        // A fresh random IV per call, taken from GenerateRandomStream.
        byte[] iv = GenerateRandomStream.getBytes(16);
        // ciphertextLen is a one-element array so the native call can hand back a length; the copy
        // below uses the value left there after the call.
        int ret = LoadNativeMyCrypto.sm4CbcEncryptWithMacNative(encKey, macKey, iv, plaintext, plaintext.length, ciphertextBuffer, ciphertextLen);
        MyCryptoStatus status = MyCryptoStatus.getStatusByCode(ret);
        MyCryptoStatus.checkState(status == MyCryptoStatus.SUCCESS, "invalid MyCryptoStatus: " + status);
        // Prepending the IV lets sm4CbcDecryptWithMac recover it from the first 16 bytes.
        byte[] ciphertext = new byte[ciphertextLen[0] + 16];
        System.arraycopy(iv,0,ciphertext,0,16);
        System.arraycopy(ciphertextBuffer,0,ciphertext,16,ciphertextLen[0]);
        return ciphertext;
    }
    
    // enc + mac
    public static byte[] sm4CbcEncryptWithMac(byte[] encKey, byte[] macKey, byte[] iv, byte[] plaintext){
        // IV+ciphertext
        int[] ciphertextLen = new int[1];
        // Same as above, but the caller chooses the IV; only its first 16 bytes are copied into
        // the output.
        ciphertextLen[0] = getSm4CbcEncCiphertextLen(plaintext.length);
        byte[] ciphertextBuffer = new byte[ciphertextLen[0]];
        int ret = LoadNativeMyCrypto.sm4CbcEncryptWithMacNative(encKey, macKey, iv, plaintext, plaintext.length, ciphertextBuffer, ciphertextLen);
        MyCryptoStatus status = MyCryptoStatus.getStatusByCode(ret);
        MyCryptoStatus.checkState(status == MyCryptoStatus.SUCCESS, "invalid MyCryptoStatus: " + status);
        byte[] ciphertext = new byte[ciphertextLen[0] + 16];
        System.arraycopy(iv,0,ciphertext,0,16);
        System.arraycopy(ciphertextBuffer,0,ciphertext,16,ciphertextLen[0]);
        return ciphertext;
    }
    
    // dec + mac_check
    public static byte[] sm4CbcDecryptWithMac(byte[] encKey, byte[] macKey, byte[] ciphertext){
        // IV+ciphertext
        MyCryptoStatus.checkState(ciphertext.length >= 16 + 32, "invalid MyCryptoStatus: " + MyCryptoStatus.getStatusByCode(-16385));
        // The length check above demands 16 IV bytes plus at least 32 bytes of body.
        byte[] iv = new byte[16];
        byte[] ciphertextBuffer = new byte[ciphertext.length - 16];
        System.arraycopy(ciphertext,0,iv,0,16);
        System.arraycopy(ciphertext,16,ciphertextBuffer,0,ciphertext.length - 16);
        int[] plaintextBufferLen = new int[1];
        // The body length bounds the output buffer; the value left in plaintextBufferLen after the
        // native call sets the size of the result.
        plaintextBufferLen[0] = ciphertext.length - 16;
        byte[] plaintextBuffer = new byte[plaintextBufferLen[0]];
        int ret = LoadNativeMyCrypto.sm4CbcDecryptWithMacNative(encKey, macKey, iv, ciphertextBuffer, ciphertextBuffer.length, plaintextBuffer, plaintextBufferLen);
        MyCryptoStatus status = MyCryptoStatus.getStatusByCode(ret);
        MyCryptoStatus.checkState(status == MyCryptoStatus.SUCCESS, "invalid MyCryptoStatus: " + status);
        // Trims the buffer to the reported length, dropping unused tail bytes.
        byte[] plaintext = new byte[plaintextBufferLen[0]];
        System.arraycopy(plaintextBuffer, 0, plaintext, 0, plaintextBufferLen[0]);
        return plaintext;
    }

}
