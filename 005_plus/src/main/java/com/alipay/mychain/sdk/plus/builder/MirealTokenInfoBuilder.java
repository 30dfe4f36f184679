/*
 * Collects the six string fields of a key-update record, then build() turns them into a
 * MirealTokenInfo, checks it with EntityValidator and returns its Java-serialized bytes. Setters
 * store values unchecked. Any violation or write failure ends build() with a RuntimeException.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.MirealTokenInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 云票务的密钥更新：数据结构见MirealTokenInfo类
 */
public class MirealTokenInfoBuilder {
	private Logger logger = LoggerFactory.getLogger(MirealTokenInfoBuilder.class);

	// 字段-交易哈希
	private String pre_txHash;
	// 字段-用户id
	private String user_id;
	// 字段-密钥操作类型
	private String op_type;
	// 字段-密钥更新次数
	private String count;
	// 字段-公钥id
	private String pub_key_id;
	// 字段-密钥更新时间
	private String op_time;

	public MirealTokenInfoBuilder setPre_txHash(String pre_txHash) {
		this.pre_txHash = pre_txHash;
		return this;
	}

	public MirealTokenInfoBuilder setUser_id(String user_id) {
		this.user_id = user_id;
		return this;
	}

	public MirealTokenInfoBuilder setOp_type(String op_type) {
		this.op_type = op_type;
		return this;
	}

	public MirealTokenInfoBuilder setCount(String count) {
		this.count = count;
		return this;
	}

	public MirealTokenInfoBuilder setPub_key_id(String pub_key_id) {
		this.pub_key_id = pub_key_id;
		return this;
	}

	public MirealTokenInfoBuilder setOp_time(String op_time) {
		this.op_time = op_time;
		return this;
	}

/**
 * 构建请求字节对象
 * @return
 */
	public byte[] build() {
		// Six positional String arguments, so the order must mirror the MirealTokenInfo
		// constructor.
		MirealTokenInfo bean = new MirealTokenInfo(pre_txHash, user_id, op_type,count, pub_key_id,op_time);
		Set<ConstraintViolation<MirealTokenInfo>> violations = new EntityValidator().validateParams(bean);
		if (violations.size() != 0) {
			String err = "";
			Iterator<ConstraintViolation<MirealTokenInfo>> it = violations.iterator();
			while (it.hasNext()) {
				String errMsg = it.next().getMessage();
				// Each message goes on its own line after "Data violations found.", e.g.
				// "\nm1\nm2" for two violations.
				err += "\n" + errMsg;
			}
			throw new RuntimeException("Data violations found." + err);
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
			// MirealTokenInfo must be Serializable for this write; a failure becomes "Write object
			// error.".
			objectOutputStream.writeObject(bean);
			return baos.toByteArray();
		} catch (Exception ex) {
			logger.error(ex.getStackTrace().toString());
			throw new RuntimeException("Write object error.");
		}
	}
}
