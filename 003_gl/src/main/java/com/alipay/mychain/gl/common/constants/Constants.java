/*
 * Shared protocol and size constants; the byte sizes multiply up from 1024, so BYTES_PER_GB is
 * 1024 * 1024 * 1024 = 1073741824.
 */
package com.alipay.mychain.gl.common.constants;

public interface Constants {

    /** transaction version base value. */
    int CURRENT_TX_VERSION = 1;

    String NANO_SECOND = "ns";
    String MILLI_SECOND = "ms";
    
    // file capacity related constants
    long BYTES_PER_KB = 1024L;
    long KB_PER_MB = 1024L;
    long MB_PER_GB = 1024L;
    long BYTES_PER_MB = BYTES_PER_KB * KB_PER_MB;
    long BYTES_PER_GB = BYTES_PER_MB * MB_PER_GB;

}
