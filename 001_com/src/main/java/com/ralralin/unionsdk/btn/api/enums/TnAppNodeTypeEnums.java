/*
 * Two node roles, chain node (0) and client (1), each with an Integer value and a description,
 * plus a lookup from a value to its role.
 */
package com.ralralin.unionsdk.btn.api.enums;

public enum TnAppNodeTypeEnums {
    // 区块链节点
    CHAIN_NODE(0, "区块链节点"),
    // 区块链客户端
    CLIENT(1,"区块链客户端");

    private Integer value;
    private String desc;
    private TnAppNodeTypeEnums(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Any negative value returns null; CHAIN_NODE (0) is found through this
     * method.
     */
    public static TnAppNodeTypeEnums getEnum(Integer value) {
        // 判空
        if(null == value || value < 0) return null;

        for (TnAppNodeTypeEnums trustNodeType : TnAppNodeTypeEnums.values()) {
            // equals compares the boxed values by value, not by reference; a non-negative value
            // with no constant, such as 2, falls through to null.
            if(trustNodeType.getValue().equals(value)) {
                return trustNodeType;
            }
        }

        return null;
    }


    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
