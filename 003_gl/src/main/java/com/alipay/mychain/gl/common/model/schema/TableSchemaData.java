/*
 * Same byte layout as the multi-type table, but each value is a plain string and the type byte is
 * TABLE_SCHEMA, so each class's unmarshal rejects the other's bytes. setContent copies the given
 * map into a sorted map, and marshal writes from that copy in ascending key order.
 */
package com.alipay.mychain.gl.common.model.schema;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * 表描述结构
 * 序列化结构设计：
 *     1.'magicNum' byte       -> 魔数
 *     2.‘schemaType’ byte     -> 数据类型
 *     3.‘tableName’ string    -> 表名称
 *     4.’size‘ varint         -> 数据长度
 *     5.'data' array          -> 数据列表
 *         5.1.'key' string    -> key字段
 *         5.2.'value' string  -> value字段
 */
public class TableSchemaData extends SchemaData {

    private final byte schemaType = SchemaConstants.TABLE_SCHEMA;

    private String tableName;

    /**
     * This map is null until setContent or unmarshal runs, and marshal iterates it, so calling
     * marshal first throws a NullPointerException.
     */
    private Map<String, String> content;

    public String getTableName() {
        return tableName;
    }

    public TableSchemaData setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public TableSchemaData setContent(Map<String, String> content) {
        // Copying into a TreeMap sorts the keys for a stable write order, and later changes to the
        // caller's map do not show here. A null argument or a null key throws
        // NullPointerException.
        this.content = new TreeMap<>(content);
        return this;
    }

    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        marshal(os);
        return os.toByteArray();
    }

    public void marshal(ByteArrayOutputStream os) {
        CommonCodecUtils.writeByte(os, SchemaConstants.MAGIC_NUM);
        CommonCodecUtils.writeByte(os, SchemaConstants.TABLE_SCHEMA);
        //# 表名称
        VarEncoding.encodeString(os, this.tableName);
        // Null values survive the copy, so pairs with a null side are left out of both the count
        // and the body. This keeps the size equal to the number of pairs written.
        int size = 0;
        for (Map.Entry<String, String> entry : content.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                ++size;
            }
        }
        VarEncoding.encodeUnsignedInt(os, size);
        for (Map.Entry<String, String> entry : content.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                VarEncoding.encodeString(os, entry.getKey());
                VarEncoding.encodeString(os, entry.getValue());
            }
        }
    }

    public static TableSchemaData unmarshal(byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        return unmarshal(is);
    }

    public static TableSchemaData unmarshal(ByteArrayInputStream is) {
        // Both header bytes are consumed before validation, matching the order marshal wrote them.
        byte magicNum = CommonCodecUtils.readByte(is);
        byte schemaType = CommonCodecUtils.readByte(is);
        if (magicNum != SchemaConstants.MAGIC_NUM) {
            throw new IllegalStateException("illegal content, it isn't a mychain schema data");
        }
        if (schemaType != SchemaConstants.TABLE_SCHEMA) {
            throw new IllegalStateException("illegal content, it isn't a table schema data");
        }
        TableSchemaData tableSchemaData = new TableSchemaData();
        tableSchemaData.setTableName(VarEncoding.decodeString(is));
        int contentSize = VarEncoding.decodeUnsignedInt(is);
        Map<String, String> content = new TreeMap<>();
        for (int i = 0; i < contentSize; ++i) {
            // Java evaluates arguments left to right, so the key is read before its value, the
            // same order marshal wrote them.
            content.put(VarEncoding.decodeString(is), VarEncoding.decodeString(is));
        }
        // setContent copies this freshly built map once more; duplicate keys in the data keep
        // their last value.
        tableSchemaData.setContent(content);

        return tableSchemaData;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TableSchemaData{");
        sb.append("tableName='").append(tableName).append('\'');
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }
}
