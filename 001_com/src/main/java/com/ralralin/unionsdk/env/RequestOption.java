/*
 * Holds request timing settings: 60000 ms limits for synchronous and asynchronous sends, 15000 for
 * btnServerRecoveryTime, whose name gives no unit, and a 3000 ms heartbeat timeout.
 */
package com.ralralin.unionsdk.env;

public class RequestOption {

    private Integer sendRequestTimeoutMs = 60000;

    private Integer sendAsyncRequestTimeoutMs = 60000;

    /**
     * The two send timeouts are nullable Integer fields, while this field and the heartbeat
     * timeout are primitive ints that cannot be null.
     */
    private int btnServerRecoveryTime = 15000;

    private int heartBeatTimeoutMs = 3000;

    public Integer getSendRequestTimeoutMs() {
        return sendRequestTimeoutMs;
    }

    public void setSendRequestTimeoutMs(Integer sendRequestTimeoutMs) {
        this.sendRequestTimeoutMs = sendRequestTimeoutMs;
    }


    public Integer getSendAsyncRequestTimeoutMs() {
        return sendAsyncRequestTimeoutMs;
    }

    public void setSendAsyncRequestTimeoutMs(Integer sendAsyncRequestTimeoutMs) {
        this.sendAsyncRequestTimeoutMs = sendAsyncRequestTimeoutMs;
    }

    public int getBtnServerRecoveryTime() {
        return btnServerRecoveryTime;
    }

    public void setBtnServerRecoveryTime(int btnServerRecoveryTime) {
        this.btnServerRecoveryTime = btnServerRecoveryTime;
    }

    public int getHeartBeatTimeoutMs() {
        return heartBeatTimeoutMs;
    }

    public void setHeartBeatTimeoutMs(int heartBeatTimeoutMs) {
        this.heartBeatTimeoutMs = heartBeatTimeoutMs;
    }
}
