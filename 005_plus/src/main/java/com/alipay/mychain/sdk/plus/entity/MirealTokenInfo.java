/*
 * Holds six string values for one operation entry: a previous transaction hash, a user id, an
 * operation type, a count, a public key id and an operation time. No field has a validation
 * annotation, so the constructor, the setters and any validator accept every value, including
 * null.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

public class MirealTokenInfo implements Serializable {
    public void setPre_txHash(String pre_txHash) {
        this.pre_txHash = pre_txHash;
    }
    public String getPre_txHash() {
        return this.pre_txHash;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getUser_id() {
        return this.user_id;
    }
    public void setOp_type(String op_type) {
        this.op_type = op_type;
    }
    public String getOp_type() {
        return this.op_type;
    }
    /**
     * The count is a String, so callers must parse it themselves; nothing here checks that it is
     * numeric.
     */
    public void setCount(String count) {
        this.count = count;
    }
    public String getCount() {
        return this.count;
    }
    public void setPub_key_id(String pub_key_id) {
        this.pub_key_id = pub_key_id;
    }
    public String getPub_key_id() {
        return this.pub_key_id;
    }
    public void setOp_time(String op_time) {
        this.op_time = op_time;
    }
    public String getOp_time() {
        return this.op_time;
    }


    /**
     * 全参数构造器
     */
    public MirealTokenInfo(
            String pre_txHash,
            String user_id,
            String op_type,
            String count,
            String pub_key_id,
            String op_time
    ) {
        // All six parameters are Strings assigned in declaration order; swapping two of them
        // compiles silently.
        this.pre_txHash = pre_txHash;
        this.user_id = user_id;
        this.op_type = op_type;
        this.count = count;
        this.pub_key_id = pub_key_id;
        this.op_time = op_time;
    }


    private String pre_txHash;

    private String user_id;

    private String op_type;

    private String count;

    private String pub_key_id;

    private String op_time;
}
