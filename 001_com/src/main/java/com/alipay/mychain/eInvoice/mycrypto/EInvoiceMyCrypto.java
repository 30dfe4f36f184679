/*
 * Encrypts the fields of an electronic invoice under two 16-byte keys derived from the invoice
 * code, invoice number and a per-payer secret, and decrypts any single field again from the same
 * inputs. encEInvoice and decEInvoice build the key material in the same order with the same
 * choice of secret, so a field sealed with a payer id opens only when that payer id is passed
 * again, and otherwise the verify code is needed. Cipher, key derivation and hashing work is
 * handed to MycryptoCiphers; deduceEInvoiceIndex returns a 32-byte SM3 digest of its input.
 */
package com.alipay.mychain.eInvoice.mycrypto;

// this class provide methods for encrypt/decrypt EInvoice class
public class EInvoiceMyCrypto{

    public byte[] encVerifyCode;
    
    public byte[] encPayerId;
        
    public byte[] encPayerName;
    
    public byte[] encEInvoiceXML;
    
    public byte[] encURL;
    
    public static EInvoiceMyCrypto encEInvoice(byte[] encEInvoiceCode, byte[] encEinvoiceNum,
        byte[] verifyCode, byte[] encPayerId, byte[] encPayerName, byte[] encEInvoiceXML, byte[] encURL) {
        /**
         * verifyCode和payerID不能同时为空
         */
        boolean use_payerid = true;
        // The payer id, when present, is the secret mixed into the keys; otherwise the verify code
        // takes its place, and without either no key can be built.
        if (encPayerId != null) {
            use_payerid = true;
        } else if(verifyCode != null){
            use_payerid = false;
        } else {
            throw new IllegalStateException("invalid MyCryptoStatus: (enc)"
                + "Input verify code and payerID are both empty.");
        }
        
        
        // verifyCode is required here even when a payer id is given, because it is always
        // encrypted into encVerifyCode below.
        if(encEInvoiceCode == null || encEinvoiceNum == null || verifyCode == null 
            || encPayerName == null || encEInvoiceXML == null || encURL == null){
            throw new IllegalStateException("invalid MyCryptoStatus: (enc)"
                + "eInvoiceCode/eInvoiceNum/verifyCode/payerName/eInvoiceXML/URL should not be empty.");
        }

        // The leading byte is 0x01 for the encryption key and 0x02 for the MAC key, so the two
        // keys come from differing inputs although the rest of the material is the same.
        byte[] conststr1 = {01};
        byte[] conststr2 = {02};
        byte[] encKey;
        byte[] macKey;
        
        if (use_payerid == true) {
            // Layout is prefix byte, code, number, secret; e.g. a 12-byte code, 8-byte number and
            // 18-byte payer id give 1+12+8+18 = 39 bytes.
            encKey = new byte[encEInvoiceCode.length + encEinvoiceNum.length + encPayerId.length + 1];
            macKey = new byte[encEInvoiceCode.length + encEinvoiceNum.length + encPayerId.length + 1];
            encKey[0] = conststr1[0];
            macKey[0] = conststr2[0];
            System.arraycopy(encEInvoiceCode, 0, encKey, 1, encEInvoiceCode.length);
            System.arraycopy(encEinvoiceNum, 0, encKey, 1 + encEInvoiceCode.length, encEinvoiceNum.length);
            System.arraycopy(encPayerId, 0, encKey, 1 + encEInvoiceCode.length + encEinvoiceNum.length, encPayerId.length); 
            System.arraycopy(encEInvoiceCode, 0, macKey, 1, encEInvoiceCode.length);
            System.arraycopy(encEinvoiceNum, 0, macKey, 1 + encEInvoiceCode.length, encEinvoiceNum.length);
            System.arraycopy(encPayerId, 0, macKey, 1 + encEInvoiceCode.length + encEinvoiceNum.length, encPayerId.length);        
        } else {
            encKey = new byte[encEInvoiceCode.length + encEinvoiceNum.length + verifyCode.length + 1];
            macKey = new byte[encEInvoiceCode.length + encEinvoiceNum.length + verifyCode.length + 1];
            encKey[0] = conststr1[0];
            macKey[0] = conststr2[0];
            System.arraycopy(encEInvoiceCode, 0, encKey, 1, encEInvoiceCode.length);
            System.arraycopy(encEinvoiceNum, 0, encKey, 1 + encEInvoiceCode.length, encEinvoiceNum.length);
            System.arraycopy(verifyCode, 0, encKey, 1 + encEInvoiceCode.length + encEinvoiceNum.length, verifyCode.length); 
            System.arraycopy(encEInvoiceCode, 0, macKey, 1, encEInvoiceCode.length);
            System.arraycopy(encEinvoiceNum, 0, macKey, 1 + encEInvoiceCode.length, encEinvoiceNum.length);
            System.arraycopy(verifyCode, 0, macKey, 1 + encEInvoiceCode.length + encEinvoiceNum.length, verifyCode.length);
        }
        
        
        // The SM3 KDF maps material of any length to the 16 bytes used as the SM4 key.
        encKey = MycryptoCiphers.sm3KDF(encKey, 16);
        macKey = MycryptoCiphers.sm3KDF(macKey, 16);
        
        EInvoiceMyCrypto ret = new EInvoiceMyCrypto();
        // Each call draws its own random IV, so sealing the same field twice gives different
        // output; each result is the IV followed by the ciphertext.
        ret.encVerifyCode = MycryptoCiphers.sm4CbcEncryptWithMac(encKey, macKey, verifyCode);
        ret.encPayerName = MycryptoCiphers.sm4CbcEncryptWithMac(encKey, macKey, encPayerName);
        ret.encEInvoiceXML = MycryptoCiphers.sm4CbcEncryptWithMac(encKey, macKey, encEInvoiceXML);
        ret.encURL = MycryptoCiphers.sm4CbcEncryptWithMac(encKey, macKey, encURL);
        if (use_payerid == true) { 
            ret.encPayerId = MycryptoCiphers.sm4CbcEncryptWithMac(encKey, macKey, encPayerId); 
        } else {
            // Without a payer id nothing is stored for it, so callers reading encPayerId must
            // handle null.
            ret.encPayerId = null;
        }
        return ret;
    }
    
    public static byte[] decEInvoice(byte[] encEInvoiceCode, byte[] encEinvoiceNum, byte[] verifyCode, 
        byte[] encPayerid, byte[] ciphertext){
        
        byte[] secret = null;
        
        // Picks the secret with the same priority as encEInvoice; passing only a verify code where
        // encryption used a payer id gives different keys, and the native MAC check then fails
        // with IllegalStateException.
        if (encPayerid != null) {
            secret = encPayerid;
        } else if(verifyCode != null){
            secret = verifyCode;
        } else {
            throw new IllegalStateException("invalid MyCryptoStatus: (Dec)"
                + "Input verify code and payerID are both empty.");
        }
        
        if(encEInvoiceCode == null || encEinvoiceNum == null || ciphertext == null){
             throw new IllegalStateException("invalid MyCryptoStatus: (dec)"
                + "eInvoiceCode/eInvoiceNum/ciphertext should not be empty.");
        }
        byte[] conststr1 = {01};
        byte[] conststr2 = {02};
        byte[] encKey = new byte[encEInvoiceCode.length + encEinvoiceNum.length + secret.length + 1 ];
        byte[] macKey = new byte[encEInvoiceCode.length + encEinvoiceNum.length + secret.length + 1 ];
        encKey[0] = conststr1[0];
        macKey[0] = conststr2[0];
        System.arraycopy(encEInvoiceCode, 0, encKey, 1, encEInvoiceCode.length);
        System.arraycopy(encEinvoiceNum, 0, encKey, 1 + encEInvoiceCode.length, encEinvoiceNum.length);
        System.arraycopy(secret, 0, encKey, 1 + encEInvoiceCode.length + encEinvoiceNum.length, secret.length); 
        System.arraycopy(encEInvoiceCode, 0, macKey, 1, encEInvoiceCode.length);
        System.arraycopy(encEinvoiceNum, 0, macKey, 1 + encEInvoiceCode.length, encEinvoiceNum.length);
        System.arraycopy(secret, 0, macKey, 1 + encEInvoiceCode.length + encEinvoiceNum.length, secret.length); 
        encKey = MycryptoCiphers.sm3KDF(encKey, 16);
        macKey = MycryptoCiphers.sm3KDF(macKey, 16);
        
        // ciphertext is one field as returned by encEInvoice, IV included; the result is that
        // field's plaintext.
        return MycryptoCiphers.sm4CbcDecryptWithMac(encKey, macKey, ciphertext);
    
    }
    
    public static byte[] deduceEInvoiceIndex(byte[] input){
        if (input == null) {
            throw new IllegalStateException("invalid MyCryptoStatus: (ind)"
                + "input should not be empty.");
        }
 
        // The same input always gives the same 32-byte digest, with no key involved.
        return MycryptoCiphers.sm3Hash(input);
    }
     
    public byte[] getEncVerifyCode() {
        return encVerifyCode;
    }
    
    public byte[] getEncPayerId() {
        return encPayerId;
    }

    public byte[] getEncPayerName() {
        return encPayerName;
    }
    
    public byte[] getEncEInvoiceXML() {
        return encEInvoiceXML;
    }
    
    public byte[] getEncURL() {
        return encURL;
    }

}
