/*
 * Builds and parses the 16-byte header placed before each network packet. The header holds a
 * 4-byte total length covering header plus body, two bytes for version and compression flag, two
 * magic bytes and two 4-byte reserved ints. toBytes writes a header for a given body, fromBytes
 * reads one back, and verify checks the magic bytes, the reserved fields and that a body follows.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PacketHead {
    public static final int PACKET_HEADER_LENGTH = 16;
    public static final int NUM_VERSION_BITS = 12;
    public static final int NUM_COMPRESSED_BITS = 4;
    public static final int PACKET_MAGIC1 = 0x33;
    public static final int PACKET_MAGIC2 = 0x77;
    public static final int PACKET_RESERVED1 = 0;
    public static final int PACKET_RESERVED2 = 0;

    private int             totalLen         = 0;
    private int             version          = 2;      // 12 bits
    private int             compressed       = 0;      // 4  bits
    private int             magic1           = PACKET_MAGIC1;
    private int             magic2           = PACKET_MAGIC2;
    private int             reserved1        = PACKET_RESERVED1;
    private int             reserved2        = PACKET_RESERVED2;


    public static PacketHead fromBytes(byte[] raw) {
        PacketHead packetHead = new PacketHead();
        // Fields are read at fixed offsets up to byte 16, so raw should hold a full header.
        packetHead.setTotalLen(ByteUtils.bytesToInt(Arrays.copyOfRange(raw, 0, 4)));
        // Byte 4 goes straight into version and byte 5 into compressed, each as a signed byte
        // value.
        packetHead.setVersion(raw[4]);
        packetHead.setCompressed(raw[5]);
        packetHead.setMagic1(Arrays.copyOfRange(raw, 6, 7)[0]);
        packetHead.setMagic2(Arrays.copyOfRange(raw, 7, 8)[0]);
        packetHead.setReserved1(ByteUtils.byteArrayToInt(Arrays.copyOfRange(raw, 8, 12)));
        packetHead.setReserved2(ByteUtils.byteArrayToInt(Arrays.copyOfRange(raw, 12, 16)));
        return packetHead;
    }

    /**
     * Returns only the 16 header bytes, not the body; totalLen counts both, so a 100-byte msg
     * gives totalLen 116.
     */
    public static byte[] toBytes(byte[] msg) {
        PacketHead packetHead = new PacketHead();
        packetHead.setTotalLen(PacketHead.PACKET_HEADER_LENGTH + msg.length);
        ByteBuffer byteBuffer = ByteBuffer.allocate(PacketHead.PACKET_HEADER_LENGTH);

        // Packs the 12-bit version and the 4-bit compressed flag into one value; with the
        // defaults, version 2 and compressed 0, t is 2.
        int t = packetHead.getVersion() | (packetHead.getCompressed() << PacketHead.NUM_VERSION_BITS);
        byteBuffer.put(ByteUtils.intToBytes(packetHead.getTotalLen()));
        // Byte 4 takes t shifted right by 8 and byte 5 its low 4 bits, so the defaults write 0 and
        // then 2.
        byte b = (byte)(t >> 8);
        byteBuffer.put(b);
        b = (byte)(t & 0xF);
        byteBuffer.put(b);
        b = (byte)packetHead.getMagic1();
        byteBuffer.put(b);
        b = (byte)packetHead.getMagic2();
        byteBuffer.put(b);
        byteBuffer.put(ByteUtils.intToBytes(packetHead.getReserved1()));
        byteBuffer.put(ByteUtils.intToBytes(packetHead.getReserved2()));

        return  byteBuffer.array();
    }

    public boolean verify() {
        // A header passes only with both magic bytes, zero reserved fields and totalLen above 16,
        // so a header announcing an empty body is rejected.
        return magic1 == PACKET_MAGIC1 && magic2 == PACKET_MAGIC2 && reserved1 == PACKET_RESERVED1 &&
                reserved2 == PACKET_RESERVED2 && totalLen > PACKET_HEADER_LENGTH;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCompressed() {
        return compressed;
    }

    public void setCompressed(int compressed) {
        this.compressed = compressed;
    }

    public int getMagic1() {
        return magic1;
    }

    public void setMagic1(int magic1) {
        this.magic1 = magic1;
    }

    public int getMagic2() {
        return magic2;
    }

    public void setMagic2(int magic2) {
        this.magic2 = magic2;
    }

    public int getReserved1() {
        return reserved1;
    }

    public void setReserved1(int reserved1) {
        this.reserved1 = reserved1;
    }

    public int getReserved2() {
        return reserved2;
    }

    public void setReserved2(int reserved2) {
        this.reserved2 = reserved2;
    }

}
