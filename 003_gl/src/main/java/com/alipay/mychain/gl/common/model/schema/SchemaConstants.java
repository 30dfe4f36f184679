package com.alipay.mychain.gl.common.model.schema;

/**
 * Header bytes for serialised schema data. The first byte marks schema data and the second selects
 * the table layout.
 */
public class SchemaConstants {
    /**
     * mychain 区块schema data 魔数0x80
     */
    public static final byte MAGIC_NUM = (byte) 0x80;

    /**
     * mychain 区块 table schema type 0x01
     */
    public static final byte TABLE_SCHEMA = (byte) 0x01;

    /**
     * mychain multi type 区块 table schema type 0x02
     */
    public static final byte MULTI_TYPE_TABLE_SCHEMA = (byte) 0x02;
}
