package com.ralralin.unionsdk.btn.api.enums;

/**
 * 文件下载的状态码，数值与 DownloadFileMessage.FileStatusCode 相同
 */
public enum FileStatusCodeEnums {
    /**
     * Numbers must stay equal to DownloadFileMessage.FileStatusCode; 0 to 3 also mean the same as
     * in GetFilePathResultEnums.
     */
    SUCCESS(0, "success"),
    FILE_PROCESSING(1, "file processing"),
    FILE_NOT_EXIST(2, "file not exist"),
    SYSTEM_ERROR(3, "system error"),
    FILE_MODIFIED(4, "file modified"),
    TASK_SIZE_LIMITED(5, "task size limited");

    private int value;
    private String desc;
    private FileStatusCodeEnums(int value, String desc) {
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
