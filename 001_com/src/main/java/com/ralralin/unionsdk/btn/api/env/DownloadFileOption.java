/*
 * Holds the tuning values for file downloads: queue sizes, core thread counts and names for the
 * metadata and chunk pools, chunk size, cache directory and its size cap, per-file concurrency
 * limits and a per-second limit for single-file downloads. Each value has a default. Every field
 * except setGlobalCacheDir has a plain setter, and none of the setters checks ranges. getCacheDir
 * is the only accessor with logic.
 */
package com.ralralin.unionsdk.btn.api.env;

import java.math.BigInteger;

public class DownloadFileOption {
    // 存储 getFileMetaDataTask 任务的队列最大长度
    private int getFileMetaDataQueueSize = 1000;

    // 获取 文件元数据 的线程池core size
    private int getFileMetaDataThreadSize = 10;

    // 获取 文件元数据 的线程池名称
    private String getFileMetaDataThreadPoolName = "getFileMetaDataThreadPool";


    // 存储 文件块下载 任务的优先级队列最大长度
    private int getFileChunkQueueSize = 10000;

    // 下载 文件块 的线程池core size
    private int getFileChunkThreadSize = 5;

    // 下载 文件块 的线程池名称
    private String getFileChunkThreadPoolName = "getFileChunkPriorityThreadPool";

    // 是否支持文件块断点续传
    private boolean globalContinueTransfer = true;

    //  文件块下载大小 默认为300KB
    private long fileChunkLength = 300 * 1024;

    //  是否设置了全局缓存目录
    private boolean setGlobalCacheDir = false;

    /**
     * Default cache path, returned through getCacheDir.
     */
    private String cacheDir = "/tmp/btn_cache";

    // 文件下载 缓存目录的最大大小，默认为5G
    private BigInteger maxCacheDirSize = BigInteger.valueOf(5 * 1024 * 1024 * 1024L);

    // 同时下载文件的任务数
    private int maxFileTransferTasks = 10;

    // 每个文件任务，最大同时向多少节点问任务
    private int maxFileChunkAsk = 8;

    // 每个文件任务，最大同时处理多少Chunk请求
    private int maxFileChunkProcessing = 16;

    // 对于single 文件下载，每秒的限流配置
    private long downloadFileChunkCurrentLimitingPerSecond = 2 * 1024 * 1024; // 2m

    /**
     * Defaults to true.
     */
    public boolean isGlobalContinueTransfer() {
        return globalContinueTransfer;
    }

    public void setGlobalContinueTransfer(boolean globalContinueTransfer) {
        this.globalContinueTransfer = globalContinueTransfer;
    }

    /**
     * Default is 300 * 1024 = 307200 per chunk; zero or negative values are stored as given.
     */
    public long getFileChunkLength() {
        return fileChunkLength;
    }

    public void setFileChunkLength(long fileChunkLength) {
        this.fileChunkLength = fileChunkLength;
    }

    public String getCacheDir() {
        // Removes only one trailing '/' or backslash: "/tmp/cache/" becomes "/tmp/cache",
        // "/tmp/cache//" becomes "/tmp/cache/", and "/" becomes "". A null set through setCacheDir
        // makes this throw NullPointerException.
        if (cacheDir.endsWith("/") || cacheDir.endsWith("\\")) {
            return cacheDir.substring(0, cacheDir.length() - 1);
        }
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Default is 5 * 1024 * 1024 * 1024 = 5368709120; the L makes the last multiplication long,
     * and the product would not fit in an int.
     */
    public BigInteger getMaxCacheDirSize() {
        return maxCacheDirSize;
    }

    public void setMaxCacheDirSize(BigInteger maxCacheDirSize) {
        this.maxCacheDirSize = maxCacheDirSize;
    }

    /**
     * Defaults are 10 concurrent file tasks, 8 nodes asked and 16 chunk requests in progress per
     * file.
     */
    public int getMaxFileTransferTasks() {
        return maxFileTransferTasks;
    }

    public void setMaxFileTransferTasks(int maxFileTransferTasks) {
        this.maxFileTransferTasks = maxFileTransferTasks;
    }

    public int getMaxFileChunkAsk() {
        return maxFileChunkAsk;
    }

    public void setMaxFileChunkAsk(int maxFileChunkAsk) {
        this.maxFileChunkAsk = maxFileChunkAsk;
    }

    public int getMaxFileChunkProcessing() {
        return maxFileChunkProcessing;
    }

    public void setMaxFileChunkProcessing(int maxFileChunkProcessing) {
        this.maxFileChunkProcessing = maxFileChunkProcessing;
    }

    /**
     * Nothing in this class assigns this flag after its false default, and setCacheDir leaves it
     * unchanged.
     */
    public boolean isSetGlobalCacheDir() {
        return setGlobalCacheDir;
    }

    /**
     * Default is 2 * 1024 * 1024 = 2097152, the "2m" in the field comment.
     */
    public long getDownloadFileChunkCurrentLimitingPerSecond() {
        return downloadFileChunkCurrentLimitingPerSecond;
    }

    public void setDownloadFileChunkCurrentLimitingPerSecond(long downloadFileChunkCurrentLimitingPerSecond) {
        this.downloadFileChunkCurrentLimitingPerSecond = downloadFileChunkCurrentLimitingPerSecond;
    }

    /**
     * Queue capacities default to 1000 for metadata tasks and 10000 for chunk tasks, served by 10
     * and 5 core threads.
     */
    public int getGetFileMetaDataQueueSize() {
        return getFileMetaDataQueueSize;
    }

    public void setGetFileMetaDataQueueSize(int getFileMetaDataQueueSize) {
        this.getFileMetaDataQueueSize = getFileMetaDataQueueSize;
    }

    public int getGetFileMetaDataThreadSize() {
        return getFileMetaDataThreadSize;
    }

    public void setGetFileMetaDataThreadSize(int getFileMetaDataThreadSize) {
        this.getFileMetaDataThreadSize = getFileMetaDataThreadSize;
    }

    public String getGetFileMetaDataThreadPoolName() {
        return getFileMetaDataThreadPoolName;
    }

    public void setGetFileMetaDataThreadPoolName(String getFileMetaDataThreadPoolName) {
        this.getFileMetaDataThreadPoolName = getFileMetaDataThreadPoolName;
    }

    public int getGetFileChunkQueueSize() {
        return getFileChunkQueueSize;
    }

    public void setGetFileChunkQueueSize(int getFileChunkQueueSize) {
        this.getFileChunkQueueSize = getFileChunkQueueSize;
    }

    public int getGetFileChunkThreadSize() {
        return getFileChunkThreadSize;
    }

    public void setGetFileChunkThreadSize(int getFileChunkThreadSize) {
        this.getFileChunkThreadSize = getFileChunkThreadSize;
    }

    public String getGetFileChunkThreadPoolName() {
        return getFileChunkThreadPoolName;
    }

    public void setGetFileChunkThreadPoolName(String getFileChunkThreadPoolName) {
        this.getFileChunkThreadPoolName = getFileChunkThreadPoolName;
    }
}
