/*
 * Kinds of raw data a tn message can carry, numbered 0 to 6, with a lookup that never returns
 * null.
 */
package com.ralralin.unionsdk.btn.api.enums;

public enum TnRawDataTypeEnum {
    // 未定义或不设置
    RDT_NO_DEFINE(0, "未定义或不设置"),
    // 共识
    RDT_CONSENSUS(1, "共识"),
    // 交易
    RDT_TRANSACTION(2, "交易"),
    // 链上区块
    RDT_CHAINBLOCK(3, "链上区块"),
    // 自定义消息
    RDT_USER_DEFINE(4, "自动定义消息"),
    // 大数据，一般需要分片传输
    RDT_BIG_DATA(5, "大数据，一般需要分片传输"),
    // 表示文件等可持久化的对象；一般需要分片传输
    RDT_FILE(6, "表示文件等可持久化的对象；一般需要分片传输");

    private Integer value;
    private String desc;
    private TnRawDataTypeEnum(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public static TnRawDataTypeEnum getEnum(Integer value) {
        // 判空
        if(null == value || value <= 0) return RDT_NO_DEFINE;

        for (TnRawDataTypeEnum RawDataType : TnRawDataTypeEnum.values()) {
            if(RawDataType.getValue().equals(value)) {
                return RawDataType;
            }
        }

        return RDT_NO_DEFINE;
    }


    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
