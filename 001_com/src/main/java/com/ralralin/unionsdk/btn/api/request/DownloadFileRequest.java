/*
 * Holds the parameters of one file download: a source key, the full local target path, an optional
 * resume (breakpoint continuation) setting with its checkpoint file, two node ids and a cache
 * directory. The path helpers split the stored strings on "/" or, if that gives one piece, on
 * backslashes. getDownloadFilePath, getDownloadFileName and getTempDownloadFile derive their part
 * from downloadFile or cacheDir, so those must be set before the helpers are called.
 */
package com.ralralin.unionsdk.btn.api.request;

import com.ralralin.unionsdk.btn.domain.tndefine.TnCommon;

import java.io.File;

/**
 * @ClassName DownloadFileRequest.java
 * @Description 文件下载
 */
public class DownloadFileRequest {

    /**
     * Assigned once from TnCommon.getUnionId() when the object is built, and there is no setter,
     * so it stays fixed for the life of the request.
     */
    private final long id = TnCommon.getUnionId();
    private String fileKey = null;
    private String downloadFile = null;
    /**
     * Boxed and null by default, so it can be unset as well as true or false.
     */
    private Boolean enableFileBreakpointContinuation = null;
    private String checkpointFile = null;
    private String fromNid;
    private String toNid;
    /**
     * 文件下载之前的存储地址，用于断点续传
     */
    private String cacheDir;

    public long getId() {
        return id;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * 存储全路径+文件名
     */
    public String getDownloadFile() {
        return downloadFile;
    }

    /**
     * Splits on "/" first, and only if that yields one piece treats backslashes as separators.
     * Spaces are kept, so "C:\my dir\a.txt" yields "a.txt" and "C:\my file.txt" yields
     * "my file.txt". Throws if downloadFile is null.
     */
    public String getDownloadFileName() {
        String[] split = downloadFile.split("/");
        if (split.length == 1) {
            split = downloadFile.split("\\\\");
        }
        return split[split.length - 1];
    }

    /**
     * Joins every piece but the last, each followed by File.separator, so the result ends with a
     * separator: "/data/files/a.txt" splits into "", "data", "files", "a.txt" and returns
     * "/data/files/" where the separator is "/". A bare name such as "a.txt" returns an empty
     * string, and a null downloadFile throws.
     */
    public String getDownloadFilePath() {
        String[] split = downloadFile.split("/");
        if (split.length == 1) {
            split = downloadFile.split("\\\\");
        }
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < split.length - 1; i++) {
            if (i == split.length - 1) {
                stringBuffer.append(split[i]);
            } else {
                stringBuffer.append(split[i]).append(File.separator);

            }


        }

        return stringBuffer.toString();
    }

    /**
     * 存储全路径+文件名
     */
    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * 是否启用断点续传
     */
    public Boolean isEnableFileBreakpointContinuation() {
        return enableFileBreakpointContinuation;
    }

    public void setEnableFileBreakpointContinuation(Boolean enableFileBreakpointContinuation) {
        this.enableFileBreakpointContinuation = enableFileBreakpointContinuation;
    }

    /**
     * 存储全路径+文件名
     */
    public String getCheckpointFile() {
        return checkpointFile;
    }

    /**
     * 存储全路径+文件名
     */
    public void setCheckpointFile(String checkpointFile) {
        this.checkpointFile = checkpointFile;

    }

    /**
     * Appends "/" after each piece of cacheDir, adds the download file name plus ".tmp", then
     * collapses "//" to "/": cacheDir "C:\cache" with downloadFile "/d/a.txt" gives
     * "C:/cache/a.txt.tmp". Both cacheDir and downloadFile must be set.
     */
    public String getTempDownloadFile() {
        String[] split = getCacheDir().split("/");
        if (split.length == 1) {
            split = getCacheDir().split("\\\\");
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            stringBuffer.append(split[i]);
            stringBuffer.append("/");
        }
        return (stringBuffer.toString() + getDownloadFileName() + ".tmp").replaceAll("//", "/");

    }

    public String getFromNid() {
        return fromNid;
    }

    public void setFromNid(String fromNid) {
        this.fromNid = fromNid;
    }

    public String getToNid() {
        return toNid;
    }

    public void setToNid(String toNid) {
        this.toNid = toNid;
    }

    /**
     * 文件下载之前的存储地址，用于断点续传
     */
    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * 文件下载之前的存储地址，用于断点续传
     */
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }
}
