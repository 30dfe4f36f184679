package com.alipay.mychain.gl.common.model.schema.types;

/**
 * @className: ColumnData
 * @description: ColumnData for Table
 */
public interface ColumnData<T> {
    T getValue();

    // equal to value data's encoding
    // faster than marshal feature
    byte[] getRawValue();

    /**
     * The type byte is written first by DataCodec.marshal and selects how the value bytes are read
     * back.
     */
    byte getType();
}
