/*
 * Holds one node of an object tree: its prefixed name, the annotations found on its field and on
 * its value's class, a type, its data and a leaf flag. Every member except the class annotations
 * has a setter, so code walking the tree can rename or retype a node in place. The class
 * annotations are fixed when the node is built.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import java.lang.annotation.Annotation;

/**
 * 对象树的节点：叶子节点保存字段值，非叶子节点保存子节点（类型为ZoroType.MAP时是HashMap&lt;String, Node&gt;，
 * 为ZoroType.LIST时是List&lt;Node&gt;）
 */
public class Node {
    /**
     * 带前缀的属性名，例如 "payer_amount"、"items_0_amount"
     */
    private String concreteName;

    /**
     * 字段上的注解
     */
    private Annotation[] fieldAnnotations;

    /**
     * 字段值所属类上的注解
     */
    private Annotation[] classAnnotations;

    /**
     * 节点类型，见ZoroType
     */
    private Class<?> type;

    /**
     * 节点数据
     */
    private Object data;

    /**
     * 是否叶子节点
     */
    private boolean leaf;

    /**
     * Keeps each argument as given, arrays included, so later edits to the caller's annotation
     * arrays show through the getters; nothing here checks that leaf agrees with what data holds.
     */
    public Node(String concreteName, Annotation[] fieldAnnotations, Annotation[] classAnnotations,
                Class<?> type, Object data, boolean leaf) {
        this.concreteName = concreteName;
        this.fieldAnnotations = fieldAnnotations;
        this.classAnnotations = classAnnotations;
        this.type = type;
        this.data = data;
        this.leaf = leaf;
    }

    public String getConcreteName() {
        return concreteName;
    }

    public void setConcreteName(String concreteName) {
        this.concreteName = concreteName;
    }

    public Annotation[] getFieldAnnotations() {
        return fieldAnnotations;
    }

    public void setFieldAnnotations(Annotation[] fieldAnnotations) {
        this.fieldAnnotations = fieldAnnotations;
    }

    public Annotation[] getClassAnnotations() {
        return classAnnotations;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
}
