/*
 * Response content holding two int fields, N and F. marshal writes them as VarEncoding unsigned
 * ints, N first, and unmarshal reads them back in that order. Both fields are 0 when built with
 * the no-argument constructor until they are set.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PBFTStateContent implements ByteSerialize {

    private int N;
    private int F;

    public PBFTStateContent() {
    }

    /**
     * Assigns both fields directly and checks no relation between them.
     */
    public PBFTStateContent(int n, int f) {
        N = n;
        F = f;
    }

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // N comes before F on the wire, so unmarshal must read them in the same order.
        VarEncoding.encodeUnsignedInt(os, N);
        VarEncoding.encodeUnsignedInt(os, F);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        N = VarEncoding.decodeUnsignedInt(is);
        F = VarEncoding.decodeUnsignedInt(is);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PBFTStateContent{");
        sb.append("N=").append(N);
        sb.append(", F=").append(F);
        sb.append('}');
        return sb.toString();
    }

    public int getN() {
        return N;
    }

    public int getF() {
        return F;
    }

    public void setN(int n) {
        N = n;
    }

    public void setF(int f) {
        F = f;
    }
}
