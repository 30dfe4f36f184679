/*
 * List of SimplifiedBlock entries, written as a count followed by each block's bytes as a byte
 * array and read back the same way. Unlike AbstractListContent, it builds each element with new
 * and starts with an empty list. Because of that, marshal works even before anything has been
 * added.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.entity.SimplifiedBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SimplifiedBlockListContent implements ByteSerialize {
    /**
     * Package-private and mutable: addSimplifiedBlock appends to this list, and unmarshal replaces
     * it entirely.
     */
    List<SimplifiedBlock> list = new ArrayList<>();

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        VarEncoding.encodeUnsignedInt(os, list.size());

        for (SimplifiedBlock e : list) {
            byte[] bytes = e.marshal();
            VarEncoding.encodeByteArray(os, bytes);
        }
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        int size = VarEncoding.decodeUnsignedInt(is);

        // Capacity is capped at the remaining bytes, so a decoded size of 500 with 20 bytes left
        // reserves 20 slots. The list still grows to its full size if every element decodes.
        list = new ArrayList<>(Math.min(size, is.available()));

        for (int i = 0; i < size; ++i) {
            try {
                SimplifiedBlock e = new SimplifiedBlock();
                e.unmarshal(VarEncoding.decodeByteArray(is));
                list.add(e);
            } catch (Exception e) {
                // Any decode failure drops the cause and leaves the partly filled list in place.
                throw new IllegalStateException("list content unmarshal failed");
            }
        }
    }

    public List<SimplifiedBlock> getList() {
        return list;
    }

    public void addSimplifiedBlock(SimplifiedBlock simplifiedBlock) {
        list.add(simplifiedBlock);
    }
}
