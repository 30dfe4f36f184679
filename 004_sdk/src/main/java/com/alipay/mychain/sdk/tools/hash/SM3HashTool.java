/*
 * Singleton SM3 hasher that gets its digest from the Bouncy Castle provider and shares that
 * MessageDigest, under synchronization, among all callers.
 */
package com.alipay.mychain.sdk.tools.hash;

import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.MessageDigest;
import java.security.Security;

public class SM3HashTool implements IHashTool {
    /**
     * Created before the static block runs, so that block can assign this instance's digest.
     */
    private static SM3HashTool instance = new SM3HashTool();
    static {
        try {
            // SM3 comes from the Bouncy Castle provider, registered here unless already present.
            if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            // SM3 is requested from the "BC" provider by name, which is why the registration above
            // must happen first.
            instance.digest = MessageDigest.getInstance("SM3", "BC");
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private MessageDigest digest;

    @Override
    public HashTypeEnum getHashType() {
        return HashTypeEnum.SM3;
    }

    /**
     * Synchronized so concurrent callers can't interleave updates on the shared digest; reset
     * first discards any partial input.
     */
    @Override
    public synchronized byte[] hash(byte[] input) {
        digest.reset();
        return digest.digest(input);

    }

    private SM3HashTool() {
    }

    public static SM3HashTool getInstance() {
        return instance;
    }
}
