/*
 * Carries a versioned piece of content with a category string, created through the three-argument
 * constructor and read through getters. Content and category are marked not-null for Bean
 * Validation but have no length cap, so strings of any size pass.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class PucChainDO implements Serializable {
    /**
     * 版本
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 版本
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * 内容
     */
    public void setContent(String content) {
        // Content is stored as the given string with no size or format rule beyond not-null.
        this.content = content;
    }

    /**
     * 内容
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 分类
     */
    public void setCategoryStr(String categoryStr) {
        this.categoryStr = categoryStr;
    }

    /**
     * 分类
     */
    public String getCategoryStr() {
        return this.categoryStr;
    }


    /**
     * 全参数构造器
     */
    public PucChainDO(int version, String content, String categoryStr) {
        // Stores the values as given; version is a plain int with no range rule, so 0 or a
        // negative number passes validation.
        this.version = version;
        this.content = content;
        this.categoryStr = categoryStr;
    }

    /**
     * 版本
     */
    @NotNull(message = "version不能为空")
    private int version;

    /**
     * 内容
     */
    @NotNull(message = "content不能为空")
    private String content;

    /**
     * 分类
     */
    @NotNull(message = "categoryStr不能为空")
    private String categoryStr;

}
