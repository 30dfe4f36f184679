package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.network.IClient;

import java.math.BigInteger;

/**
 * Base of the services: holds the client and the environment, and the argument checks the public
 * methods share.
 */
public abstract class AbstractTransactionService {

    private final IClient client;

    private final MychainEnv env;

    public AbstractTransactionService(IClient client, MychainEnv env) {
        this.client = client;
        this.env = env;
    }

    public IClient getClient() {
        return client;
    }

    public MychainEnv getEnv() {
        return env;
    }

    /**
     * A block number must be given and not negative.
     */
    protected boolean checkBlockNumber(BigInteger blockNumber) {
        // signum is -1, 0 or 1, so block 0 passes and any negative number fails.
        return blockNumber != null && blockNumber.signum() >= 0;
    }

    protected boolean checkIdentity(Identity identity) {
        // An identity object that holds no value also fails.
        return identity != null && identity.getValue() != null;
    }

    protected boolean checkNotNull(Object object) {
        return object != null;
    }
}
