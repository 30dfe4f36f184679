/*
 * Event body pairing a new-block event key with a block height. marshal writes the key's own
 * marshalled bytes through VarEncoding.encodeByteArray and then the height as an unsigned long.
 * unmarshal reads the two fields back in that same order, so both methods must change together.
 */
package com.alipay.mychain.gl.biz.common.body;

import com.alipay.mychain.gl.biz.common.body.content.request.NewBlockEventKey;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class NewBlockEventBody implements EventBody<NewBlockEventKey> {
    private NewBlockEventKey key;
    private long height;

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // key must be set before marshal, since its own marshal is called here.
        VarEncoding.encodeByteArray(os, key.marshal());
        VarEncoding.encodeUnsignedLong(os, height);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        // Each unmarshal builds a fresh key, replacing any earlier one, and lets it decode itself
        // from the nested byte array.
        key = new NewBlockEventKey();
        key.unmarshal(VarEncoding.decodeByteArray(is));

        // Height comes after the key, matching the write order in marshal.
        height = VarEncoding.decodeUnsignedLong(is);
    }

    @Override
    public NewBlockEventKey getKey() {
        return key;
    }

    public void setKey(NewBlockEventKey key) {
        this.key = key;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "NewBlockEventBody{" +
                "key=" + key +
                ", height=" + height +
                '}';
    }
}
