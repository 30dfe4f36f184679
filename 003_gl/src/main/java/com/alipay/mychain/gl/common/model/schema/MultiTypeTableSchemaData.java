/*
 * Keeps a table name and a key-sorted map of typed column values, and converts them to and from
 * bytes: a magic byte, a type byte, the name, a count, then key/value pairs. Plain values are
 * wrapped into ColumnData by DataCodec.warp on put, and DataCodec also encodes and decodes each
 * column, so its write and read sides must agree. Because content is a TreeMap, pairs are written
 * in ascending key order whatever order they were put in.
 */
package com.alipay.mychain.gl.common.model.schema;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.schema.types.ColumnData;
import com.alipay.mychain.gl.common.model.schema.types.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 含java类型的表描述结构
 * 序列化结构设计：
 *     1.'magicNum' byte       -> 魔数
 *     2.‘schemaType’ byte     -> 数据类型
 *     3.‘tableName’ string    -> 表名称
 *     4.’size‘ varint         -> 数据长度
 *     5.'data' array          -> 数据列表
 *         5.1.'key' string    -> key字段
 *         5.2.'value'         -> ColumnData
 */
public class MultiTypeTableSchemaData extends SchemaData{

    private final byte schemaType = 2;

    private String tableName;

    /**
     * Null values can be stored here but marshal drops them; a null key is refused by TreeMap with
     * a NullPointerException.
     */
    private SortedMap<String, ColumnData> content = new TreeMap<>();

    public String getTableName() {
        return tableName;
    }

    public MultiTypeTableSchemaData setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public ColumnData getColumn(String col) {
        return content.get(col);
    }

    public ColumnData removeColumn(String col) {
        return content.remove(col);
    }

    public SortedMap<String, ColumnData> getContent() {
        return content;
    }

    /**
     * clazz only fixes T for the caller and is never checked, so a wrong type fails with
     * ClassCastException where the result is assigned, not inside this method.
     */
    public <T> T getColumn(String col, Class<T> clazz) {
        ColumnData<T> data = content.get(col);
        if (data == null) {
            return null;
        }
        return data.getValue();
    }

    public MultiTypeTableSchemaData putColumn(String col, ColumnData value) {
        this.content.put(col,value);
        return this;
    }

    /**
     * The value goes through DataCodec.warp; an argument whose static type is ColumnData picks the
     * other overload and is stored unchanged.
     */
    public <T> MultiTypeTableSchemaData putColumn(String col, T value) {
        this.content.put(col, DataCodec.warp(value));
        return this;
    }

    /**
     * Each value is typed Object here, so every entry takes the generic putColumn and goes through
     * warp even if it already is a ColumnData; columns with the same key are replaced.
     */
    public <T> MultiTypeTableSchemaData addAllColumns(Map<String, Object> columns) {
        for (Map.Entry<String, Object> entry : columns.entrySet()) {
            this.putColumn(entry.getKey(), entry.getValue());
        }
        return this;
    }


    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        marshal(os);
        return os.toByteArray();
    }

    public void marshal(ByteArrayOutputStream os) {
        CommonCodecUtils.writeByte(os, SchemaConstants.MAGIC_NUM);
        CommonCodecUtils.writeByte(os, SchemaConstants.MULTI_TYPE_TABLE_SCHEMA);
        VarEncoding.encodeString(os, tableName);
        // The count is taken first so the varint size matches the pairs actually written. For
        // example, three columns with one null value write size 2 followed by two pairs.
        int size = 0;
        for (Map.Entry<String, ColumnData> entry : content.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                size++;
            }
        }
        VarEncoding.encodeUnsignedInt(os, size);
        for (Map.Entry<String, ColumnData> entry : content.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                VarEncoding.encodeString(os, entry.getKey());
                DataCodec.marshal(entry.getValue(), os);
            }
        }
    }

    public static MultiTypeTableSchemaData unmarshal(byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        return unmarshal(is);
    }

    public static MultiTypeTableSchemaData unmarshal(ByteArrayInputStream is) {
        // Both header bytes are read before either check, so a wrong magic number is reported
        // first even when the type byte is also wrong.
        byte magicNum = CommonCodecUtils.readByte(is);
        byte schemaType = CommonCodecUtils.readByte(is);

        if (magicNum != SchemaConstants.MAGIC_NUM) {
            throw new IllegalStateException("illegal content, it isn't a mychain schema data");
        }

        if (schemaType != SchemaConstants.MULTI_TYPE_TABLE_SCHEMA) {
            throw new IllegalStateException("illegal content, it isn't a table schema data");
        }

        MultiTypeTableSchemaData tableSchemaData = new MultiTypeTableSchemaData();
        tableSchemaData.setTableName(VarEncoding.decodeString(is));

        //# 解析数据块
        int contentSize = VarEncoding.decodeUnsignedInt(is);
        // Entries are read contentSize times; a key repeated in the data keeps its last value, so
        // the map can end up smaller than contentSize.
        TreeMap<String,ColumnData> content = new TreeMap<>();
        for (int i = 0; i < contentSize; ++i) {
            content.put(VarEncoding.decodeString(is), DataCodec.unmarshal(is));
        }

        // The decoded map replaces content directly instead of going through putColumn, so values
        // stay exactly as DataCodec.unmarshal returned them.
        tableSchemaData.content = content;

        return tableSchemaData;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MultiTypeTableSchemaData{");
        sb.append("tableName='").append(tableName).append('\'');
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }
}
