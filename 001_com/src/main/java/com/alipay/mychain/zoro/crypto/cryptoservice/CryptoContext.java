/*
 * Holds process-wide static slots for a crypto service provider and a key management provider,
 * shared by every caller in the JVM. CryptoService.getInstance reads the crypto slot each time it
 * runs and falls back to CryptoServiceDefault when the slot is empty. A provider should therefore
 * be registered before the instances that should use it are created.
 */
package com.alipay.mychain.zoro.crypto.cryptoservice;

import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.keymanagement.KeyManagementSpi;

/**
 * CryptoContext.
 */
public class CryptoContext {

    private static CryptoServiceSpi      cryptoServiceSpi;

    private static KeyManagementSpi      keyManagementSpi;

    private static CryptoContext instance = new CryptoContext();

    private CryptoContext(){

    }

    public static CryptoContext getInstance() {
        return instance;
    }
    
    
    /**
     * Synchronized on the class so two concurrent first calls cannot both see an empty slot. Once
     * set, the slot only changes after being cleared: set(a) then set(b) throws, while set(a),
     * set(null), set(b) leaves b in place.
     */
    public synchronized static void setCryptoServiceSpi(CryptoServiceSpi sp) throws CryptoException {
        if (null == sp) {
            cryptoServiceSpi = null;
        }
        else if (null == cryptoServiceSpi) {
            cryptoServiceSpi = sp;
        } else {
           throw new CryptoException("Crypto Service Spi must be initialized only once!");
        }
    }

    public static CryptoServiceSpi getCryptoServiceSpi() {
        return cryptoServiceSpi;
    }

    public synchronized static void setKeyManagementSpi(KeyManagementSpi sp) throws CryptoException {
        if (null == sp) {
            keyManagementSpi = null;
        }
        else if (null == keyManagementSpi) {
            keyManagementSpi = sp;
        } else {
           throw new CryptoException("Key Management Spi must be initialized only once!");
        }
    }
    
    public static KeyManagementSpi getKeyManagementSpi() {
        return keyManagementSpi;
    }
}
