/*
 * Frames an extra block as a length prefix followed by the data, and parses such a block back into
 * a TnExtra holding the declared length and the body. parseFrom reads the first 4 bytes as the
 * length and the bytes after them as the body, while build writes the length of orgData ahead of
 * it.
 */
package com.ralralin.unionsdk.btn.domain.tndefine;

import com.ralralin.unionsdk.utils.CommonUtil;

public class TnExtra {
    private Integer extraDataLen;
    private byte[] extraData;

    /**
     * 把原始数据拼接成带有长度字段的extra
     * @param orgData
     * @return
     */
    public static byte[] build(byte[] orgData){
        return CommonUtil.byteMerger(CommonUtil.intToByteArray(orgData.length),orgData);
    }

    public static TnExtra parseFrom(byte[] tnExtraData){
        if (tnExtraData == null || tnExtraData.length < 4) {
            throw new IllegalArgumentException("extra data is too short");
        }
        byte[] extraLength = CommonUtil.subByte(tnExtraData, 0, 4);
        int extraDataLen = CommonUtil.fromByteArray(extraLength);
        // Rejects a negative length or one that runs past the end of the input; a 10-byte array
        // allows at most 6. Bytes beyond the declared length are ignored.
        if (extraDataLen < 0 || extraDataLen > tnExtraData.length - 4) {
            throw new IllegalArgumentException("extra data length out of range: " + extraDataLen);
        }
        byte[] extraBody = CommonUtil.subByte(tnExtraData, 4, extraDataLen);
        return new TnExtra(extraDataLen,extraBody);
    }





    public TnExtra(Integer extraDataLen,byte[] extraData) {
        this.extraDataLen = extraDataLen;
        this.extraData = extraData;
    }

    public Integer getExtraDataLen() {
        return extraDataLen;
    }

    public void setExtraDataLen(Integer extraDataLen) {
        this.extraDataLen = extraDataLen;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }
}
