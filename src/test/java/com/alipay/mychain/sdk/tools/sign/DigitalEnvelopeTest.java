/*
 * Checks that ECDSA and SM2 digital envelopes sealed by KeyPairFactory open only with the intended
 * private keys. sealAndOpen does the work for one key type. Each test passes that type together
 * with the open and openGroup methods of the matching envelope class.
 */
package com.alipay.mychain.sdk.tools.sign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDigitalEnvelope;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2DigitalEnvelope;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Test;

public class DigitalEnvelopeTest {

    private static final byte[] PLAIN = "a secret for the chosen recipients".getBytes(StandardCharsets.UTF_8);

    /**
     * Seals for one recipient and for a group of three through KeyPairFactory; the recipient and
     * every member open it, an outsider gets null.
     */
    private static void sealAndOpen(SignTypeEnum type, BiFunction<PrivateKey, byte[], byte[]> open,
            BiFunction<PrivateKey, byte[], byte[]> openGroup) throws Exception {
        // Three fresh key pairs of the given type form the group, and their public keys are kept
        // as hex strings for sealing.
        List<AbstractKeyPair> members = new ArrayList<>();
        List<String> hexKeys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            members.add(KeyPairFactory.getMyKeyPair(type));
            hexKeys.add(members.get(i).getHexStringPublicKey());
        }
        // This is a fourth key pair of the same type, outside the members, so its key must not
        // open either envelope.
        PrivateKey outsider = KeyPairFactory.getMyKeyPair(type).getEcPrivateKey();

        // This envelope is sealed to the public key of member 1 alone.
        byte[] sealed = KeyPairFactory.seal(hexKeys.get(1), PLAIN, type);
        assertArrayEquals(PLAIN, open.apply(members.get(1).getEcPrivateKey(), sealed));
        // open returns null for a wrong key instead of throwing.
        assertNull(open.apply(outsider, sealed));

        // The group envelope is sealed once to all three hex public keys, and each member's
        // private key must open it.
        byte[] group = KeyPairFactory.sealGroup(hexKeys, PLAIN, type);
        for (AbstractKeyPair member : members) {
            assertArrayEquals(PLAIN, openGroup.apply(member.getEcPrivateKey(), group));
        }
        assertNull(openGroup.apply(outsider, group));
    }

    @Test
    public void ecEnvelopeOpensForItsRecipientAndEachGroupMember() throws Exception {
        sealAndOpen(SignTypeEnum.ECDSA, ECDigitalEnvelope::open, ECDigitalEnvelope::openGroup);
    }

    @Test
    public void sm2EnvelopeOpensForItsRecipientAndEachGroupMember() throws Exception {
        sealAndOpen(SignTypeEnum.SM3withSM2, SM2DigitalEnvelope::open, SM2DigitalEnvelope::openGroup);
    }
}
