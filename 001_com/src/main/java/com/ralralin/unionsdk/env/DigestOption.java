/*
 * Holds the digest algorithm setting, which is SHA256 until a caller replaces it through the
 * setter.
 */
package com.ralralin.unionsdk.env;

public class DigestOption {

    private HashTypeEnum defaultDigestType = HashTypeEnum.SHA256;

    public HashTypeEnum getDefaultDigestType() {
        return defaultDigestType;
    }

    public void setDefaultDigestType(HashTypeEnum defaultDigestType) {
        this.defaultDigestType = defaultDigestType;
    }
}
