/*
 * Serializable bean holding certNo, cid, activeBiz, an active flag and a version. equals and
 * hashCode use certNo, cid, activeBiz and certActive only. version takes no part in them or in
 * toString, so two objects that differ only in version are equal.
 */
package com.alipay.mychain.gl.common.model.biz.object;

import java.io.Serializable;

/**
 * 证书信息BO
 */
public class CertInfoBO  implements Serializable {


    String certNo;


    /**
     *  统一ID，用来唯一识别一个用户
     */
    String cid;


    /**
     * 默认使用的存证业务
     */
    Long activeBiz;

    boolean certActive;

    private Integer version;

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Long getActiveBiz() {
        return activeBiz;
    }

    public void setActiveBiz(Long activeBiz) {
        this.activeBiz = activeBiz;
    }

    public boolean isCertActive() {
        return certActive;
    }

    public void setCertActive(boolean certActive) {
        this.certActive = certActive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CertInfoBO))
            return false;

        CertInfoBO that = (CertInfoBO)o;

        // certNo, cid and activeBiz are dereferenced directly here and in hashCode, so both
        // methods require them to be non-null or they throw NullPointerException.
        if (isCertActive() != that.isCertActive())
            return false;
        if (!getCertNo().equals(that.getCertNo()))
            return false;
        if (!getCid().equals(that.getCid()))
            return false;
        return getActiveBiz().equals(that.getActiveBiz());

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold, with int overflow wrapping. For certNo "a" (97), cid "b"
        // (98), activeBiz 1L (hash 1) and active true, the steps give 97, 3105, 96256, then
        // 2983937.
        int result = getCertNo().hashCode();
        result = 31 * result + getCid().hashCode();
        result = 31 * result + getActiveBiz().hashCode();
        result = 31 * result + (isCertActive() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CertInfoBO{" + "certNo='" + certNo + '\'' + ", cid='" + cid + '\'' + ", activeBiz="
               + activeBiz + ", certActive=" + certActive + '}';
    }
}
