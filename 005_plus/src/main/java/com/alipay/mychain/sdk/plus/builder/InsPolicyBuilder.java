/*
 * Accumulates nineteen policy values through chained setters, then build() creates an InsPolicy,
 * validates it with EntityValidator and returns Java-serialized bytes. The setters store values
 * without checks, so the order and repetition of calls do not matter, and the last value set is
 * the one used. status and type are primitive ints and default to 0. The other seventeen fields
 * are objects and default to null, including the five java.sql.Date timestamps and the monetary
 * Longs.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.InsPolicy;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsPolicyBuilder {
    private Logger logger = LoggerFactory.getLogger(InsPolicyBuilder.class);

    public InsPolicyBuilder setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
        return this;
    }

    public InsPolicyBuilder setOutPolicyNo(String outPolicyNo) {
        this.outPolicyNo = outPolicyNo;
        return this;
    }

    public InsPolicyBuilder setSummaryPolicyNo(String summaryPolicyNo) {
        this.summaryPolicyNo = summaryPolicyNo;
        return this;
    }

    public InsPolicyBuilder setProdNo(String prodNo) {
        this.prodNo = prodNo;
        return this;
    }

    public InsPolicyBuilder setOutProdNo(String outProdNo) {
        this.outProdNo = outProdNo;
        return this;
    }

    /**
     * An int, so an unset status reaches InsPolicy as 0, which build() cannot distinguish from an
     * explicit 0.
     */
    public InsPolicyBuilder setStatus(int status) {
        this.status = status;
        return this;
    }

    public InsPolicyBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * The five time setters each take a java.sql.Date. build() itself never compares them, so, for
     * example, an effectEndTime earlier than effectStartTime is passed through unchanged to the
     * entity and its validation.
     */
    public InsPolicyBuilder setInsuredTime(Date insuredTime) {
        this.insuredTime = insuredTime;
        return this;
    }

    public InsPolicyBuilder setIssueTime(Date issueTime) {
        this.issueTime = issueTime;
        return this;
    }

    public InsPolicyBuilder setSurrenderTime(Date surrenderTime) {
        this.surrenderTime = surrenderTime;
        return this;
    }

    public InsPolicyBuilder setEffectStartTime(Date effectStartTime) {
        this.effectStartTime = effectStartTime;
        return this;
    }

    public InsPolicyBuilder setEffectEndTime(Date effectEndTime) {
        this.effectEndTime = effectEndTime;
        return this;
    }

    public InsPolicyBuilder setSumInsured(Long sumInsured) {
        this.sumInsured = sumInsured;
        return this;
    }

    /**
     * feeRate is a Double, while the amount fields around it are Longs. An unset rate is null, not
     * 0.0.
     */
    public InsPolicyBuilder setFeeRate(Double feeRate) {
        this.feeRate = feeRate;
        return this;
    }

    public InsPolicyBuilder setPremium(Long premium) {
        this.premium = premium;
        return this;
    }

    public InsPolicyBuilder setActualPremium(Long actualPremium) {
        this.actualPremium = actualPremium;
        return this;
    }

    public InsPolicyBuilder setApplyNum(Long applyNum) {
        this.applyNum = applyNum;
        return this;
    }

    public InsPolicyBuilder setBizData(String bizData) {
        this.bizData = bizData;
        return this;
    }

    public InsPolicyBuilder setSurrenderFee(Long surrenderFee) {
        this.surrenderFee = surrenderFee;
        return this;
    }

    /**
     * These fields hold values between setter calls and build(). build() leaves them intact, so a
     * builder can be reused for several policies that differ in a few setters.
     */
    private String policyNo;
    private String outPolicyNo;
    private String summaryPolicyNo;
    private String prodNo;
    private String outProdNo;
    private int status;
    private int type;
    private Date insuredTime;
    private Date issueTime;
    private Date surrenderTime;
    private Date effectStartTime;
    private Date effectEndTime;
    private Long sumInsured;
    private Double feeRate;
    private Long premium;
    private Long actualPremium;
    private Long applyNum;
    private String bizData;
    private Long surrenderFee;

    public byte[] build() {
        // The argument order must mirror InsPolicy's constructor exactly. Five Dates, six Longs
        // and five Strings sit in runs of the same type, so swapping two neighbours, such as
        // premium and actualPremium, still compiles.
        InsPolicy insPolicy = new InsPolicy(policyNo, outPolicyNo, summaryPolicyNo,
                prodNo, outProdNo, status, type, insuredTime, issueTime,
                surrenderTime, effectStartTime, effectEndTime, sumInsured, feeRate,
                premium, actualPremium, applyNum, bizData, surrenderFee);
        Set<ConstraintViolation<InsPolicy>> violations = new EntityValidator().validateParams(insPolicy);
        // Validation failures stop the build. Messages are joined with newlines after the prefix
        // in the set's iteration order, e.g. two messages "p" and "q" produce "Data violations
        // found.\np\nq".
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<InsPolicy> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // The ObjectOutputStream writes its header into bo on construction, before the object.
            // InsPolicy has to be serializable for writeObject to succeed.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(insPolicy);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }

}
