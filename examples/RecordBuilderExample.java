import com.alipay.mychain.sdk.plus.builder.BillInfoBuilder;
import com.alipay.mychain.sdk.plus.builder.GuestInfoBuilder;

/**
 * Builds two records of different categories with the record builders and prints their sizes,
 * then shows the error a missing required field gives.
 */
public class RecordBuilderExample {
    public static void main(String[] args) {
        byte[] bill = new BillInfoBuilder()
                .setBillData("{\"amount\":100}").setPdfHash("9f86d081").setPdfUrl("file:///bill.pdf")
                .build();
        System.out.println("BillInfo record: " + bill.length + " bytes");

        byte[] guest = new GuestInfoBuilder()
                .setUserName("ann").setBirthday("2000-01-02").setEmail("ann@example.org")
                .build();
        System.out.println("GuestInfo record: " + guest.length + " bytes");

        try {
            // Only billData is set. build() is expected to throw, and nothing is printed for this
            // step if it does not.
            new BillInfoBuilder().setBillData("{\"amount\":100}").build();
        } catch (RuntimeException e) {
            System.out.println("BillInfo without pdfHash and pdfUrl: " + e.getMessage());
        }
    }
}
