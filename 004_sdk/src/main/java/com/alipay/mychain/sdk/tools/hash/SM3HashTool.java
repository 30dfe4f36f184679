package com.alipay.mychain.sdk.tools.hash;

import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import java.security.MessageDigest;

public class SM3HashTool implements IHashTool {
    private static SM3HashTool instance = new SM3HashTool();
    static {
        try {
            // Requires the Bouncy Castle provider to be registered before this class loads;
            // otherwise the failure is only logged and digest stays null.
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
