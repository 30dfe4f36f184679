/*
 * Seals an invoice record with EInvoiceMyCrypto, keyed by invoice code, number, verify code and
 * payer id, and opens the XML field again with the same four values. It then flips one bit in the
 * sealed payer name and expects decEInvoice to refuse it. Last, it prints the size of the index
 * derived from code and number, the size of 100 random bytes, and whether the native library
 * supplies them.
 */
import com.alipay.mychain.eInvoice.mycrypto.EInvoiceMyCrypto;
import com.alipay.mychain.eInvoice.mycrypto.GenerateRandomStream;
import com.alipay.mychain.eInvoice.mycrypto.LoadNativeMyCrypto;

import java.nio.charset.StandardCharsets;

/**
 * E-invoice crypto: seal an invoice record keyed by its payer id, open one field, see a changed
 * ciphertext refused, derive the invoice index and draw random bytes.
 */
public class EInvoiceExample {
    public static void main(String[] args) {
        byte[] code = bytes("044031900111");
        byte[] number = bytes("08812345");
        byte[] verifyCode = bytes("73629");
        byte[] payerId = bytes("91440300MA5XXXXX1");
        EInvoiceMyCrypto record = EInvoiceMyCrypto.encEInvoice(code, number, verifyCode, payerId,
                bytes("ACME Ltd"), bytes("<invoice total=\"70.00\"/>"), bytes("https://invoices.example/1"));
        System.out.println("sealed XML: " + record.getEncEInvoiceXML().length + " bytes; opened: "
                + new String(EInvoiceMyCrypto.decEInvoice(code, number, verifyCode, payerId, record.getEncEInvoiceXML()),
                StandardCharsets.UTF_8));
        // Cloning leaves the record's own payer-name ciphertext untouched.
        byte[] changed = record.getEncPayerName().clone();
        // XOR with 1 flips the lowest bit of byte 20. Only an IllegalStateException is caught
        // below, so any other failure ends main.
        changed[20] ^= 1;
        try {
            EInvoiceMyCrypto.decEInvoice(code, number, verifyCode, payerId, changed);
        } catch (IllegalStateException e) {
            System.out.println("changed ciphertext refused: " + e.getMessage());
        }
        // The index input joins code and number with a hyphen. Only lengths are printed, not
        // contents.
        System.out.println("index: " + EInvoiceMyCrypto.deduceEInvoiceIndex(bytes("044031900111-08812345")).length
                + " bytes; random: " + GenerateRandomStream.getBytes(100).length + " bytes (native source: "
                + LoadNativeMyCrypto.isNative() + ")");
    }

    /**
     * A fixed UTF-8 encoding makes the same text give the same key bytes for sealing and for
     * opening.
     */
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
