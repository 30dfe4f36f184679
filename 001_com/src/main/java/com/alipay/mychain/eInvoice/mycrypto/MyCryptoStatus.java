package com.alipay.mychain.eInvoice.mycrypto;

/**
 * The possible status codes from the native library.
 */
public enum MyCryptoStatus {

    /**
     * Codes must stay unique, because getStatusByCode returns the first match.
     */
    SUCCESS(1,"Running successful."),
    NOT_READY(-1, "The rdrand call was unsuccessful, the hardware was not ready, and a random number was not returned."),
    SUPPORTED(-2, "The rdrand instruction is supported by the host hardware."),
    UNSUPPORTED(-3, "The rdrand instruction is unsupported by the host hardware."),
    UNKNOWN(-4, "Whether or not the hardware supports the rdrand instruction is unknown."),
    NOT_LOADED(-5, "The RdRand Java Utility Native Shared Library is not loaded."),
    // for SM3 calls
    SM3_LENGTH_ERROR(-6, "The input length of SM3 is not 32."),
    // for SM4 calls
    SM4_INPUT_ERROR(-7, "SM4 encryption and decryption input params error."),
    SM4_ERROR(-16384, "SM4 Enc/Dec error."),
    SM4_ERROR_INPUT_BUFFER_SIZE(-16385, "SM4 input buffer size error."),
    SM4_ERROR_OUTPUT_BUFFER_SIZE(-16386, "SM4 output buffer size error."),
    SM4_ERROR_PADDING_CHECK_FAIL(-16387, "SM4 padding check fail."),
    SM4_ERROR_MAC_CHECK_FAIL(-16388, "SM4 mac check fail.");
    
    /**
     * The integer-based return code from the native calls.
     */
    private final int code;
    /**
     * A human-readable string describing the status code.
     */
    private final String desc;
    
    private MyCryptoStatus(int status, String desc) {
        this.code = status;
        this.desc = desc;
    }
    
    /**
     * Returns the status code associated with the given integer-based value. 
     * Note that a null value is returned when the returned status code is not 
     * covered in this enumerator.
     * 
     * @param code the int value of the status code from a native call.
     * @return the associated MyCryptoStatus status code enum or <tt>null</tt> if 
     * not covered.
     */
    public static final MyCryptoStatus getStatusByCode(int code) {
    	// This does a linear scan. The enum is small, so no map is kept.
    	for(MyCryptoStatus status : MyCryptoStatus.values()){
    		if(status.getCode() == code){
    			return status;
    		}
    	}
    	return null;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return code;
    }

    /**
     * @return the desc
     */
    public final String getDesc() {
        return desc;
    }

    /**
     * String.valueOf lets a null message become the text "null" instead of throwing.
     */
    public static final void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
