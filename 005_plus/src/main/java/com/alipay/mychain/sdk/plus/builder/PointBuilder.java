/*
 * Builds a member-points record from chained setters, then build() creates a Point, validates it
 * with EntityValidator and serializes it to bytes with ObjectOutputStream. Setters store values
 * unchecked. build() throws RuntimeException if validation reports violations or the write fails.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.Point;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 会员积分记录构建
 */
public class PointBuilder {
    private Logger logger = LoggerFactory.getLogger(PointBuilder.class);

    private String userName;
    /**
     * The primitive fields birthDay, buyNums, backNums and billThisMonth default to false or 0
     * when unset. The boxed point, buyMoney and backMondy default to null and reach the entity
     * that way.
     */
    private boolean birthDay;
    private Long point;
    private int buyNums;
    private int backNums;
    private Double buyMoney;
    private Double backMondy;
    private int billThisMonth;

    public PointBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public PointBuilder setBirthDay(boolean birthDay) {
        this.birthDay = birthDay;
        return this;
    }

    public PointBuilder setPoint(Long point) {
        this.point = point;
        return this;
    }

    public PointBuilder setBuyNums(int buyNums) {
        this.buyNums = buyNums;
        return this;
    }

    public PointBuilder setBackNums(int backNums) {
        this.backNums = backNums;
        return this;
    }

    public PointBuilder setBuyMoney(Double buyMoney) {
        this.buyMoney = buyMoney;
        return this;
    }

    public PointBuilder setBackMondy(Double backMondy) {
        this.backMondy = backMondy;
        return this;
    }

    public PointBuilder setBillThisMonth(int billThisMonth) {
        this.billThisMonth = billThisMonth;
        return this;
    }

    public byte[] build(){
        // Arguments follow the Point constructor's positional order; the two Double values sit
        // side by side, so swapping buyMoney and backMondy would compile unnoticed.
        Point bean=new Point(userName,birthDay,point,buyNums,backNums,buyMoney,backMondy,billThisMonth);
        Set<ConstraintViolation<Point>> violations = new EntityValidator().validateParams(bean);
        // Only a non-empty violation set fails; all of its messages are joined, one per line.
        if (violations.size() != 0) {
            String err = "";
            Iterator<ConstraintViolation<Point>> it = violations.iterator();
            while (it.hasNext()) {
                String errMsg = it.next().getMessage();
                err += "\n" + errMsg;
            }
            throw new RuntimeException("Data violations found." + err);
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
            // Point must be Serializable for this write to succeed; any failure becomes "Write
            // object error.".
            objectOutputStream.writeObject(bean);
            return baos.toByteArray();
        } catch (Exception ex) {
            logger.error(ex.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
