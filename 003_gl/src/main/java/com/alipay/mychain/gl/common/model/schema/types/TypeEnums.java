/*
 * Type codes written as the leading byte of each DataCodec encoding; changing a value alters how
 * existing encoded bytes decode.
 */
package com.alipay.mychain.gl.common.model.schema.types;

public class TypeEnums {
    public static final byte BYTE = 1;
    public static final byte BYTES = 2;
    public static final byte INT32 = 3;
    public static final byte INT64 = 4;
    public static final byte FLOAT32 = 5;
    public static final byte FLOAT64 = 6;
    public static final byte UTF8_STRING = 7;
}
