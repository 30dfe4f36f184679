package com.ralralin.unionsdk.btn.api.enums;

/**
 * 文件服务方回调（listenDownloadFile）返回的获取文件路径结果码
 */
public enum GetFilePathResultEnums {
    /**
     * Only 0 to 3 exist here; FileStatusCodeEnums adds 4 and 5 for states of its own.
     */
    SUCCESS(0, "success"),
    FILE_PROCESSING(1, "file processing"),
    FILE_NOT_EXIST(2, "file not exist"),
    SYSTEM_ERROR(3, "system error");

    private Integer value;
    private String desc;
    private GetFilePathResultEnums(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
