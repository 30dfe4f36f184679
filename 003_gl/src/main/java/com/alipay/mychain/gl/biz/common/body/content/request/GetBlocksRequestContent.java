/*
 * Request content naming a block height range by a start height and an end height. Each is written
 * as a VarEncoding unsigned int, start first, and unmarshal reads them back in that same order. If
 * either side changes its order, the bounds swap silently, because both values have the same
 * encoding. Both heights default to 0 until they are set.
 */
package com.alipay.mychain.gl.biz.common.body.content.request;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class GetBlocksRequestContent implements ByteSerialize {
    private int startHeight;

    private int endHeight;

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Heights are Java ints but are written as unsigned values, so callers should keep them
        // non-negative.
        VarEncoding.encodeUnsignedInt(os, startHeight);
        VarEncoding.encodeUnsignedInt(os, endHeight);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        startHeight = VarEncoding.decodeUnsignedInt(is);
        endHeight = VarEncoding.decodeUnsignedInt(is);
    }

    public int getStartHeight() {
        return startHeight;
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public int getEndHeight() {
        return endHeight;
    }

    public void setEndHeight(int endHeight) {
        this.endHeight = endHeight;
    }

    @Override
    public String toString() {
        return "GetBlocksRequestContent{" +
                "startHeight=" + startHeight +
                ", endHeight=" + endHeight +
                '}';
    }
}
