package com.alipay.mychain.sdk.api.env;

/**
 * Optimal-link mode of the connection: when on, a connection keeps to the address at its index
 * instead of rotating over the list. Off by default.
 */
public class OptimalNetworkLinkOption {

    private boolean enable = false;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
