/*
 * Assembles a reimbursement record for a medical invoice. build() creates a
 * MedicalInvoiceReimbursement from the builder's fields, validates it with EntityValidator and
 * serializes it with ObjectOutputStream into a byte array. Validation failures and serialization
 * errors both leave build() as a RuntimeException. Setters never check anything themselves.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.MedicalInvoiceReimbursement;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 医疗发票报销记录构造对象类：数据结构见MedicalInvoiceReimbursement类
 */
public class MedicalInvoiceReimbursementBuilder {
	private Logger logger = LoggerFactory.getLogger(MedicalInvoiceReimbursementBuilder.class);

	// 字段-发票代码
	private String invoiceCode;
	// 字段-发票号码
	private String invoiceNo;
	// 字段-发票哈希
	private String invoiceHash;
	// 字段-报销机构
	private String insuranceCompany;
	// 字段-报销凭证编号
	private String reportNo;
	// 字段-报销状态
	private String reimbursementStatus;
	// 字段-报销金额
	private int reimbursementAmount;

	public MedicalInvoiceReimbursementBuilder setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
		return this;
	}

	public MedicalInvoiceReimbursementBuilder setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
		return this;
	}

	public MedicalInvoiceReimbursementBuilder setInvoiceHash(String invoiceHash) {
		this.invoiceHash = invoiceHash;
		return this;
	}

	public MedicalInvoiceReimbursementBuilder setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
		return this;
	}

	public MedicalInvoiceReimbursementBuilder setReportNo(String reportNo) {
		this.reportNo = reportNo;
		return this;
	}

	public MedicalInvoiceReimbursementBuilder setReimbursementStatus(String reimbursementStatus) {
		this.reimbursementStatus = reimbursementStatus;
		return this;
	}

	public MedicalInvoiceReimbursementBuilder setReimbursementAmount(int reimbursementAmount) {
		this.reimbursementAmount = reimbursementAmount;
		return this;
	}

	/**
	 * 构建请求字节对象
	 * @return
	 */
	public byte[] build() {
		// invoiceCode precedes invoiceNo here; both are Strings, so this order must follow the
		// entity's constructor or the two values swap silently.
		MedicalInvoiceReimbursement bean = new MedicalInvoiceReimbursement(invoiceCode, invoiceNo, invoiceHash, insuranceCompany, reportNo, reimbursementStatus, reimbursementAmount);
		Set<ConstraintViolation<MedicalInvoiceReimbursement>> violations = new EntityValidator().validateParams(bean);
		// A non-empty set aborts before serialization; all messages are appended one per line
		// after "Data violations found.".
		if (violations.size() != 0) {
			String err = "";
			Iterator<ConstraintViolation<MedicalInvoiceReimbursement>> it = violations.iterator();
			while (it.hasNext()) {
				String errMsg = it.next().getMessage();
				err += "\n" + errMsg;
			}
			throw new RuntimeException("Data violations found." + err);
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
			// The entity must be Serializable; otherwise the exception is caught and replaced by
			// "Write object error.".
			objectOutputStream.writeObject(bean);
			return baos.toByteArray();
		} catch (Exception ex) {
			logger.error(ex.getStackTrace().toString());
			throw new RuntimeException("Write object error.");
		}
	}
}
