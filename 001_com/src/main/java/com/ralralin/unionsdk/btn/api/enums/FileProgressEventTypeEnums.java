package com.ralralin.unionsdk.btn.api.enums;

/**
 * 处理进度的事件枚举对象
 *
 */
public enum FileProgressEventTypeEnums {
    // 收到对端返回的字节传输事件
    RESPONSE_BYTE_TRANSFER_EVENT,
    // 分片传输过程中失败了
    TRANSFER_PART_FAILED_EVENT,
    // 传输准备
    TRANSFER_PREPARING_EVENT,
    // 传输开始
    TRANSFER_STARTED_EVENT,
    // 传输完成
    TRANSFER_COMPLETED_EVENT,
    // 传输失败
    TRANSFER_FAILED_EVENT,
    // 传输已取消
    TRANSFER_CANCELED_EVENT,

}
