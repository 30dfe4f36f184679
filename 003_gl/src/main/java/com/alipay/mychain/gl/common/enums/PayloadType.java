/*
 * Maps each notary transaction type to a numeric code and to the payload class that carries it,
 * and looks a type up from either side. The codes run from 2 to 10 with no gaps, one per constant.
 * Both lookups scan values() in declaration order and return null when nothing matches, so callers
 * must handle a null result.
 */
package com.alipay.mychain.gl.common.enums;

import com.alipay.mychain.gl.common.model.entity.ByteArrayPayloadDO;
import com.alipay.mychain.gl.common.model.entity.ContentOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptContentOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptEventPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptNotificationPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EncryptShareNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.HashOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.LinkNotaryPayloadDO;

/**
 * 交易类型
 */
public enum PayloadType {

    // 交易 byte[]
    TX_TYPE_NOTARY_BYTE_ARRAY(2, ByteArrayPayloadDO.class),

    // 交易 : hash 存证
    TX_TYPE_NOTARY_HASH_ONLY(3, HashOnlyNotaryPayloadDO.class),

    // 交易 : 原文存证
    TX_TYPE_NOTARY_CONTENT_ONLY(4, ContentOnlyNotaryPayloadDO.class),

    // 交易 : 链接存证
    TX_TYPE_NOTARY_LINK(5, LinkNotaryPayloadDO.class),

    // 交易 : 加密存证，不可分享
    TX_TYPE_NOTARY_ENCRYPT(6, EncryptNotaryPayloadDO.class),

    // 交易 : 原文加密存证，不可分享
    TX_TYPE_NOTARY_ENCRYPT_ONLY(7, EncryptContentOnlyNotaryPayloadDO.class),

    // 交易 : 原文加密存证，可分享
    TX_TYPE_NOTARY_ENCRYPT_SHARE(8, EncryptShareNotaryPayloadDO.class),

    // 交易 : 事件加密存证
    TX_TYPE_NOTARY_ENCRYPT_EVENT(9, EncryptEventPayloadDO.class),

    // 交易 : 回调存证
    TX_TYPE_NOTARY_ENCRYPT_NOTIFICATION(10, EncryptNotificationPayloadDO.class),

    ;

    /**
     * Numeric type code. getByCode(5) returns TX_TYPE_NOTARY_LINK, while getByCode(1) or
     * getByCode(11) returns null because no constant holds those codes.
     */
    public int code;
    public Class classType;

    PayloadType(int code, Class classType) {
        this.code = code;
        this.classType = classType;
    }

    /**
     * Matches the exact class through Class.equals, so a subclass of a payload class finds no
     * entry. Passing null also yields null, since each constant's classType is non-null.
     */
    public static PayloadType getByType(Class classType){
        for(PayloadType payloadType: values()){
            if(payloadType.classType.equals(classType)){
               return payloadType;
           }
        }
        return null;
    }

    public static PayloadType getByCode(int code){
        for(PayloadType payloadType: values()){
            if(payloadType.code == code){
                return payloadType;
            }
        }
        return null;
    }


}
