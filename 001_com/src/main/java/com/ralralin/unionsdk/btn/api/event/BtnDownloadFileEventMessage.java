package com.ralralin.unionsdk.btn.api.event;

/**
 * 文件下载服务方的回调消息：请求时带文件key和请求方节点，回调返回时带结果码（GetFilePathResultEnums）和文件路径。
 * 不继承 EventMessage，回调走 IEventCallBack.onEvent(Object)
 */
public class BtnDownloadFileEventMessage {
    /** 文件key */
    private String fileKey;
    /** 请求方节点 */
    private String fromNodeId;
    /** 获取文件路径的结果码 */
    private int code;
    /** 文件路径 */
    private String downloadFile;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFromNodeId() {
        return fromNodeId;
    }

    public void setFromNodeId(String fromNodeId) {
        this.fromNodeId = fromNodeId;
    }

    /**
     * code stays 0 unless set, and 0 is GetFilePathResultEnums.SUCCESS, so a callback must set it
     * to report anything but success.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    @Override
    public String toString() {
        // The text includes the file path and the requesting node, so both appear wherever this
        // message is logged.
        return "BtnDownloadFileEventMessage{fileKey='" + fileKey + "', fromNodeId='" + fromNodeId + "', code=" + code
                + ", downloadFile='" + downloadFile + "'}";
    }
}
