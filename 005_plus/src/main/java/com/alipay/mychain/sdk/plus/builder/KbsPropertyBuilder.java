/*
 * Collects the string fields of a knowledge-base record through chained setters, then build()
 * packs them into a KbsProperty, checks it with EntityValidator and returns it as Java-serialized
 * bytes. Values live only in the builder's fields until build() reads them. Setters do no
 * checking, so bad input first shows up as a RuntimeException from build(). Nothing is cleared
 * after build(), so calling it again reuses the current values and yields a fresh entity and byte
 * array.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.KbsProperty;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KbsPropertyBuilder {
	private Logger logger = LoggerFactory.getLogger(KbsPropertyBuilder.class);
	/**
	 * Every field starts null and stays null unless its setter is called; build() hands nulls
	 * straight to the entity, so only the validation constraints decide whether a missing field is
	 * allowed.
	 */
	private String kbsTitle;
	private String kbsBU;
	private String kbsId;
	private String kbsContent;
	private String kbsCategory;
	private String keywords;
	private String status;
	private String searchable;
	private String attachment;
	private String kbsLink;
	private String kbsVersion;
	private String kbsCreator;
	private String kbsOperator;
	private String extendsFiled1;
	private String extendsFiled2;
	private String extendsFiled3;
	private String extendsFiled4;
	private String extendsFiled5;


	/**
	 * Each setter stores its argument and returns this, so calls chain, e.g. new
	 * KbsPropertyBuilder().setKbsTitle(t).setKbsId(id).build().
	 */
	public KbsPropertyBuilder setKbsTitle(String kbsTitle) {
		this.kbsTitle = kbsTitle;
		return this;
	}

	public KbsPropertyBuilder setKbsBU(String kbsBU) {
		this.kbsBU = kbsBU;
		return this;
	}

	public KbsPropertyBuilder setKbsId(String kbsId) {
		this.kbsId = kbsId;
		return this;
	}

	public KbsPropertyBuilder setKbsContent(String kbsContent) {
		this.kbsContent = kbsContent;
		return this;
	}

	public KbsPropertyBuilder setKbsCategory(String kbsCategory) {
		this.kbsCategory = kbsCategory;
		return this;
	}

	public KbsPropertyBuilder setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public KbsPropertyBuilder setStatus(String status) {
		this.status = status;
		return this;
	}

	public KbsPropertyBuilder setSearchable(String searchable) {
		this.searchable = searchable;
		return this;
	}

	public KbsPropertyBuilder setAttachment(String attachment) {
		this.attachment = attachment;
		return this;
	}

	public KbsPropertyBuilder setKbsLink(String kbsLink) {
		this.kbsLink = kbsLink;
		return this;
	}

	public KbsPropertyBuilder setKbsVersion(String kbsVersion) {
		this.kbsVersion = kbsVersion;
		return this;
	}

	public KbsPropertyBuilder setKbsCreator(String kbsCreator) {
		this.kbsCreator = kbsCreator;
		return this;
	}

	public KbsPropertyBuilder setKbsOperator(String kbsOperator) {
		this.kbsOperator = kbsOperator;
		return this;
	}

	public KbsPropertyBuilder setExtendsFiled1(String extendsFiled1) {
		this.extendsFiled1 = extendsFiled1;
		return this;
	}

	public KbsPropertyBuilder setExtendsFiled2(String extendsFiled2) {
		this.extendsFiled2 = extendsFiled2;
		return this;
	}

	public KbsPropertyBuilder setExtendsFiled3(String extendsFiled3) {
		this.extendsFiled3 = extendsFiled3;
		return this;
	}

	public KbsPropertyBuilder setExtendsFiled4(String extendsFiled4) {
		this.extendsFiled4 = extendsFiled4;
		return this;
	}

	public KbsPropertyBuilder setExtendsFiled5(String extendsFiled5) {
		this.extendsFiled5 = extendsFiled5;
		return this;
	}


	/**
	 *
	 * 构建请求对象
	 * @return
	 */
	public byte[] build() {
		// All eighteen arguments are Strings matched by position, so a swapped pair still
		// compiles; this order must track the KbsProperty constructor exactly.
		KbsProperty bean = new KbsProperty(kbsTitle,kbsBU,kbsId,kbsContent,kbsCategory,keywords,status,searchable,attachment,kbsLink,kbsVersion,kbsCreator,kbsOperator,extendsFiled1,extendsFiled2,extendsFiled3,extendsFiled4,extendsFiled5);
		Set<ConstraintViolation<KbsProperty>> violations = new EntityValidator().validateParams(bean);
		// An empty set means the entity passed and control falls through to serialization;
		// otherwise every message is collected before failing.
		if (violations.size() != 0) {
			String err = "";
			Iterator<ConstraintViolation<KbsProperty>> it = violations.iterator();
			while (it.hasNext()) {
				String errMsg = it.next().getMessage();
				// Each message gets a leading newline, so violations "a" and "b" give "Data
				// violations found.\na\nb", in the set's iteration order.
				err += "\n" + errMsg;
			}
			throw new RuntimeException("Data violations found." + err);
		}

		try {
			// 将对象序列化
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
			// writeObject needs KbsProperty to be Serializable; if it is not, the exception is
			// caught below and surfaces as "Write object error.".
			objectOutputStream.writeObject(bean);
			return baos.toByteArray();
		} catch (Exception ex) {
			logger.error(ex.getStackTrace().toString());
			throw new RuntimeException("Write object error.");
		}
	}

}
