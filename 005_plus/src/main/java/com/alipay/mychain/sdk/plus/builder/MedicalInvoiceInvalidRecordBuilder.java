/*
 * Builds an invoice-voiding record from four strings. build() wraps them in a
 * MedicalInvoiceInvalidRecord, validates it with EntityValidator and returns its Java-serialized
 * bytes. It throws RuntimeException on any violation or write failure.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.MedicalInvoiceInvalidRecord;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 医疗发票作废记录构造对象类：数据结构见MedicalInvoiceInvalidRecord类
 */
public class MedicalInvoiceInvalidRecordBuilder {
	private Logger logger = LoggerFactory.getLogger(MedicalInvoiceInvalidRecordBuilder.class);

	// 字段-发票号码
	private String invoiceNo;
	// 字段-发票代码
	private String invoiceCode;
	// 字段-发票哈希
	private String invoiceHash;
	// 字段-作废原因
	private String reason;

	public MedicalInvoiceInvalidRecordBuilder setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
		return this;
	}

	public MedicalInvoiceInvalidRecordBuilder setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
		return this;
	}

	public MedicalInvoiceInvalidRecordBuilder setInvoiceHash(String invoiceHash) {
		this.invoiceHash = invoiceHash;
		return this;
	}

	public MedicalInvoiceInvalidRecordBuilder setReason(String reason) {
		this.reason = reason;
		return this;
	}

	/**
	 * 构建请求字节对象
	 * @return
	 */
	public byte[] build() {
		// Here invoiceNo comes before invoiceCode, the reverse of the reimbursement builder; both
		// are Strings, so the order must be matched to this entity's constructor by hand.
		MedicalInvoiceInvalidRecord bean = new MedicalInvoiceInvalidRecord(invoiceNo, invoiceCode, invoiceHash, reason);
		Set<ConstraintViolation<MedicalInvoiceInvalidRecord>> violations = new EntityValidator().validateParams(bean);
		if (violations.size() != 0) {
			String err = "";
			Iterator<ConstraintViolation<MedicalInvoiceInvalidRecord>> it = violations.iterator();
			while (it.hasNext()) {
				String errMsg = it.next().getMessage();
				// For violations "a" and "b" the thrown message reads "Data violations
				// found.\na\nb".
				err += "\n" + errMsg;
			}
			throw new RuntimeException("Data violations found." + err);
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
			// writeObject needs MedicalInvoiceInvalidRecord to be Serializable; otherwise the
			// failure becomes "Write object error.".
			objectOutputStream.writeObject(bean);
			return baos.toByteArray();
		} catch (Exception ex) {
			logger.error(ex.getStackTrace().toString());
			throw new RuntimeException("Write object error.");
		}
	}
}
