package com.alipay.mychain.sdk.api.env;

import com.ralralin.unionsdk.btn.api.BtnClient;

/**
 * Settings of a client and its services: the network and TLS options, the timeout of a sync
 * request, and the relay client when requests go through the relay instead of a socket.
 */
public class ClientEnv {

    private NetworkOption networkOption = new NetworkOption();
    private ISslOption sslOption;
    /**
     * Default wait of a sync request: 10000 ms, or 10 s.
     */
    private int requestTimeoutMs = 10000;
    /**
     * Set only through setBtnClient, so it always matches whether a relay client is present.
     */
    private boolean useBtn = false;
    private BtnClient btnClient;

    public NetworkOption getNetworkOption() {
        return networkOption;
    }

    public void setNetworkOption(NetworkOption networkOption) {
        this.networkOption = networkOption;
    }

    public ISslOption getSslOption() {
        return sslOption;
    }

    public void setSslOption(ISslOption sslOption) {
        this.sslOption = sslOption;
    }

    public int getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public void setRequestTimeoutMs(int requestTimeoutMs) {
        this.requestTimeoutMs = requestTimeoutMs;
    }

    public boolean isUseBtn() {
        return useBtn;
    }

    public BtnClient getBtnClient() {
        return btnClient;
    }

    /**
     * Relay mode: requests go through this relay client.
     */
    public void setBtnClient(BtnClient btnClient) {
        this.btnClient = btnClient;
        // Passing null turns relay mode off again.
        this.useBtn = (null != btnClient);
    }
}
