/*
 * Numbered message kinds for a file download exchange: metadata request, response and result
 * notification, chunk request and response, integrity check request and response, and a pair of
 * notify messages asking a client to download. Each constant carries a fixed integer value from 0
 * to 8 and an English description.
 */
package com.ralralin.unionsdk.btn.api.enums;

/***
 *  传输消息的类型定义（类似protobuf协议）
 *
 */
public enum DownloadFileDataType {
    MSG_TYPE_GET_FILE_REQ(0, "get file metadata request"),
    MSG_TYPE_GET_FILE_RESP(1, "get file metadata response"),
    MSG_TYPE_GET_FILE_RESP_NOTIFY(2, "return the result notification of getting file metadata"),
    MSG_TYPE_GET_FILE_CHUNK_REQ(3, "get file fragmentation request"),
    MSG_TYPE_GET_FILE_CHUNK_RESP(4, "get file fragment response"),
    MSG_TYPE_GET_FILE_CHECK_REQ(5, "file integrity check request"),
    MSG_TYPE_GET_FILE_CHECK_RESP(6, "file integrity check response"),

    MSG_TYPE_NOTIFY_GET_FILE_REQ(7, "notify clients of file download requests"),
    MSG_TYPE_NOTIFY_GET_FILE_RESP(8, "notify client to download file response");

    private int value;
    private String desc;
    private DownloadFileDataType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
