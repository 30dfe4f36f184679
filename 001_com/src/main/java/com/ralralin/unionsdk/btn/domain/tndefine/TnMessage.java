/*
 * Holds one message split into its parts: a parsed header, a length-framed extra block, metadata
 * of unspecified type and the raw body bytes. It only stores them and does not check the body
 * length against the header's payloadLength.
 */
package com.ralralin.unionsdk.btn.domain.tndefine;

public class TnMessage {
    private TnHeader tnHeader;
    private TnExtra tnExtra;
    private Object tnMetadata;
    private byte[] tnBody;

    public TnHeader getTnHeader() {
        return tnHeader;
    }

    public void setTnHeader(TnHeader tnHeader) {
        this.tnHeader = tnHeader;
    }

    public Object getTnMetadata() {
        return tnMetadata;
    }

    public void setTnMetadata(Object tnMetadata) {
        this.tnMetadata = tnMetadata;
    }

    public byte[] getTnBody() {
        return tnBody;
    }

    public void setTnBody(byte[] tnBody) {
        this.tnBody = tnBody;
    }

    public TnExtra getTnExtra() {
        return tnExtra;
    }

    public void setTnExtra(TnExtra tnExtra) {
        this.tnExtra = tnExtra;
    }
}
