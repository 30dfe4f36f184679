package com.alipay.mychain.eInvoice.mycrypto;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LoadNativeMyCrypto loads the embedded rdrand & mycrypto native library and
 * exposes its JNI calls. When the library cannot be loaded or is not
 * supported, random bytes are taken from a SecureRandom instead.
 * 
 * The native library is loaded from the embedded jar with the platform name
 * derived from the constant LIB_NAME via System.mapLibraryName(String).
 */
public final class LoadNativeMyCrypto {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LoadNativeMyCrypto.class);

    /**
     * The native library name, which is mapped to the platform name via the
     * System.mapLibraryName(String) call. It is initially set to mycrypto_jni;
     * on Windows it is changed to libmycrypto_jni.
     */
    private static String LIB_NAME = "mycrypto_jni";
    
    /**
     * When <tt>true</tt>, the native library was loaded and is supported, and
     * random bytes are taken from it; otherwise SecureRandom is used.
     */
    private static boolean LOADED = false;
	private static SecureRandom secureRandom;
    
    static {
		try{
		    // If either step throws, the error is only logged. A failure in the SecureRandom
		    // lookup leaves secureRandom null, so the fallback path in nextBytes would then fail.
		    LOADED = loadNativeLibrary();
			secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
		}catch(Exception e){
			LOGGER.error(e.toString(),e);
		}
    }
    
    private LoadNativeMyCrypto() {
    }
    
    /**
     * Returns the value of the loaded field, indicating if the native support
     * exists and is loaded.
     * 
     * @return <tt>true</tt> when the native library was loaded, otherwise
     * <tt>false</tt>.
     */
    public static boolean isNative() {
        return LOADED;
    }
    
    /**
     * Loads the native library from the jar and checks that it is supported.
     * Exceptions raised while loading are logged.
     * 
     * @return <tt>true</tt> when loaded and supported, otherwise <tt>false</tt>
     * or the current LOADED value when an exception was raised.
     */
    private static boolean loadNativeLibrary(){
        // The lock keeps the library from being loaded twice when this method races with itself.
        synchronized (LoadNativeMyCrypto.class) {
            // Return immediately when loaded
            if (LOADED) {
                // Library was previously loaded
                return LOADED;
            }
            try {
                String os = System.getProperty("os.name").toLowerCase();
                if (os.indexOf("windows") >= 0) {
                    // mapLibraryName adds no lib prefix on Windows, so add it here.
                    LIB_NAME = "libmycrypto_jni";
                }
                // Use the platform-safe name, and attempt to load it. 
                String libName = "/META-INF/native/" + System.mapLibraryName(LIB_NAME);
                // LOADED can be true here even though the support check below fails. The method
                // then returns false, and the static block overwrites LOADED with that result.
                LOADED = NativeUtils.loadLibraryFromJar(libName);
                if (!LOADED) {
                    return false;
                }
                // check that rdrand & mycrypto are supported
                if(LoadNativeMyCrypto.verify() != MyCryptoStatus.SUPPORTED)
                {
                	if(LOGGER.isInfoEnabled())
					{
						LOGGER.info("mycrypto not supported! Use SecureRandom");
					}
                	return false;
                }
                if(LOGGER.isInfoEnabled())
				{
					LOGGER.info("rdrand & mycrypto supported");
				}
                return true;
            } catch (Exception e) {
            	LOGGER.error(e.toString(),e);
            }
            // This point is reached only after an exception. Whatever load state was reached
            // before the exception is what gets returned.
            return LOADED;
        }
    }
    
    
    private static native int isRDRANDSupported();
    
    /**
     * Asks the native library whether the rdrand instruction is supported.
     * 
     * @return the status matching the native result code, or <tt>null</tt>
     * when the code is unknown.
     */
    public static MyCryptoStatus verify() {
    	// A code with no matching status gives null.
    	int result = isRDRANDSupported();
        return MyCryptoStatus.getStatusByCode(result);
    }
    
    public static native int nextBytesNative(byte[] bytes, int len);
    
    /**
     * Fills the whole array. It uses the native source when LOADED is true, and SecureRandom
     * otherwise.
     */
    public static void nextBytes(byte[] bytes) {
    	if(LOADED){
    		int result = nextBytesNative(bytes,bytes.length);
    		MyCryptoStatus status = MyCryptoStatus.getStatusByCode(result);
    		// Any native code other than SUCCESS, including an unknown code that maps to null,
    		// throws.
    		MyCryptoStatus.checkState(status == MyCryptoStatus.SUCCESS, "invalid MyCryptoStatus:" + status);
    	}else{
    		secureRandom.nextBytes(bytes);
    	}
    }
    
    public static native int sm3HashNative(byte[] outbuf, byte[] inbuf, int inLen);
    
    public static native int sm3KDFNative(byte[] outbuf, int outbufLen, byte[] inbuf, int inLen);
    
    // mac + enc
    public static native int sm4CbcEncryptWithMacNative(byte[] encKey, byte[] macKey, byte[] iv, byte[] plaintext, int plaintextLen, byte[] ciphertext, int[] ciphertextLenByRef);
    
    // mac + dec
    public static native int sm4CbcDecryptWithMacNative(byte[] encKey, byte[] macKey, byte[] iv, byte[] ciphertext, int ciphertextLen, byte[] plaintext, int[] plaintextLenByRef);

}
