/*
 * Reads and writes Hash values as their raw bytes, and reads are fixed at 32 bytes.
 */
package com.alipay.mychain.gl.common.codec;

import com.alipay.mychain.gl.common.model.Hash;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HashCodecUtils {

    public static Hash readHash(InputStream is) throws IOException {
        byte[] bytes = new byte[32];
        // One read call must fill all 32 bytes, or IllegalStateException is thrown.
        if (is.read(bytes) != bytes.length) {
            throw new IllegalStateException();
        }
        return new Hash(bytes);
    }

    public static void writeHash(OutputStream os, Hash hash) throws IOException {
        os.write(hash.getBytes());
    }
}
