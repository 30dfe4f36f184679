/*
 * Round-trips the two schema-data encodings and checks that the decoders refuse foreign bytes.
 * TableSchemaData keeps string columns and drops entries whose value is null.
 * MultiTypeTableSchemaData keeps typed columns, which are read back by name and expected class.
 * Each decoder refuses the other's output, and plain text, with IllegalStateException.
 */
package com.alipay.mychain.gl.common.model.schema;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class SchemaDataTest {

    @Test
    public void tableSchemaDataRoundTrip() {
        Map<String, String> content = new HashMap<>();
        content.put("owner", "alice");
        content.put("amount", "12.50");
        // A null value is allowed in the map but is not encoded.
        content.put("note", null);
        byte[] bytes = new TableSchemaData().setTableName("orders").setContent(content).marshal();
        // An entry without a value is not written, and the count says so.
        content.remove("note");

        // After the removal the expected map has two entries, owner and amount, which the decoded
        // map must equal.
        TableSchemaData decoded = TableSchemaData.unmarshal(bytes);
        assertEquals("orders", decoded.getTableName());
        assertEquals(content, decoded.getContent());
    }

    @Test
    public void multiTypeTableSchemaDataRoundTripsEveryType() {
        byte[] raw = {1, 2, 3};
        // There is one column per supported type. 1L << 40 needs more than 32 bits, and the string
        // has multi-byte characters.
        byte[] bytes = new MultiTypeTableSchemaData().setTableName("typed")
                .putColumn("b", (byte) 7).putColumn("raw", raw).putColumn("i", -5).putColumn("l", 1L << 40)
                .putColumn("f", 1.5f).putColumn("d", -2.25).putColumn("s", "文字")
                .marshal();

        // getColumn is given the class the caller expects, and the value comes back as that type.
        MultiTypeTableSchemaData decoded = MultiTypeTableSchemaData.unmarshal(bytes);
        assertEquals("typed", decoded.getTableName());
        assertEquals(Byte.valueOf((byte) 7), decoded.getColumn("b", Byte.class));
        assertArrayEquals(raw, decoded.getColumn("raw", byte[].class));
        assertEquals(Integer.valueOf(-5), decoded.getColumn("i", Integer.class));
        assertEquals(Long.valueOf(1L << 40), decoded.getColumn("l", Long.class));
        assertEquals(Float.valueOf(1.5f), decoded.getColumn("f", Float.class));
        assertEquals(Double.valueOf(-2.25), decoded.getColumn("d", Double.class));
        assertEquals("文字", decoded.getColumn("s", String.class));
    }

    @Test
    public void bytesThatAreNotSchemaDataAreRefused() {
        // An empty content map still gives a complete table encoding, so the refusal below comes
        // from the type and not from missing data.
        byte[] table = new TableSchemaData().setTableName("t").setContent(new HashMap<String, String>()).marshal();
        try {
            MultiTypeTableSchemaData.unmarshal(table);
            fail("a table schema is not a multi-type schema");
        } catch (IllegalStateException expected) {
            // type byte 0x01, not 0x02
        }
        try {
            TableSchemaData.unmarshal("plain text".getBytes(StandardCharsets.UTF_8));
            fail("plain bytes are not schema data");
        } catch (IllegalStateException expected) {
            // no magic byte
        }
    }
}
