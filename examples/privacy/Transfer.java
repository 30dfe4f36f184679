package privacy;

import com.alipay.mychain.zoro.annotation.ApplyEnvelope;
import com.alipay.mychain.zoro.annotation.CommitmentRelation;
import com.alipay.mychain.zoro.annotation.ProofList;

import java.security.interfaces.RSAPublicKey;
import java.util.Map;

/**
 * A plain transfer as a caller annotates it: amount and change are committed so that together they
 * open to the given blind factor, both get a range proof under "proof", and the amounts, the blind
 * factor and the memo are sealed for every recipient in keys (recipient id to RSA-2048 public key,
 * a HashMap).
 */
@CommitmentRelation(amount = "amount", blindFactor = "blindFactor", change = "change")
@ProofList(commitment = {"amount", "change"}, location = "proof")
public class Transfer {
    // Amount and change are plain longs here. In PrivateTransfer they become commitments, whose
    // values reach readers only as sealed strings.
    @ApplyEnvelope("keys")
    public long amount;
    @ApplyEnvelope("keys")
    public long change;
    @ApplyEnvelope("keys")
    public String blindFactor;
    @ApplyEnvelope("keys")
    public String memo;
    public Map<String, RSAPublicKey> keys;
}
