/*
 * Holds the outcome of cutting one value off a hex-encoded input: the count read from a LEB128
 * prefix (zero when there is none), the payload hex that follows it, and the whole consumed span.
 * Callers add the span's length to their offset.
 */
package com.alipay.mychain.sdk.tools.codec.contract.wasm;

/**
 * ABI Operation module.<br>
 */

public class DecodeNext {
    int headerLength = 0;
    String remainData;
    String cutString  = "";

    public String getRemainData() {
        return remainData;
    }

    public void setRemainData(String remainData) {
        this.remainData = remainData;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    public DecodeNext(int headerLength, String remainData) {
        this.headerLength = headerLength;
        this.remainData = remainData;
    }

    public String getCutString() {
        return cutString;
    }

    public void setCutString(String cutString) {
        this.cutString = cutString;
    }

    public DecodeNext(){}

}
