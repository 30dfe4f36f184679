package privacy;

import com.alipay.mychain.zoro.annotation.ApplyEnvelope;

import java.util.Map;

/**
 * The privacy form of Transfer: commitments with their sealed openings, the sealed blind factor
 * and memo, one envelope per recipient id in keys, and the range proof. The plain value and blind
 * factor of each commitment are left out.
 */
public class PrivateTransfer {
    public Commitment amount;
    public Commitment change;
    @ApplyEnvelope("keys")
    public String blindFactor;
    @ApplyEnvelope("keys")
    public String memo;
    /**
     * Every field marked with ApplyEnvelope names this map, so each of those fields travels once
     * sealed per recipient entry.
     */
    public Map<String, String> keys;
    public String proof;

    /**
     * Only the Pedersen commitment stays readable. Its blind factor and value are sealed under the
     * same keys map as the outer fields.
     */
    public static class Commitment {
        public String pedersenCommitment;
        @ApplyEnvelope("keys")
        public String encryptedBlindFactor;
        @ApplyEnvelope("keys")
        public String encryptedValue;
    }
}
