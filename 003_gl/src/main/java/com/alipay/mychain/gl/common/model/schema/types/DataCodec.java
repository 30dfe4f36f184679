/*
 * Converts column values to and from a tagged binary form: one type byte from TypeEnums, then a
 * payload whose layout depends on that type. marshal writes the tag and payload, while unmarshal
 * reads the tag and dispatches to the matching decoder, returning a ColumnDataImpl; warp picks the
 * tag from a value's Java class. Byte arrays and UTF-8 strings carry a VarEncoding unsigned length
 * prefix read through readPayload, and fixed-width numbers use big-endian ByteBuffer layout. The
 * overloads taking byte-array streams wrap the IOException-throwing versions in RuntimeException.
 */
package com.alipay.mychain.gl.common.model.schema.types;

import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class DataCodec {

    public static <T> ColumnData<T> unmarshal(InputStream input) throws IOException {
            T value = null;
            // At end of stream read() returns -1, which casts to byte -1; no type code matches it,
            // so the final branch throws.
            byte type = (byte)input.read();
            if(type == TypeEnums.BYTE) {
                value = (T) Byte.valueOf((byte)input.read());
            } else if (type == TypeEnums.BYTES || type == TypeEnums.UTF8_STRING) {
                // Both variable-length types share one layout, so the length prefix and payload
                // are read once and only the final conversion differs.
                int length = VarEncoding.decodeUnsignedInt(input);
                byte[] bytes = readPayload(input, length);
                if (type == TypeEnums.BYTES) {
                    value = (T) bytes;
                } else {
                    value = (T) new String(bytes, "UTF-8");
                }
            } else if (type == TypeEnums.INT32) {
                // Fixed-width values are read with one read call that must fill the whole buffer,
                // otherwise IllegalStateException; ByteBuffer defaults to big-endian, so bytes 00
                // 00 01 02 decode to 258.
                ByteBuffer bf = ByteBuffer.allocate(4);
                int read = input.read(bf.array());
                if (read != bf.array().length) {
                    throw new IllegalStateException(String.format("(DataCodec.unmarshal) read(%s) != length(%s)", read, bf.array().length));
                }
                value = (T) Integer.valueOf(bf.getInt());
            } else if (type == TypeEnums.INT64) {
                ByteBuffer bf = ByteBuffer.allocate(8);
                int read = input.read(bf.array());
                if (read != bf.array().length) {
                    throw new IllegalStateException(String.format("(DataCodec.unmarshal) read(%s) != length(%s)", read, bf.array().length));
                }
                value = (T) Long.valueOf(bf.getLong());
            } else if (type == TypeEnums.FLOAT32) {
                ByteBuffer bf = ByteBuffer.allocate(4);
                int read = input.read(bf.array());
                if (read != bf.array().length) {
                    throw new IllegalStateException(String.format("(DataCodec.unmarshal) read(%s) != length(%s)", read, bf.array().length));
                }
                value = (T) Float.valueOf(bf.getFloat());
            } else if (type == TypeEnums.FLOAT64) {
                ByteBuffer bf = ByteBuffer.allocate(8);
                int read = input.read(bf.array());
                if (read != bf.array().length) {
                    throw new IllegalStateException(String.format("(DataCodec.unmarshal) read(%s) != length(%s)", read, bf.array().length));
                }
                value = (T) Double.valueOf(bf.getDouble());
            } else {
                throw new IllegalStateException(String.format("(DataCodec.unmarshal) invalid type(%s)", type));
            }
            // The constructor rejects a null value, but every branch above either sets one or
            // throws.
            return new ColumnDataImpl<>(value, type);
    }

    /**
     * Reads exactly length bytes, looping because a single read may return fewer. For example,
     * length 20000 is read in calls of at most 8192 bytes, such as 8192, 8192 then 3616. A length
     * of 0 skips the loop and returns an empty array.
     */
    private static byte[] readPayload(InputStream input, int length) throws IOException {
        if (length < 0) {
            throw new IllegalStateException(String.format("(DataCodec.unmarshal) invalid length(%s)", length));
        }
        // the buffer grows with the bytes actually read rather than the declared length
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
            // The stream ended early; the size check below then throws instead of returning a
            // short payload.
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        if (out.size() != length) {
            throw new IllegalStateException(String.format("(DataCodec.unmarshal) read(%s) != length(%s)", out.size(), length));
        }
        return out.toByteArray();
    }

    /**
     * Converts the checked IOException to RuntimeException for callers holding an in-memory
     * stream.
     */
    public static <T> ColumnData<T> unmarshal(ByteArrayInputStream input) {
        try {
            return unmarshal((InputStream)input);
        } catch (IOException e) {
            throw new RuntimeException("(DataCodec.unmarshal) IOException", e);
        }
    }



    /**
     * The value must be the Java class matching the type byte (Byte, byte[], String, Integer,
     * Long, Float, Double), otherwise the cast throws ClassCastException after the type byte has
     * already been written.
     */
    public static <T> void marshal(ColumnData<T> data, OutputStream output) throws IOException {
        byte type = data.getType();
        output.write(type);
        T value = data.getValue();
        if (type == TypeEnums.BYTE) {
            output.write(((Byte)value).byteValue());
        } else if (type == TypeEnums.BYTES || type == TypeEnums.UTF8_STRING) {
            byte[] bytes;
            if (type == TypeEnums.BYTES) {
                bytes = (byte[])value;
            } else {
                bytes = ((String)value).getBytes(Charset.forName("UTF-8"));
            }
            // The prefix counts encoded bytes, not characters, so unmarshal can read the payload
            // without decoding first; the string "ab" gives length 2 and payload 61 62.
            byte[] len = VarEncoding.encodeUnsignedInt(bytes.length);
            output.write(len);
            output.write(bytes);
        } else if (type == TypeEnums.INT32) {
            // Big-endian fixed width, matching unmarshal; Integer 258 is written as 00 00 01 02.
            ByteBuffer bf = ByteBuffer.allocate(4);
            bf.putInt((Integer)value);
            output.write(bf.array());
        } else if (type == TypeEnums.INT64) {
            ByteBuffer bf = ByteBuffer.allocate(8);
            bf.putLong((Long)value);
            output.write(bf.array());
        } else if (type == TypeEnums.FLOAT32) {
            ByteBuffer bf = ByteBuffer.allocate(4);
            bf.putFloat((Float)value);
            output.write(bf.array());
        } else if (type == TypeEnums.FLOAT64) {
            ByteBuffer bf = ByteBuffer.allocate(8);
            bf.putDouble((Double)value);
            output.write(bf.array());
        } else {
            throw new IllegalStateException(String.format("(DataCodec.unmarshal) invalid type(%s)", type));
        }
    }

    public static <T> void marshal(ColumnData<T> data, ByteArrayOutputStream output) {
        try {
            marshal(data, (OutputStream)output);
        } catch (IOException e) {
            throw new RuntimeException("(DataCodec.marshal) IOException", e);
        }
    }

    /**
     * ColumnDataImpl.getRawValue calls this to build its cached encoding.
     */
    public static <T> byte[] marshal(ColumnData<T> data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        marshal(data, baos);
        return baos.toByteArray();
    }


    /**
     * Maps a value's Java class to its type code; a Short, for example, throws
     * IllegalArgumentException, and null fails every instanceof test, so getClass() throws
     * NullPointerException.
     */
    public static <T> ColumnData<T> warp(T value) {
        if (value instanceof Byte) {
            return new ColumnDataImpl<>((T)value, TypeEnums.BYTE);
        } else if (value instanceof byte[]) {
            return new ColumnDataImpl<>((T)value, TypeEnums.BYTES);
        } else if (value instanceof Integer) {
            return new ColumnDataImpl<>((T)value, TypeEnums.INT32);
        } else if (value instanceof Long) {
            return new ColumnDataImpl<>((T)value, TypeEnums.INT64);
        } else if (value instanceof Float) {
            return new ColumnDataImpl<>((T)value, TypeEnums.FLOAT32);
        } else if (value instanceof Double) {
            return new ColumnDataImpl<>((T)value, TypeEnums.FLOAT64);
        } else if (value instanceof String) {
            return new ColumnDataImpl<>((T)value, TypeEnums.UTF8_STRING);
        } else {
            throw new IllegalArgumentException(String.format("error value type, %s", value.getClass()));
        }
    }

}
