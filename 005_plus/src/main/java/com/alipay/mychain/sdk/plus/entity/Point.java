/*
 * Holds one user's point and purchase figures: a name, a birthday flag, a point balance, buy and
 * back counts, buy and back money amounts, and a bill count for the month. Only userName and
 * birthDay carry a not-null constraint, checked when a Bean Validation Validator runs; the other
 * fields are unconstrained.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class Point implements Serializable {
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return this.userName;
    }
    public void setBirthDay(boolean birthDay) {
        this.birthDay = birthDay;
    }
    public boolean getBirthDay() {
        return this.birthDay;
    }
    /**
     * The point balance is a boxed Long, so it can be null, and unboxing a null value, for example
     * in arithmetic, throws NullPointerException.
     */
    public void setPoint(Long point) {
        this.point = point;
    }
    public Long getPoint() {
        return this.point;
    }

    /**
     * Counts are primitive ints that default to 0 and have no constraint, so negative values are
     * accepted.
     */
    public void setBuyNums(int buyNums) {
        this.buyNums = buyNums;
    }

    public int getBuyNums() {
        return this.buyNums;
    }

    public void setBackNums(int backNums) {
        this.backNums = backNums;
    }

    public int getBackNums() {
        return this.backNums;
    }

    /**
     * Money values are boxed Doubles: they may be null, and binary floating point cannot represent
     * amounts such as 0.1 exactly, so sums can drift by small fractions.
     */
    public void setBuyMoney(Double buyMoney) {
        this.buyMoney = buyMoney;
    }

    public Double getBuyMoney() {
        return this.buyMoney;
    }

    public void setBackMondy(Double backMondy) {
        this.backMondy = backMondy;
    }

    public Double getBackMondy() {
        return this.backMondy;
    }

    public void setBillThisMonth(int billThisMonth) {
        this.billThisMonth = billThisMonth;
    }

    public int getBillThisMonth() {
        return this.billThisMonth;
    }


    /**
     * 全参数构造器
     */
    public Point(
            String userName,
            boolean birthDay,
            Long point,
            int buyNums,
            int backNums,
            Double buyMoney,
            Double backMondy,
            int billThisMonth) {
        // Assigns all eight values unchecked; a null userName is accepted here and reported only
        // by a later validation.
        this.userName = userName;
        this.birthDay = birthDay;
        this.point = point;
        this.buyNums = buyNums;
        this.backNums = backNums;
        this.buyMoney = buyMoney;
        this.backMondy = backMondy;
        this.billThisMonth = billThisMonth;
    }


    @NotNull(message = "userName不能为空")
    private String userName;

    @NotNull(message = "birthDay不能为空")
    private boolean birthDay;

    private Long point;

    private int buyNums;

    private int backNums;

    private Double buyMoney;

    private Double backMondy;

    private int  billThisMonth;
}
