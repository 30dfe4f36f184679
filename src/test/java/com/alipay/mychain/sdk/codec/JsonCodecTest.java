/*
 * Encodes an AdminCommonNewResponse with the JSON codec from CodecFactory and decodes it back,
 * checking that the sequence id and the string data survive the trip.
 */
package com.alipay.mychain.sdk.codec;

import com.alipay.mychain.sdk.message.admin.AdminCommonNewResponse;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JsonCodecTest {

    @Test
    public void adminCommonNewResponseKeepsItsDataOverJson() throws Exception {
        ICodec codec = CodecFactory.getCodec(CodecTypeEnum.JSON);
        AdminCommonNewResponse response = new AdminCommonNewResponse();
        response.setSequenceId(7);
        response.setData("log.level = info");
        // Decoding must yield an AdminCommonNewResponse again, or the cast throws
        // ClassCastException before any assertion runs.
        AdminCommonNewResponse decoded = (AdminCommonNewResponse) codec.decode(codec.encode(response));
        assertEquals("log.level = info", decoded.getData());
        assertEquals(7, decoded.getSequenceId());
    }
}
