/*
 * Plain mutable holder for a message head's fields, with no encoding or checks of its own;
 * toString prints all three fields for logging.
 */
package com.alipay.mychain.gl.biz.common;

/**
 * Head of a message: protocol version (4 bytes), body size (4 bytes) and type (1 byte).
 */
public class MessageHead {
    private int version;
    /**
     * Body length in bytes; the setter takes any int, including a negative one, without checking
     * it.
     */
    private int size;
    private MessageType type;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MessageHead{" +
                "version=" + version +
                ", size=" + size +
                ", type=" + type +
                '}';
    }
}
