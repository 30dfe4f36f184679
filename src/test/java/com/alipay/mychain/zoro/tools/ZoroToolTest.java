/*
 * Exercises the Pedersen commitments and range proofs of ZoroTool. Commitments add and subtract as
 * their blind factors and values do, and proofs verify only against their own commitments. Bad
 * input ends in a ZoroException carrying a set error code, which assertCode checks after running
 * the call.
 */
package com.alipay.mychain.zoro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;

import java.util.Arrays;

import org.junit.Test;

public class ZoroToolTest {

    static {
        // Error logging off for ZoroTool, as a caller may run it: failures must still be thrown.
        System.setProperty("org.slf4j.simpleLogger.log." + ZoroTool.class.getName(), "off");
    }

    private static void assertCode(ZoroErrorCodeEnum code, Runnable call) {
        try {
            call.run();
            // fail raises an AssertionError, which the ZoroException catch does not take, so a
            // call that returns normally fails the test.
            fail("expected " + code);
        } catch (ZoroException e) {
            assertEquals(code, e.getErrorCodeEnum());
        }
    }

    @Test
    public void commitmentsAddSubtractAndOpenLikeTheirValues() {
        String ra = ZoroTool.generateBlindFactor();
        String rb = ZoroTool.generateBlindFactor();
        // ca commits to 5 and cb commits to 3, each under its own random blind factor.
        String ca = ZoroTool.pedersenCommitment(ra, 5);
        String cb = ZoroTool.pedersenCommitment(rb, 3);
        assertTrue(ZoroTool.validatePedersenCommitment(ca, ra, 5));
        // A wrong value or a wrong blind factor must not open ca.
        assertFalse(ZoroTool.validatePedersenCommitment(ca, ra, 6));
        assertFalse(ZoroTool.validatePedersenCommitment(ca, rb, 5));

        String sum = ZoroTool.pedersenCommitmentAdd(ca, cb);
        // 5 + 3 = 8 under the blind factor ra + rb, so the sum matches a fresh commitment to 8.
        assertTrue(ZoroTool.isTwoPedersenCommitmentEqual(sum, ZoroTool.pedersenCommitment(ZoroTool.blindFactorAdd(ra, rb), 8)));
        assertTrue(ZoroTool.validatePedersenCommitment(ZoroTool.pedersenCommitmentSub(sum, cb), ra, 5));
        // 5 − 3 = 2 under the blind factor ra − rb.
        assertTrue(ZoroTool.validatePedersenCommitment(ZoroTool.pedersenCommitmentSub(ca, cb), ZoroTool.blindFactorSub(ra, rb), 2));
        assertFalse(ZoroTool.isTwoPedersenCommitmentEqual(ca, cb));
        // a null operand is an empty term
        assertEquals(ca, ZoroTool.pedersenCommitmentAdd(ca, null));
        // ca − ca and cb − cb both commit to 0 under a zero blind factor, so they match.
        assertTrue(ZoroTool.isTwoPedersenCommitmentEqual(ZoroTool.pedersenCommitmentSub(ca, ca),
                ZoroTool.pedersenCommitmentSub(cb, cb)));
        // (null − rb) + rb and ra − ra both come to a zero blind factor.
        assertTrue(ZoroTool.isTwoPedersenCommitmentEqual(ZoroTool.blindFactorAdd(ZoroTool.blindFactorSub(null, rb), rb),
                ZoroTool.blindFactorSub(ra, ra)));
    }

    @Test
    public void badCommitmentsFailEvenWithErrorLoggingOff() {
        String c = ZoroTool.pedersenCommitment(ZoroTool.generateBlindFactor(), 1);
        // "AAAA" is not a commitment, so both adding and subtracting it must fail with
        // COMMITMENT_ACCUMULATION_FAILED.
        assertCode(ZoroErrorCodeEnum.COMMITMENT_ACCUMULATION_FAILED, () -> ZoroTool.pedersenCommitmentAdd(c, "AAAA"));
        assertCode(ZoroErrorCodeEnum.COMMITMENT_ACCUMULATION_FAILED, () -> ZoroTool.pedersenCommitmentSub(c, "AAAA"));
        // The call with the value −1 must fail with INVALID_PARAMETER.
        assertCode(ZoroErrorCodeEnum.INVALID_PARAMETER, () -> ZoroTool.pedersenCommitment(c, -1));
    }

    @Test
    public void proofsVerifyOnlyAgainstTheirCommitments() {
        String ra = ZoroTool.generateBlindFactor();
        String rb = ZoroTool.generateBlindFactor();
        String ca = ZoroTool.pedersenCommitment(ra, 5);
        // cb commits to Long.MAX_VALUE, the largest long.
        String cb = ZoroTool.pedersenCommitment(rb, Long.MAX_VALUE);
        assertTrue(ZoroTool.verifyProof(ZoroTool.generateProof(ra, 5), new String[] {ca}));
        assertFalse(ZoroTool.verifyProof(ZoroTool.generateProof(ra, 5), new String[] {cb}));

        String batch = ZoroTool.generateProof(new String[] {ra, rb}, new long[] {5, Long.MAX_VALUE});
        assertTrue(ZoroTool.verifyProof(batch, new String[] {ca, cb}));
        // The batch proof is tied to the order of the commitments, so it fails when they are
        // swapped.
        assertFalse(ZoroTool.verifyProof(batch, new String[] {cb, ca}));

        String[] blinds = new String[17];
        Arrays.fill(blinds, ra);
        // Seventeen entries fail with PROOF_GENERATION_FAILED, where the two entries above
        // succeed.
        assertCode(ZoroErrorCodeEnum.PROOF_GENERATION_FAILED, () -> ZoroTool.generateProof(blinds, new long[17]));
        // A single negative value fails with INVALID_PARAMETER.
        assertCode(ZoroErrorCodeEnum.INVALID_PARAMETER, () -> ZoroTool.generateProof(new String[] {ra}, new long[] {-1}));
    }
}
