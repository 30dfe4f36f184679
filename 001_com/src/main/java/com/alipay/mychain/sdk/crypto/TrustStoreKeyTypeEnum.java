package com.alipay.mychain.sdk.crypto;

/**
 * Trust store formats; each value is the store type name.
 */
public enum TrustStoreKeyTypeEnum {

    JKS("jks");

    private String value;

    TrustStoreKeyTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Getter method for property <tt>value</tt>.
     *
     * @return property value of value
     */
    public String getValue() {
        return value;
    }
}
