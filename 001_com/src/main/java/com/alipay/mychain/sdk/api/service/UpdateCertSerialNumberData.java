/*
 * Wraps a list of certificate serial numbers as task data. toRlp writes each number as one element
 * in list order, and fromRlp rebuilds a fresh list from the elements in the same order.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.util.ArrayList;
import java.util.List;

/**
 * Task data listing certificate serial numbers: encoded as [serialNumber...].
 */
public class UpdateCertSerialNumberData extends MychainObject {

    private List<byte[]> serialNumbers;

    /**
     * The list is stored by reference and is not copied.
     */
    public UpdateCertSerialNumberData(List<byte[]> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public List<byte[]> getSerialNumbers() {
        return serialNumbers;
    }

    @Override
    public byte[] toRlp() {
        List<byte[]> items = new ArrayList<>();
        // An empty list encodes as an empty RLP list. A null list throws NullPointerException when
        // the loop starts.
        for (byte[] serialNumber : serialNumbers) {
            items.add(Rlp.encodeElement(serialNumber));
        }
        return Rlp.encodeList(items);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Replaces the current list instead of appending to it, so reading the same object twice
        // does not duplicate entries.
        this.serialNumbers = new ArrayList<>();
        for (RlpElement element : rlpList) {
            this.serialNumbers.add(element.getRlpData());
        }
    }
}
