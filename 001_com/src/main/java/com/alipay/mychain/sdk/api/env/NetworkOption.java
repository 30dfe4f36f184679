/*
 * Holds the client network settings as mutable fields with defaults, so a new instance can be used
 * as it is. Getters return the stored objects themselves, so a change to the returned list or to a
 * nested option changes this instance. The codec type is not stored: getCodecType works it out
 * from the network type each time, so the two cannot disagree.
 */
package com.alipay.mychain.sdk.api.env;

import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.common.SessionFlag;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;
import com.ralralin.unionsdk.env.LoadBalanceOption;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the client network: node addresses, connect and retry timing, pool sizes, the link
 * type (TLS framed RLP or HTTP JSON) and its codec.
 */
public class NetworkOption {

    /**
     * Starts as an empty mutable list, so addresses can be added through the getter without
     * calling the setter.
     */
    private List<InetSocketAddress> socketAddressList = new ArrayList<>();
    /**
     * These settings are boxed Integer and Boolean values, so their setters accept null and the
     * getters then return null; unboxing that null throws NullPointerException.
     */
    private Integer connectTimeoutMs = 3000;
    private Integer retryConnectTimes = 3;
    private Integer connectionRetryDelayMs = 500;
    private Integer maxConnectionRetryDelayFactor = 4;
    private Integer coreThreadPoolSize = 4;
    private Integer threadPoolQueueSize = 10000;
    /**
     * The default is 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private Integer maxMessageSize = 10 * 1024 * 1024;
    private Boolean enableCompress = false;
    /**
     * With TLS as the default, getCodecType gives RLP until the type is set to HTTP.
     */
    private NetworkType networkType = NetworkType.TLS;
    private SessionFlag sessionFlag = SessionFlag.SESSION_FLAG_DEFAULT;
    /**
     * Each instance builds its own nested option objects, so two NetworkOption instances never
     * share them unless a setter passes in the same object.
     */
    private LoadBalanceOption loadBalanceOption = new LoadBalanceOption();
    private OptimalNetworkLinkOption optimalNetworkLinkOption = new OptimalNetworkLinkOption();

    public List<InetSocketAddress> getSocketAddressList() {
        return socketAddressList;
    }

    /**
     * The list is kept by reference and is not copied, so later changes the caller makes to it
     * show up here.
     */
    public void setSocketAddressList(List<InetSocketAddress> socketAddressList) {
        this.socketAddressList = socketAddressList;
    }

    public Integer getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public void setConnectTimeoutMs(Integer connectTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
    }

    public Integer getRetryConnectTimes() {
        return retryConnectTimes;
    }

    public void setRetryConnectTimes(Integer retryConnectTimes) {
        this.retryConnectTimes = retryConnectTimes;
    }

    public Integer getConnectionRetryDelayMs() {
        return connectionRetryDelayMs;
    }

    public void setConnectionRetryDelayMs(Integer connectionRetryDelayMs) {
        this.connectionRetryDelayMs = connectionRetryDelayMs;
    }

    public Integer getMaxConnectionRetryDelayFactor() {
        return maxConnectionRetryDelayFactor;
    }

    public void setMaxConnectionRetryDelayFactor(Integer maxConnectionRetryDelayFactor) {
        this.maxConnectionRetryDelayFactor = maxConnectionRetryDelayFactor;
    }

    public Integer getCoreThreadPoolSize() {
        return coreThreadPoolSize;
    }

    public void setCoreThreadPoolSize(Integer coreThreadPoolSize) {
        this.coreThreadPoolSize = coreThreadPoolSize;
    }

    public Integer getThreadPoolQueueSize() {
        return threadPoolQueueSize;
    }

    public void setThreadPoolQueueSize(Integer threadPoolQueueSize) {
        this.threadPoolQueueSize = threadPoolQueueSize;
    }

    public Integer getMaxMessageSize() {
        return maxMessageSize;
    }

    public void setMaxMessageSize(Integer maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    public Boolean getEnableCompress() {
        return enableCompress;
    }

    public void setEnableCompress(Boolean enableCompress) {
        this.enableCompress = enableCompress;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * Changing the network type also changes the result of getCodecType.
     */
    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public SessionFlag getSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(SessionFlag sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    /**
     * TLS links carry RLP frames, HTTP links carry JSON.
     */
    public CodecTypeEnum getCodecType() {
        // Only TLS gives RLP. For example, HTTP gives JSON, and a null network type also gives
        // JSON because it does not match TLS.
        return (NetworkType.TLS == networkType) ? CodecTypeEnum.RLP : CodecTypeEnum.JSON;
    }

    public LoadBalanceOption getLoadBalanceOption() {
        return loadBalanceOption;
    }

    public void setLoadBalanceOption(LoadBalanceOption loadBalanceOption) {
        this.loadBalanceOption = loadBalanceOption;
    }

    public OptimalNetworkLinkOption getOptimalNetworkLinkOption() {
        return optimalNetworkLinkOption;
    }

    public void setOptimalNetworkLinkOption(OptimalNetworkLinkOption optimalNetworkLinkOption) {
        this.optimalNetworkLinkOption = optimalNetworkLinkOption;
    }
}
