/*
 * Holds one non-null column value with its type code, and computes its DataCodec encoding on first
 * use, caching it for later getRawValue calls.
 */
package com.alipay.mychain.gl.common.model.schema.types;

public class ColumnDataImpl<T> implements ColumnData<T> {
    private final T value;
    private final byte type;
    private volatile byte[] rawValue;

    public ColumnDataImpl(T value, byte type) {
        if (value == null) {
            throw new NullPointerException("ColumnData.value can't be null");
        }
        this.value = value;
        this.type = type;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public byte[] getRawValue() {
        // Double-checked locking on the volatile field means concurrent callers marshal once, and
        // the volatile write publishes the finished array to other threads.
        if (this.rawValue == null) {
            synchronized (this) {
                if (this.rawValue == null) {
                    this.rawValue = DataCodec.marshal(this);
                }
            }
        }
        return this.rawValue;
    }

    @Override
    public byte getType() {
        return this.type;
    }

}
