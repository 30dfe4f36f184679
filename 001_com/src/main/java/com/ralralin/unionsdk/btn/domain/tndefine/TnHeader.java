/*
 * Encodes and decodes a fixed 16-byte binary message header. The static build writes the magic
 * "TN", version, header length, command id, flag byte, body length and track id, and the
 * constructor splits the same bytes back into one field per bit group. Multi-byte numbers are
 * big-endian, as ByteBuffer writes and reads them by default. Parsing cuts bytes into bit fields
 * through zero-padded binary strings.
 */
package com.ralralin.unionsdk.btn.domain.tndefine;

import com.ralralin.unionsdk.utils.CommonUtil;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.StringUtils;

public class TnHeader {
    private String magicNumber;        /*魔数*/
    private Integer version;               /*版本号*/
    private Integer compress;              /* 是否压缩*/
    private Integer hdr_len;               /*头部长度*/
    private Integer cmdId;                /*命令ID*/
    private Integer qos;                    /*服务质量标识*/
    private Integer priority;            /*优先级*/
    private Integer reserve;                /*保留*/
    private Integer flag0ReqOrRes;      /*第0位标识*/
    private Integer flag1ExistMetadata;  /* 第1位标识*/
    private Integer flag2Encrypt;        /* 第2位标识*/
    private Integer flag3payloadExtra;   /* 第3位标识*/
    private Integer payloadLength;      /*包体长度*/
    private Integer trackid;                /*请求跟踪ID*/
    private Integer optionLength;       /*option长度*/
    private String option;

    public static void main(String[] args) {
        int a = 0xff;
    }

    /**
     * Returns exactly 16 bytes, with qos, priority and reserve always 0 and version always 1;
     * build(7, 258, 100, true) gives 'T','N',0x10,0x10,0x01,0x02,0x00,0x10,0,0,0,100,0,0,0,7.
     */
    public static byte[] build(Integer trackid,Integer cmdId,Integer bodyLongth,boolean extra){
        ByteBuffer dest = ByteBuffer.allocate(16);
        byte[] bytes = "TN".getBytes();
        dest.put(bytes[0]);
        dest.put(bytes[1]);
        // The constructor reads the high nibble 1 as version and the low nibble 0 as compress.
        dest.put((byte) 0b00010000);
        // A header length of 16 equals the buffer size, so the constructor derives an optionLength
        // of 0.
        dest.put((byte) 16);
        byte[] byteCmdId = ByteBuffer.allocate(4).putInt(cmdId).array();
        // Only the low two bytes of cmdId are written, so 65541 goes out as 5.
        dest.put(byteCmdId[2]);
        dest.put(byteCmdId[3]);
        dest.put((byte) 0);
        // 16 sets bit 0x10, which the constructor reads as flag3payloadExtra.
        dest.put(extra ? (byte) 16 : (byte) 0);
        byte[] byteBodyLongth = ByteBuffer.allocate(4).putInt(bodyLongth).array();
        dest.put(byteBodyLongth[0]);
        dest.put(byteBodyLongth[1]);
        dest.put(byteBodyLongth[2]);
        dest.put(byteBodyLongth[3]);
        byte[] byteTrackid = ByteBuffer.allocate(4).putInt(trackid).array();
        dest.put(byteTrackid[0]);
        dest.put(byteTrackid[1]);
        dest.put(byteTrackid[2]);
        dest.put(byteTrackid[3]);

        return dest.array();
    }


    /**
     * Needs at least 16 bytes; it reads the fields in the layout that build writes.
     */
    public TnHeader(byte[] bytes) {

        byte[] magicNumberArr = CommonUtil.subByte(bytes,0,2);
        magicNumber = new String(magicNumberArr);
        byte verpress = bytes[2];
        // Masking with 0xFF keeps a negative byte from turning into 32 ones, and left-padding to 8
        // characters puts the top bit at index 0.
        String verpressStr = Integer.toBinaryString(verpress & 0xFF);
        verpressStr = StringUtils.leftPad(verpressStr, 8, "0");

        version = Integer.valueOf(verpressStr.substring(0, 4), 2);
        compress = Integer.valueOf(verpressStr.substring(4), 2);
        // bytes[3] is signed, so a value of 128 or more comes back negative; optionLength is the
        // part of this length beyond the fixed 16 bytes.
        hdr_len = (int)bytes[3];
        optionLength = hdr_len - 16;
        byte[] cmdIdArr = CommonUtil.subByte(bytes,4,2);
        // Two zero bytes in front make getInt return the unsigned 16-bit value, so 0x01 0x02 gives
        // 258.
        cmdIdArr = CommonUtil.byteMerger(new byte[2],cmdIdArr);
        cmdId = ByteBuffer.wrap(cmdIdArr).getInt();
        byte qosByte = bytes[6];
        String qosByteStr = Integer.toBinaryString(qosByte & 0xFF);
        qosByteStr = StringUtils.leftPad(qosByteStr,8,"0");
        // qos is the top 3 bits, priority the next 3 and reserve the low 2; 0b01001011 gives 2, 2
        // and 3.
        qos = Integer.valueOf(qosByteStr.substring(0,3),2);
        priority = Integer.valueOf(qosByteStr.substring(3,6),2);
        reserve = Integer.valueOf(qosByteStr.substring(6),2);
        byte flagByte = bytes[7];
        String flagByteStr = Integer.toBinaryString(flagByte & 0xFF);
        flagByteStr = StringUtils.leftPad(flagByteStr,8,"0");
        // flag0 is bit 0x80, flag1 0x40, flag2 0x20 and flag3 0x10; the low four bits are not
        // read.
        flag0ReqOrRes = Integer.valueOf(flagByteStr.substring(0,1),2);
        flag1ExistMetadata = Integer.valueOf(flagByteStr.substring(1,2),2);
        flag2Encrypt = Integer.valueOf(flagByteStr.substring(2,3),2);
        flag3payloadExtra = Integer.valueOf(flagByteStr.substring(3,4),2);

        byte[] payloadLenghtArr = CommonUtil.subByte(bytes,8,4);
        // Body length and track id are 4-byte big-endian ints at offsets 8 and 12, in the order
        // build writes them.
        payloadLength = ByteBuffer.wrap(payloadLenghtArr).getInt();
        byte[] trackIdArr = CommonUtil.subByte(bytes,12,4);
        trackid = ByteBuffer.wrap(trackIdArr).getInt();
    }

    public String getMagicNumber() {
        return magicNumber;
    }

    public void setMagicNumber(String magicNumber) {
        this.magicNumber = magicNumber;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getCompress() {
        return compress;
    }

    public void setCompress(Integer compress) {
        this.compress = compress;
    }

    public Integer getHdr_len() {
        return hdr_len;
    }

    public void setHdr_len(Integer hdr_len) {
        this.hdr_len = hdr_len;
    }

    public Integer getCmdId() {
        return cmdId;
    }

    public void setCmdId(Integer cmdId) {
        this.cmdId = cmdId;
    }

    public Integer getQos() {
        return qos;
    }

    public void setQos(Integer qos) {
        this.qos = qos;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getReserve() {
        return reserve;
    }

    public void setReserve(Integer reserve) {
        this.reserve = reserve;
    }

    public Integer getFlag0ReqOrRes() {
        return flag0ReqOrRes;
    }

    public void setFlag0ReqOrRes(Integer flag0ReqOrRes) {
        this.flag0ReqOrRes = flag0ReqOrRes;
    }

    public Integer getFlag1ExistMetadata() {
        return flag1ExistMetadata;
    }

    public void setFlag1ExistMetadata(Integer flag1ExistMetadata) {
        this.flag1ExistMetadata = flag1ExistMetadata;
    }

    public Integer getFlag2Encrypt() {
        return flag2Encrypt;
    }

    public void setFlag2Encrypt(Integer flag2Encrypt) {
        this.flag2Encrypt = flag2Encrypt;
    }

    public Integer getFlag3payloadExtra() {
        return flag3payloadExtra;
    }

    public void setFlag3payloadExtra(Integer flag3payloadExtra) {
        this.flag3payloadExtra = flag3payloadExtra;
    }

    public Integer getPayloadLength() {
        return payloadLength;
    }

    public void setPayloadLength(Integer payloadLength) {
        this.payloadLength = payloadLength;
    }

    public Integer getTrackid() {
        return trackid;
    }

    public void setTrackid(Integer trackid) {
        this.trackid = trackid;
    }

    public Integer getOptionLength() {
        return optionLength;
    }

    public void setOptionLength(Integer optionLength) {
        this.optionLength = optionLength;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
