package com.alipay.mychain.gl.common.model.schema;

/**
 * Base for the schema payloads. Every subclass writes MAGIC_NUM as its first byte.
 */
public class SchemaData {
    /**
     * mychain 区块schema data 魔数
     */
    protected final byte magicNum = SchemaConstants.MAGIC_NUM;

}
