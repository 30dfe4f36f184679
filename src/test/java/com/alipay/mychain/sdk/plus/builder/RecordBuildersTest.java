/*
 * Checks that each entity builder's build() returns the Java-serialized bytes of an entity holding
 * the values that were set, and that build() refuses bad input. Values are read back through
 * deserialize. The refusal tests check which fields the exception message names.
 */
package com.alipay.mychain.sdk.plus.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import com.alipay.mychain.sdk.plus.entity.BillInfo;
import com.alipay.mychain.sdk.plus.entity.GuestInfo;
import com.alipay.mychain.sdk.plus.entity.UserBean16;

import org.junit.Test;

public class RecordBuildersTest {

    /**
     * Reads one object back with standard Java serialization, the form that build() output has to
     * be in.
     */
    private static Object deserialize(byte[] bytes) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }

    @Test
    public void buildersSerializeTheEntityWithItsValues() throws Exception {
        BillInfo bill = (BillInfo) deserialize(new BillInfoBuilder()
                .setBillData("data").setPdfHash("hash").setPdfUrl("url").build());
        assertEquals("data", bill.getBillData());
        assertEquals("hash", bill.getPdfHash());
        assertEquals("url", bill.getPdfUrl());

        GuestInfo guest = (GuestInfo) deserialize(new GuestInfoBuilder()
                .setUserName("ann").setBirthday("2000-01-02").setEmail("ann@example.org").build());
        assertEquals("ann", guest.getUserName());
        assertEquals("2000-01-02", guest.getBirthday());
        assertEquals("ann@example.org", guest.getEmail());

        // A java.sql.Date field must come back equal to the one that was set.
        java.sql.Date birthday = java.sql.Date.valueOf("1990-05-06");
        UserBean16 user = (UserBean16) deserialize(new UserBean16Builder()
                .setUserName("bob").setPassWord("pw").setBirthday(birthday).setEmail("bob@example.org").build());
        assertEquals("bob", user.getUserName());
        assertEquals("pw", user.getPassWord());
        assertEquals(birthday, user.getBirthday());
        assertEquals("bob@example.org", user.getEmail());
    }

    @Test
    public void everyViolationIsGatheredIntoOneException() {
        try {
            // Only billData is set, so pdfHash and pdfUrl are the missing fields the message must
            // name, and billData must not appear in it.
            new BillInfoBuilder().setBillData("data").build();
            // fail throws an AssertionError, which the RuntimeException catch does not take, so a
            // build that succeeds fails the test.
            fail("missing required fields must not serialize");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Data violations found."));
            assertTrue(e.getMessage().contains("pdfHash"));
            assertTrue(e.getMessage().contains("pdfUrl"));
            assertFalse(e.getMessage().contains("billData"));
        }
    }

    @Test
    public void lengthLimitsAreEnforced() {
        // Sixteen characters are accepted and seventeen are refused, so the limit for user_name is
        // 16.
        byte[] ok = new BlacklistInfoBuilder().setUser_name("0123456789abcdef").build();
        assertTrue(ok.length > 0);
        try {
            new BlacklistInfoBuilder().setUser_name("0123456789abcdefg").build();
            fail("a value over its length limit must be refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("user_name"));
        }
    }
}
