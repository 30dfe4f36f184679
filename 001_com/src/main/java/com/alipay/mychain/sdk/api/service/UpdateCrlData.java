package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Task data that is one byte string (a CRL, or local config text): encoded as that item.
 */
public class UpdateCrlData extends MychainObject {

    private byte[] data;

    public UpdateCrlData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public byte[] toRlp() {
        // A single element rather than a list, unlike the other task data; fromRlp reads item 0 of
        // the list it is given.
        return Rlp.encodeElement(data);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        this.data = rlpList.get(0).getRlpData();
    }
}
