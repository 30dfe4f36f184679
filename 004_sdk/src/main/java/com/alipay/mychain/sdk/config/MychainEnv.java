/*
 * Mutable settings object that the client reads. The address list, TLS option, timeouts, retries,
 * idle times and pool sizes take their defaults from the field initializers, and setters can
 * replace any of them. The two handshake flags are written separately through their own setters.
 * getCurrentTs reads the system clock on every call rather than caching a value.
 */
package com.alipay.mychain.sdk.config;

import com.alipay.mychain.sdk.api.env.ISslOption;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the 004 client: the node addresses (a primary and backups tried in list order), the
 * TLS material, timeouts, retry counts, idle times and pool sizes, plus the handshake state that
 * the network layer keeps here. A null pool or buffer size means "keep the client's default".
 */
public class MychainEnv {

    /**
     * The address tried first; it stays null when the no-argument constructor is used and
     * setPrimary is never called.
     */
    private SocketAddress primary;

    /**
     * Starts as an empty list, so the no-argument constructor never leaves it null.
     */
    private List<SocketAddress> backups = new ArrayList<SocketAddress>();

    private ISslOption sslOption;

    /**
     * Milliseconds a synchronous send waits for its reply.
     */
    private Long sendSyncTimeout = 10000L;

    /**
     * Milliseconds one connect attempt may take.
     */
    private int connectTimeout = 3000;

    /**
     * Default 3; this object only stores the count, and the code that reads it gives it meaning.
     */
    private int reTryTimes = 3;

    private int taskSleepTime = 1000;

    private int sendDelayedTime = 500;

    /**
     * Idle times in seconds; 0 disables that check.
     */
    private int readIdleTime = 60;

    /**
     * Same unit and rule as readIdleTime: seconds, with 0 turning that check off.
     */
    private int writeIdleTime = 60;

    /**
     * Same unit and rule as readIdleTime.
     */
    private int allIdleTime = 60;

    private Integer bizThreadPoolSize;

    private Integer bizThreadPoolQueueSize;

    private Integer queryThreadPoolSize;

    private Integer queryThreadPoolQueueSize;

    private Integer socketSendBufferSize;

    private Integer socketRecvBufferSize;

    /**
     * Boxed so that null can mean unset, like the pool and buffer sizes.
     */
    private Boolean tcpNoDelay;

    /**
     * Volatile, so a thread reading getHandShaked sees the latest value written by another thread
     * without locking.
     */
    private volatile boolean handShaked = false;

    /**
     * Also volatile; its setter is setHandShakeing, spelled as it stands.
     */
    private volatile boolean handShaking = false;

    public MychainEnv() {
    }

    /**
     * A null backups argument keeps the empty default list. A non-null list is stored as the same
     * object, so later changes to that list show up here.
     */
    public MychainEnv(SocketAddress primary, List<SocketAddress> backups, ISslOption sslOption) {
        this.primary = primary;
        if (backups != null) {
            this.backups = backups;
        }
        this.sslOption = sslOption;
    }

    /**
     * The clock that transaction builders stamp into a transaction, in milliseconds.
     */
    public long getCurrentTs() {
        // Each call reads the wall clock again, so two calls can differ, and the value moves if
        // the system clock is adjusted.
        return System.currentTimeMillis();
    }

    public SocketAddress getPrimary() {
        return primary;
    }

    public void setPrimary(SocketAddress primary) {
        this.primary = primary;
    }

    public List<SocketAddress> getBackups() {
        return backups;
    }

    public void setBackups(List<SocketAddress> backups) {
        // Unlike the constructor, this setter stores null as given.
        this.backups = backups;
    }

    public ISslOption getSslOption() {
        return sslOption;
    }

    public void setSslOption(ISslOption sslOption) {
        this.sslOption = sslOption;
    }

    public Long getSendSyncTimeout() {
        // A boxed Long that can be set to null; unboxing a null value into a long throws
        // NullPointerException.
        return sendSyncTimeout;
    }

    public void setSendSyncTimeout(Long sendSyncTimeout) {
        this.sendSyncTimeout = sendSyncTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReTryTimes() {
        return reTryTimes;
    }

    public void setReTryTimes(int reTryTimes) {
        this.reTryTimes = reTryTimes;
    }

    public int getTaskSleepTime() {
        return taskSleepTime;
    }

    public void setTaskSleepTime(int taskSleepTime) {
        this.taskSleepTime = taskSleepTime;
    }

    public int getSendDelayedTime() {
        return sendDelayedTime;
    }

    public void setSendDelayedTime(int sendDelayedTime) {
        this.sendDelayedTime = sendDelayedTime;
    }

    public int getReadIdleTime() {
        return readIdleTime;
    }

    public void setReadIdleTime(int readIdleTime) {
        this.readIdleTime = readIdleTime;
    }

    public int getWriteIdleTime() {
        return writeIdleTime;
    }

    public void setWriteIdleTime(int writeIdleTime) {
        this.writeIdleTime = writeIdleTime;
    }

    public int getAllIdleTime() {
        return allIdleTime;
    }

    public void setAllIdleTime(int allIdleTime) {
        this.allIdleTime = allIdleTime;
    }

    public Integer getBizThreadPoolSize() {
        return bizThreadPoolSize;
    }

    public void setBizThreadPoolSize(Integer bizThreadPoolSize) {
        this.bizThreadPoolSize = bizThreadPoolSize;
    }

    public Integer getBizThreadPoolQueueSize() {
        return bizThreadPoolQueueSize;
    }

    public void setBizThreadPoolQueueSize(Integer bizThreadPoolQueueSize) {
        this.bizThreadPoolQueueSize = bizThreadPoolQueueSize;
    }

    public Integer getQueryThreadPoolSize() {
        return queryThreadPoolSize;
    }

    public void setQueryThreadPoolSize(Integer queryThreadPoolSize) {
        this.queryThreadPoolSize = queryThreadPoolSize;
    }

    public Integer getQueryThreadPoolQueueSize() {
        return queryThreadPoolQueueSize;
    }

    public void setQueryThreadPoolQueueSize(Integer queryThreadPoolQueueSize) {
        this.queryThreadPoolQueueSize = queryThreadPoolQueueSize;
    }

    public Integer getSocketSendBufferSize() {
        return socketSendBufferSize;
    }

    public void setSocketSendBufferSize(Integer socketSendBufferSize) {
        this.socketSendBufferSize = socketSendBufferSize;
    }

    public Integer getSocketRecvBufferSize() {
        return socketRecvBufferSize;
    }

    public void setSocketRecvBufferSize(Integer socketRecvBufferSize) {
        this.socketRecvBufferSize = socketRecvBufferSize;
    }

    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public boolean getHandShaked() {
        return handShaked;
    }

    public void setHandShaked(boolean handShaked) {
        this.handShaked = handShaked;
    }

    public boolean getHandShaking() {
        return handShaking;
    }

    public void setHandShakeing(boolean handShaking) {
        // Sets handShaking despite its spelling; getHandShaking reads the same field.
        this.handShaking = handShaking;
    }
}
