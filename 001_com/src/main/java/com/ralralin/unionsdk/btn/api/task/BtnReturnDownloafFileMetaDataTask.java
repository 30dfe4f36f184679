/*
 * On each run, polls a map passed in at construction for the result of preparing a requested
 * download file, keyed by unionKey, and reports that result to the client through the download
 * event handler. While the entry is missing or says the file is still processing, the client is
 * told to wait at most once per 5000 ms, measured from startTime. On success the file is checked
 * on disk and its information returned; a missing file or a system error is reported as a failure.
 * Each of these final outcomes removes the map entry and sets the interval to -1.
 */
package com.ralralin.unionsdk.btn.api.task;

import com.ralralin.unionsdk.btn.api.enums.DownloadFileDataType;
import com.ralralin.unionsdk.btn.api.enums.FileStatusCodeEnums;
import com.ralralin.unionsdk.btn.api.enums.GetFilePathResultEnums;
import com.ralralin.unionsdk.btn.api.event.BtnDownloadFileEventHandler;
import com.ralralin.unionsdk.btn.api.event.BtnDownloadFileEventMessage;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.domain.protobuf.DownloadFileMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileReqEntity;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步定时返回下载文件原数据信息
 */
public class BtnReturnDownloafFileMetaDataTask extends AbstractTask {

    /**
     * Set at construction, so the first wait notice comes no sooner than 5000 ms after the task is
     * created; reset after each notice.
     */
    private long startTime = System.currentTimeMillis();

    private final BtnDownloadFileEventHandler downloadFileEventHandler;

    private final GetFileReqEntity.GetFileReq getFileReq;

    /**
     * Holds results keyed by unionKey; this task only reads and removes entries and never adds
     * them.
     */
    private final Map<String, BtnDownloadFileEventMessage> downloadFileEventMessageMap;

    private final SendMsgResponse sendMsgResponse;

    private final Long unionId;

    private final String unionKey;

    private static final Logger logger = LoggerFactory.getLogger(BtnReturnDownloafFileMetaDataTask.class);


    public BtnReturnDownloafFileMetaDataTask(Integer interval, TaskType type, SendMsgResponse sendMsgResponse,
        GetFileReqEntity.GetFileReq getFileReq,
        BtnDownloadFileEventHandler downloadFileEventHandler,
        Long unionId, String unionKey, Map<String, BtnDownloadFileEventMessage> downloadFileEventMessageMap) {
        super(interval, type);
        this.sendMsgResponse = sendMsgResponse;
        this.getFileReq = getFileReq;
        this.downloadFileEventHandler = downloadFileEventHandler;
        this.unionId = unionId;
        this.unionKey = unionKey;
        this.downloadFileEventMessageMap = downloadFileEventMessageMap;
    }

    @Override
    public void run() {
        DownloadFileMessageEntity.FileStatusCode fileStatusCode = null;
        logger.info("unionKey:{}, 开始执行定查询用户获取路径结果的定时任务...", unionKey);

        BtnDownloadFileEventMessage btnDownloadFileEventMessage = downloadFileEventMessageMap
            .get(unionKey);
        // A missing entry is handled like a file still being processed.
        if (btnDownloadFileEventMessage == null) {
            // 说明文件正在准备中
            logger.info("unionKey:{}, 定时任务监听，服务器端文件正在准备中，5秒通知客户端一次...", unionKey);

            // Example: created at t=0 and run every 1000 ms, the runs at 1000 to 4000 only log,
            // the run at 5000 notifies and resets startTime, and the next notice comes at 10000.
            if(System.currentTimeMillis() - startTime >= 5000){
                startTime = System.currentTimeMillis();
                fileStatusCode= DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_PROCESSING.getValue());
                logger.info("unionKey:{}, 服务器端文件正在准备中，通知客户端进行等待", unionKey);
                downloadFileEventHandler
                    .notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP_NOTIFY,
                        fileStatusCode, sendMsgResponse, unionId);
            }
            // The entry stays absent from the map and the interval is left unchanged.
            return;
        } else {
            if (btnDownloadFileEventMessage
                .getCode() == GetFilePathResultEnums.SUCCESS.getValue().intValue()) {

                // A success code is not enough: the stored path must exist and be a regular file,
                // so a directory or a deleted file is reported as not existing.
                File file = new File(btnDownloadFileEventMessage.getDownloadFile());
                if (!file.exists() || !file.isFile()) {
                    // 通知
                    fileStatusCode=DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_NOT_EXIST.getValue());
                    downloadFileEventHandler
                        .notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP_NOTIFY,
                            fileStatusCode, sendMsgResponse, unionId);

                    // 从map中移除该下载事件
                    logger.error("unionKey:{}, 获取文件元数据时，文件不存在", unionKey);
                    // Even on this failure the entry is removed and the interval set to -1, the
                    // same as on success.
                    downloadFileEventMessageMap.remove(unionKey);

                    this.setInterval(-1);
                    return;
                }

                fileStatusCode=DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SUCCESS.getValue());
                // On success the handler gets the original request and the file path along with
                // the SUCCESS status.
                downloadFileEventHandler
                    .returnFileInfo4Sucess(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP_NOTIFY,
                        getFileReq, fileStatusCode,
                        btnDownloadFileEventMessage.getDownloadFile(), sendMsgResponse, unionId,
                        unionKey);

                // 从map中移除该下载事件
                downloadFileEventMessageMap.remove(unionKey);

                this.setInterval(-1);
            } else if (btnDownloadFileEventMessage
                .getCode() == GetFilePathResultEnums.FILE_PROCESSING.getValue().intValue()) {
                // 说明文件正在准备中
                logger.info("unionKey:{}, 服务器端文件正在准备中...", unionKey);
                // Uses the same 5000 ms throttle and the same startTime as the missing-entry case,
                // so moving between the two cases does not restart the wait.
                if(System.currentTimeMillis() - startTime >= 5000){
                    startTime = System.currentTimeMillis();
                    fileStatusCode= DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_PROCESSING.getValue());
                    logger.info("unionKey:{}, 服务器端文件正在准备中，通知客户端进行等待", unionKey);
                    downloadFileEventHandler
                            .notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP_NOTIFY,
                                    fileStatusCode, sendMsgResponse, unionId);
                }
            } else {
                // A code that is neither success nor processing is reported as a failure; the two
                // checks here only choose the status and decide whether the entry is removed.
                if (btnDownloadFileEventMessage
                    .getCode() == GetFilePathResultEnums.FILE_NOT_EXIST.getValue().intValue()) {
                    fileStatusCode=DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_NOT_EXIST.getValue());

                    logger.error("unionKey:{}, 获取文件元数据时，文件不存在", unionKey);

                    // 从map中移除该下载事件
                    downloadFileEventMessageMap.remove(unionKey);

                    // Together with removing the entry, this marks the not-found outcome as final.
                    this.setInterval(-1);

                }

                if (btnDownloadFileEventMessage
                    .getCode() == GetFilePathResultEnums.SYSTEM_ERROR.getValue().intValue()) {
                    fileStatusCode=DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
                    logger.error("unionKey:{}, 获取文件元数据时出现系统异常", unionKey);
                    // 从map中移除该下载事件
                    downloadFileEventMessageMap.remove(unionKey);

                    // A system error ends the download the same way as a missing file.
                    this.setInterval(-1);
                }

                // The failure notice is sent for every code that reaches this branch, with the
                // status set by whichever check above matched.
                downloadFileEventHandler
                    .notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP_NOTIFY,
                        fileStatusCode, sendMsgResponse, unionId);
            }
        }
    }

}
