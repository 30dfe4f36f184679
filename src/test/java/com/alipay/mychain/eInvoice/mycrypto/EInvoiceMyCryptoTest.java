/*
 * Exercises the e-invoice sealing API from end to end. encEInvoice seals each field under keys
 * that depend on the invoice code, number and verify code, and on the payer id when one is given.
 * decEInvoice opens one field at a time from the same four inputs. Refusals arrive as
 * IllegalStateException with a status name in the message, and assertRefused checks for that name.
 * Other tests pin the index digest and check that random bytes come from the native library when
 * it loads, and still come back at the requested length when a fresh class loader cannot find the
 * library resource.
 */
package com.alipay.mychain.eInvoice.mycrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class EInvoiceMyCryptoTest {

    private static final byte[] CODE = bytes("044031900111");
    private static final byte[] NUM = bytes("08812345");
    private static final byte[] VERIFY = bytes("73629");
    private static final byte[] PAYER = bytes("9144030012345");

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The code and number are always the fixed constants. The status must appear in the exception
     * message, so a different refusal, such as a size error where a MAC failure was expected,
     * still fails the test. fail throws AssertionError, which this catch does not take, so a call
     * that returns normally fails the test.
     */
    private static void assertRefused(byte[] verifyCode, byte[] payerId, byte[] ciphertext, String status) {
        try {
            EInvoiceMyCrypto.decEInvoice(CODE, NUM, verifyCode, payerId, ciphertext);
            fail("expected " + status);
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(status));
        }
    }

    @Test
    public void eachFieldDecryptsUnderTheKeysItWasSealedWith() {
        byte[] xml = bytes("<invoice total=\"70.00\">\u5143</invoice>");
        // Sealed with a payer id and an empty URL. Each getter returns one field's ciphertext, and
        // decEInvoice must give back the exact bytes, including the non-ASCII character in the
        // XML.
        EInvoiceMyCrypto byPayer = EInvoiceMyCrypto.encEInvoice(CODE, NUM, VERIFY, PAYER, bytes("ACME"), xml, bytes(""));
        assertArrayEquals(VERIFY, EInvoiceMyCrypto.decEInvoice(CODE, NUM, VERIFY, PAYER, byPayer.getEncVerifyCode()));
        assertArrayEquals(PAYER, EInvoiceMyCrypto.decEInvoice(CODE, NUM, VERIFY, PAYER, byPayer.getEncPayerId()));
        assertArrayEquals(bytes("ACME"), EInvoiceMyCrypto.decEInvoice(CODE, NUM, VERIFY, PAYER, byPayer.getEncPayerName()));
        assertArrayEquals(xml, EInvoiceMyCrypto.decEInvoice(CODE, NUM, VERIFY, PAYER, byPayer.getEncEInvoiceXML()));
        // An empty plaintext opens to an empty array, not to null.
        assertArrayEquals(new byte[0], EInvoiceMyCrypto.decEInvoice(CODE, NUM, VERIFY, PAYER, byPayer.getEncURL()));
        // IV(16) + padded body + MAC(16); the empty URL still takes one block
        assertEquals(48, byPayer.getEncURL().length);
        // keyed by the payer id: the verify code alone does not open it
        assertRefused(VERIFY, null, byPayer.getEncPayerName(), "SM4_ERROR_MAC_CHECK_FAIL");

        // With no payer id, the payer id field is not sealed at all, so its getter returns null.
        // The other fields open with the verify code and a null payer id.
        EInvoiceMyCrypto byVerifyCode = EInvoiceMyCrypto.encEInvoice(CODE, NUM, VERIFY, null, bytes("ACME"), xml, bytes("u"));
        assertNull(byVerifyCode.getEncPayerId());
        assertArrayEquals(xml, EInvoiceMyCrypto.decEInvoice(CODE, NUM, VERIFY, null, byVerifyCode.getEncEInvoiceXML()));
    }

    @Test
    public void changedOrShortCiphertextIsRefused() {
        // For "ACME" the sealed field is 16 + 16 + 16 = 48 bytes. Byte 0 lies in the IV, byte 20
        // in the body and the last byte in the MAC, and flipping one bit in any of them must fail
        // the MAC check.
        byte[] sealed = EInvoiceMyCrypto.encEInvoice(CODE, NUM, VERIFY, PAYER, bytes("ACME"), bytes("x"), bytes("u"))
                .getEncPayerName();
        for (int i : new int[] {0, 20, sealed.length - 1}) {
            byte[] changed = sealed.clone();
            changed[i] ^= 1;
            assertRefused(VERIFY, PAYER, changed, "SM4_ERROR_MAC_CHECK_FAIL");
        }
        // Cutting the last 16 bytes leaves 32 bytes. This is reported as an input buffer size
        // error, not as a MAC failure.
        byte[] shorter = new byte[sealed.length - 16];
        System.arraycopy(sealed, 0, shorter, 0, shorter.length);
        assertRefused(VERIFY, PAYER, shorter, "SM4_ERROR_INPUT_BUFFER_SIZE");
        try {
            // A null verify code is refused at sealing time with IllegalStateException.
            EInvoiceMyCrypto.encEInvoice(CODE, NUM, null, PAYER, bytes("ACME"), bytes("x"), bytes("u"));
            fail("the verify code is always sealed");
        } catch (IllegalStateException expected) {
            // refused
        }
    }

    @Test
    public void indexIsTheSm3DigestOfTheInput() {
        // A fixed input is checked against a fixed hex digest, so any change to the hash or to the
        // output encoding breaks this test.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.toHexString(EInvoiceMyCrypto.deduceEInvoiceIndex(bytes("abc"))));
    }

    @Test
    public void randomBytesComeFromTheLibraryWhenItIsSupported() {
        // Needs the native library to load in this run, so this test fails on a platform where it
        // cannot. Two separate 32-byte draws must differ, which shows the output is not constant.
        assertTrue(LoadNativeMyCrypto.isNative());
        byte[] a = GenerateRandomStream.getBytes(70000);
        assertEquals(70000, a.length);
        assertFalse(java.util.Arrays.equals(GenerateRandomStream.getBytes(32), GenerateRandomStream.getBytes(32)));
    }

    @Test
    public void randomBytesFallBackToSecureRandomWithoutTheLibrary() throws Exception {
        // Turns the test class path into URLs so that a second loader defines fresh copies of the
        // two classes, with static state apart from the copies already loaded. The platform loader
        // is the parent, so these classes are not handed to the application loader that already
        // holds them.
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // mapLibraryName gives the platform file name, for example libmycrypto_jni.so on Linux.
        // Hiding only that resource is enough to make isNative report false in the new loader.
        String library = "META-INF/native/" + System.mapLibraryName("mycrypto_jni");
        try (URLClassLoader withoutLibrary = new URLClassLoader(urls.toArray(new URL[0]),
                ClassLoader.getPlatformClassLoader()) {
            @Override
            public URL getResource(String name) {
                return library.equals(name) ? null : super.getResource(name);
            }
        }) {
            // Reflection is needed because these Class objects belong to the other loader and
            // cannot be cast to the types compiled into this test.
            Class<?> loader = withoutLibrary.loadClass(LoadNativeMyCrypto.class.getName());
            assertEquals(Boolean.FALSE, loader.getMethod("isNative").invoke(null));
            Method getBytes = withoutLibrary.loadClass(GenerateRandomStream.class.getName()).getMethod("getBytes", int.class);
            assertEquals(100, ((byte[]) getBytes.invoke(null, 100)).length);
        }
    }
}
