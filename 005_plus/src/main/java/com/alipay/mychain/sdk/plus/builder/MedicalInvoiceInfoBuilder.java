/*
 * Gathers the eleven string fields of a medical invoice record, then build() turns them into a
 * MedicalInvoiceInfo, runs EntityValidator on it and returns the entity as Java-serialized bytes.
 * Setters only store values and return the builder, so every check is deferred to build(). build()
 * throws RuntimeException when validation reports violations and also when serialization fails.
 * The builder keeps its values after build(), so it can be built again, or changed and built
 * again.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.MedicalInvoiceInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 医疗发票信息构造对象类：数据结构见MedicalInvoiceInfo类
 */
public class MedicalInvoiceInfoBuilder {
	private Logger logger = LoggerFactory.getLogger(MedicalInvoiceInfoBuilder.class);

	// 字段-开票所属省份
	private String invoiceProvince;
	// 字段-开票医院代码
	private String hospitalCode;
	// 字段-发票号码
	private String invoiceNo;
	// 字段-发票代码
	private String invoiceCode;
	// 字段-开票日期
	private String invoiceDate;
	// 字段-开发票类型
	private String invoiceType;
	// 字段-个人身份证件类型代码
	private String idTypeCode;
	// 字段-个人身份证件号哈希
	private String idHash;
	// 字段-就诊起始日期
	private String visitDateStart;
	// 字段-就诊结束日期
	private String visitDateEnd;
	// 字段-加密内容
	private String encryContent;

	public MedicalInvoiceInfoBuilder setInvoiceProvince(String invoiceProvince) {
		this.invoiceProvince = invoiceProvince;
		return this;
	}

	public MedicalInvoiceInfoBuilder setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
		return this;
	}

	public MedicalInvoiceInfoBuilder setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
		return this;
	}

	public MedicalInvoiceInfoBuilder setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
		return this;
	}

	public MedicalInvoiceInfoBuilder setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
		return this;
	}

	public MedicalInvoiceInfoBuilder setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
		return this;
	}

	public MedicalInvoiceInfoBuilder setIdTypeCode(String idTypeCode) {
		this.idTypeCode = idTypeCode;
		return this;
	}

	public MedicalInvoiceInfoBuilder setIdHash(String idHash) {
		this.idHash = idHash;
		return this;
	}

	public MedicalInvoiceInfoBuilder setVisitDateStart(String visitDateStart) {
		this.visitDateStart = visitDateStart;
		return this;
	}

	public MedicalInvoiceInfoBuilder setVisitDateEnd(String visitDateEnd) {
		this.visitDateEnd = visitDateEnd;
		return this;
	}

	public MedicalInvoiceInfoBuilder setEncryContent(String encryContent) {
		this.encryContent = encryContent;
		return this;
	}

	/**
	 * 构建请求字节对象
	 * @return
	 */
	public byte[] build() {
		// All eleven arguments are Strings matched by position, so this order must track the
		// MedicalInvoiceInfo constructor; swapping invoiceNo with invoiceCode would compile and go
		// unnoticed.
		MedicalInvoiceInfo bean = new MedicalInvoiceInfo(invoiceProvince,hospitalCode,invoiceNo,invoiceCode,invoiceDate, invoiceType, idTypeCode,idHash,visitDateStart, visitDateEnd, encryContent);
		Set<ConstraintViolation<MedicalInvoiceInfo>> violations = new EntityValidator().validateParams(bean);
		// A non-empty set aborts before any bytes are produced; an empty one lets serialization
		// run.
		if (violations.size() != 0) {
			String err = "";
			Iterator<ConstraintViolation<MedicalInvoiceInfo>> it = violations.iterator();
			while (it.hasNext()) {
				String errMsg = it.next().getMessage();
				// Messages are joined with a leading newline each, e.g. one violation "x" yields
				// "Data violations found.\nx".
				err += "\n" + errMsg;
			}
			throw new RuntimeException("Data violations found." + err);
		}

		try {
			// 将对象序列化
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
			// Serialization requires MedicalInvoiceInfo to implement Serializable; a failure here
			// is turned into the generic RuntimeException below.
			objectOutputStream.writeObject(bean);
			return baos.toByteArray();
		} catch (Exception ex) {
			logger.error(ex.getStackTrace().toString());
			throw new RuntimeException("Write object error.");
		}
	}
}
