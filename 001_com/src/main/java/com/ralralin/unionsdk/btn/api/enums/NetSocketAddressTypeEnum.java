package com.ralralin.unionsdk.btn.api.enums;

/**
 * 中继服务器地址的角色：主或备
 */
public enum NetSocketAddressTypeEnum {
    /**
     * 0 marks the master relay address and 1 the backup one.
     */
    MASTER(0, "master"),
    SLAVE(1, "slave");

    private int value;
    private String desc;
    private NetSocketAddressTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
