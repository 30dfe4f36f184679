/*
 * Holds a pair of certificate pattern byte strings as task data and writes and reads them by
 * position.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Task data with the certificate CN and OU patterns: encoded as [cnRegex, ouRegex].
 */
public class CertRegex extends MychainObject {

    private byte[] cnRegex;

    private byte[] ouRegex;

    public CertRegex(byte[] cnRegex, byte[] ouRegex) {
        this.cnRegex = cnRegex;
        this.ouRegex = ouRegex;
    }

    public byte[] getCnRegex() {
        return cnRegex;
    }

    public byte[] getOuRegex() {
        return ouRegex;
    }

    @Override
    public byte[] toRlp() {
        // Neither field is checked for null. The order matters because fromRlp reads the two items
        // back by index.
        return Rlp.encodeList(Rlp.encodeElement(cnRegex), Rlp.encodeElement(ouRegex));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Needs at least two items in the list. Any items after index 1 are ignored.
        this.cnRegex = rlpList.get(0).getRlpData();
        this.ouRegex = rlpList.get(1).getRlpData();
    }
}
