/*
 * Wraps a single int in a serializable bean with a getter, setter and one-argument constructor.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

/**
 * 测试实体
 */
public class TestInfo implements Serializable {
    private int testId;

    public void setTestId(int testId) {
        this.testId = testId;
    }
    public int getTestId() {
        return this.testId;
    }

    public TestInfo( int testId ){
        this.testId = testId;
    }
}
