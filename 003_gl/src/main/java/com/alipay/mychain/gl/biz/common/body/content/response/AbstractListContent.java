/*
 * Generic list of serializable elements, each of which converts to a plain object of type P.
 * marshal writes the element count and then each element's bytes as a byte array. unmarshal reads
 * the count, creates each element reflectively from cls and fills it from its own byte array.
 * toPojo maps every element to its plain form, keeping list order.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.codec.ByteSerializePojo;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListContent<P, E extends ByteSerializePojo<P>> implements ByteSerializePojo<List<P>> {
    private List<E> list;
    /**
     * Used by unmarshal to create elements, since E is erased at runtime; the class needs an
     * accessible no-argument constructor.
     */
    private Class<E> cls;

    public AbstractListContent(Class<E> cls) {
        this.cls = cls;
    }

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // list has no default, so it must be set before marshal.
        VarEncoding.encodeUnsignedInt(os, list.size());

        for (E e : list) {
            byte[] bytes = e.marshal();
            VarEncoding.encodeByteArray(os, bytes);
        }
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        int size = VarEncoding.decodeUnsignedInt(is);

        // Capacity is capped at the remaining byte count, so a decoded size of 1000000 with 50
        // bytes left reserves only 50 slots.
        list = new ArrayList<>(Math.min(size, is.available()));

        for (int i = 0; i < size; ++i) {
            try {
                E e = cls.newInstance();
                e.unmarshal(VarEncoding.decodeByteArray(is));
                list.add(e);
            } catch (Exception e) {
                // Reflective and decoding failures both become this exception without the cause,
                // and elements already read stay in list.
                throw new IllegalStateException("list content unmarshal failed");
            }
        }
    }

    @Override
    public List<P> toPojo() {
        List<P> listPojo = new ArrayList<>();
        for (E e : list) {
            listPojo.add(e.toPojo());
        }
        return listPojo;
    }


    public List<E> getList() {
        return list;
    }

    public void setList(List<E> list) {
        this.list = list;
    }
}
