package com.alipay.mychain.gl.biz.common;

/**
 * One protocol message: a head (version, body size, type) and the body of that type.
 * It holds no pooled buffers, so releasing it after it has been read does nothing.
 */
public class Message {
    /**
     * Head and body are set separately; nothing here checks that the head's type or size matches
     * the body.
     */
    private MessageHead head;
    private MessageBody body;

    public MessageHead getHead() {
        return head;
    }

    public void setHead(MessageHead head) {
        this.head = head;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "Message{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }
}
