/*
 * Checks a store of keys by slash path. A key set on a path comes back for that path. A deeper
 * path gets a key chained by HMAC over each extra segment, and an unrelated path gets null.
 * Clearing a node or its children drops the keys under it. TestKey.main must print a derived key
 * in a fixed format.
 */
package com.alipay.mychain.gl.common.crypto.kdf;

import com.alipay.mychain.gl.common.crypto.EncryptTool;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class KeyRepositryTest {

    /**
     * The HMAC of one path segment's UTF-8 bytes under key, used to rebuild the expected chain.
     */
    private static byte[] hmac(byte[] key, String name) throws Exception {
        return EncryptTool.hmac(key, name.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void keysBelowAStoredKeyAreItsHmacChain() throws Exception {
        KeyRepositry store = new KeyRepositry();
        byte[] key = EncryptTool.genSecretKey();
        assertTrue(store.setKey("/tenant/app", key));

        assertArrayEquals(key, store.getKeyFor("/tenant/app"));
        // "/tenant/app/2024/doc" lies two segments below the stored node, so the expected key is
        // hmac(hmac(key, "2024"), "doc"), applied in path order.
        assertArrayEquals(hmac(hmac(key, "2024"), "doc"), store.getKeyFor("/tenant/app/2024/doc"));
        assertNull(store.getKeyFor("/other/app"));
    }

    @Test
    public void clearingANodeDropsItsKeys() throws Exception {
        KeyRepositry store = new KeyRepositry();
        store.setKey("/a/b", EncryptTool.genSecretKey());
        store.setKey("/a/c/d", EncryptTool.genSecretKey());

        // Clearing the children of /a/c drops the key set on /a/c/d, clearNode drops /a/b's own
        // key, and a path that was never set reports false.
        assertTrue(store.clearNodeChilds("/a/c"));
        assertNull(store.getKeyFor("/a/c/d"));
        assertTrue(store.clearNode("/a/b"));
        assertNull(store.getKeyFor("/a/b"));
        assertFalse(store.clearNodeChilds("/missing"));
    }

    @Test
    public void testKeyMainPrintsTheDerivedKey() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.out is replaced and put back in finally, so a failing main does not leave later
        // tests writing into this buffer.
        System.setOut(new PrintStream(captured));
        try {
            TestKey.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // (?s) lets .* cross line breaks. The output must end with "kdf key := [", then 64
        // lowercase hex characters (32 bytes), then "]", with only whitespace after that.
        assertTrue(captured.toString().matches("(?s).*kdf key := \\[[0-9a-f]{64}\\]\\s*"));
    }
}
