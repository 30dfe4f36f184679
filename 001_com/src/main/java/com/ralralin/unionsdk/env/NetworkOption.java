/*
 * Collects network settings with defaults: the server address list, thread pool and queue sizes,
 * retry counts, timeouts, heartbeat timing, a body size limit and a monitor switch. Every value is
 * a plain field with a getter and setter. Only the string form of setSocketAddressList validates
 * its input, and it appends to the current list instead of replacing it.
 */
package com.ralralin.unionsdk.env;

import com.ralralin.unionsdk.exception.ChainException;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class NetworkOption {

    /**
     * Starts empty and mutable; the list setter swaps in the caller's list, and later
     * string-setter calls append to whichever list is held.
     */
    private List<InetSocketAddress> socketAddressList = new ArrayList<>();

    private Integer networkThreadPoolSize = 4;

    private Integer retryConnectTimes = 3;

    private Integer connectTimeoutMs = 3000;

    private Integer waitChannelSendMsgResultTimeoutMs = 60000;

    private Integer messageProcessThreadPoolSize = 8;

    private Integer messageProcessQueueSize = 10000;

    private Integer sendMessageThreadPoolSize = 1;

    private Integer sendMessageQueueSize = 10000;

    private Integer heartbeatIntervalMs = 3000;

    private Integer retryHeartbeatTimes = 3;

    private Integer maxBodySize = 1024 * 10;

    /**
     * These two are primitive ints, unlike most fields here, so they cannot be set to null.
     */
    private int nodeAndNodeGroupRegisterTimes = 3;

    private int reNodeAndNodeGroupRegisterInterval = 10000;

    private boolean enableMonitor = false;

    public Integer getNetworkThreadPoolSize() {
        return networkThreadPoolSize;
    }

    public void setNetworkThreadPoolSize(Integer networkThreadPoolSize) {
        this.networkThreadPoolSize = networkThreadPoolSize;
    }

    public List<InetSocketAddress> getSocketAddressList() {
        return socketAddressList;
    }

    public void setSocketAddressList(List<InetSocketAddress> socketAddressList) {
        this.socketAddressList = socketAddressList;
    }

    public void setSocketAddressList(String... ipAndPorts) {
        if (null == ipAndPorts) {
            throw new ChainException(ChainErrorCode.SYSTEM_ERROR.getErrorCode(), "ip and port not null");
        }
        for (String ipAndPort : ipAndPorts) {
            // split drops trailing empty strings, so "host:" gives one part, and an IPv6 literal
            // such as "::1:80" gives more than two; both are rejected below.
            String[] ipAndPortArr = ipAndPort.split(":");
            // Exactly one colon is required; "a:b:c" or a bare "host" throws ChainException.
            if (null == ipAndPortArr || ipAndPortArr.length != 2) {
                throw new ChainException(ChainErrorCode.SYSTEM_ERROR.getErrorCode(),
                        "The IP and port formats are incorrect");
            }
            // A non-numeric port throws NumberFormatException and a port outside 0 to 65535 throws
            // IllegalArgumentException, not ChainException; InetSocketAddress tries to resolve a
            // host given as a name.
            InetSocketAddress socketAddressMaster = new InetSocketAddress(ipAndPortArr[0],
                    Integer.valueOf(ipAndPortArr[1]));
            // Entries are added one at a time, so when a later string fails, the addresses added
            // before it stay in the list.
            socketAddressList.add(socketAddressMaster);
        }
    }

    public Integer getRetryConnectTimes() {
        return retryConnectTimes;
    }

    public void setRetryConnectTimes(Integer retryConnectTimes) {
        this.retryConnectTimes = retryConnectTimes;
    }

    public Integer getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public void setConnectTimeoutMs(Integer connectTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
    }

    public Integer getMessageProcessThreadPoolSize() {
        return messageProcessThreadPoolSize;
    }

    public void setMessageProcessThreadPoolSize(Integer messageProcessThreadPoolSize) {
        this.messageProcessThreadPoolSize = messageProcessThreadPoolSize;
    }

    public Integer getMessageProcessQueueSize() {
        return messageProcessQueueSize;
    }

    public void setMessageProcessQueueSize(Integer messageProcessQueueSize) {
        this.messageProcessQueueSize = messageProcessQueueSize;
    }

    public Integer getSendMessageThreadPoolSize() {
        return sendMessageThreadPoolSize;
    }

    public void setSendMessageThreadPoolSize(Integer sendMessageThreadPoolSize) {
        this.sendMessageThreadPoolSize = sendMessageThreadPoolSize;
    }

    public Integer getSendMessageQueueSize() {
        return sendMessageQueueSize;
    }

    public void setSendMessageQueueSize(Integer sendMessageQueueSize) {
        this.sendMessageQueueSize = sendMessageQueueSize;
    }

    public Integer getHeartbeatIntervalMs() {
        return heartbeatIntervalMs;
    }

    public void setHeartbeatIntervalMs(Integer heartbeatIntervalMs) {
        this.heartbeatIntervalMs = heartbeatIntervalMs;
    }

    public Integer getRetryHeartbeatTimes() {
        return retryHeartbeatTimes;
    }

    public void setRetryHeartbeatTimes(Integer retryHeartbeatTimes) {
        this.retryHeartbeatTimes = retryHeartbeatTimes;
    }

    public Integer getMaxBodySize() {
        return maxBodySize;
    }

    public void setMaxBodySize(Integer maxBodySize) {
        this.maxBodySize = maxBodySize;
    }

    public int getNodeAndNodeGroupRegisterTimes() {
        return nodeAndNodeGroupRegisterTimes;
    }

    public void setNodeAndNodeGroupRegisterTimes(int nodeAndNodeGroupRegisterTimes) {
        this.nodeAndNodeGroupRegisterTimes = nodeAndNodeGroupRegisterTimes;
    }

    public int getReNodeAndNodeGroupRegisterInterval() {
        return reNodeAndNodeGroupRegisterInterval;
    }

    public void setReNodeAndNodeGroupRegisterInterval(int reNodeAndNodeGroupRegisterInterval) {
        this.reNodeAndNodeGroupRegisterInterval = reNodeAndNodeGroupRegisterInterval;
    }

    public Integer getWaitChannelSendMsgResultTimeoutMs() {
        return waitChannelSendMsgResultTimeoutMs;
    }

    public void setWaitChannelSendMsgResultTimeoutMs(Integer waitChannelSendMsgResultTimeoutMs) {
        this.waitChannelSendMsgResultTimeoutMs = waitChannelSendMsgResultTimeoutMs;
    }

    public boolean isEnableMonitor() {
        return enableMonitor;
    }

    public void setEnableMonitor(boolean enableMonitor) {
        this.enableMonitor = enableMonitor;
    }
}
