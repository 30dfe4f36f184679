/*
 * Serves file downloads to remote nodes over BtnClient. handleDownloadFile sorts each incoming
 * DownloadFileMessage by data type into one of three paths: a metadata reply, chunk replies, or an
 * MD5 check reply. Each reply swaps the request's from and to node URIs before it is sent back.
 * The file path comes from the registered IEventCallBack, which runs on a metadata pool while the
 * request thread waits on a CountDownLatch; if the path is not ready yet, a timer task is
 * registered for it. Per-download state sits in downloadFileInfoMap, keyed by
 * "nodeUriFrom/unionId", and a scheduled sweep drops idle entries. start must run before requests
 * arrive, because the request paths submit to the pools it creates.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.DownloadFileDataType;
import com.ralralin.unionsdk.btn.api.enums.FileStatusCodeEnums;
import com.ralralin.unionsdk.btn.api.enums.GetFilePathResultEnums;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.env.DownloadFileOption;
import com.ralralin.unionsdk.btn.api.request.SendMsgRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.api.task.BtnReturnDownloafFileMetaDataTask;
import com.ralralin.unionsdk.btn.domain.protobuf.DownloadFileMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileCheckReqEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileCheckRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileChunkReqEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileChunkRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileReqEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileRespEntity;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.ChainException;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.task.TaskType;
import com.ralralin.unionsdk.task.TimerTaskManager;
import com.ralralin.unionsdk.utils.ExecutorUtils;
import com.ralralin.unionsdk.utils.MD5Utils;
import com.ralralin.unionsdk.utils.PriorityThreadPoolExecutor;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one BtnClient. Its maps and counters are touched by the request thread, both
 * worker pools and the sweep thread, which is why it uses concurrent maps and atomic counters.
 */
public class BtnDownloadFileEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(BtnDownloadFileEventHandler.class);

    /**
     * When this is null, handleDownloadFile only logs a warning and sends nothing back. The object
     * onEvent returns is cast to BtnDownloadFileEventMessage, so the callback must return that
     * type.
     */
    private IEventCallBack eventCallBack;

    /**
     * Keyed by unionKey ("nodeUriFrom/unionId"). getDownloadFileInfoFromMap creates entries on
     * first use, and the sweep scheduled in start removes them after 60 seconds without activity.
     */
    private final Map<String, DownloadFileInfo> downloadFileInfoMap = new ConcurrentHashMap<>();

    private final BtnClient btnClient;

    /**
     * Holds the BtnReturnDownloafFileMetaDataTask instances registered while file metadata is
     * still being prepared. It is started in start and shut down in shutdown.
     */
    private final TimerTaskManager timerTaskManager = new TimerTaskManager();

    /**
     * Created in start under the lock and then reused; it runs the idle-entry sweep every PERIOD
     * milliseconds.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * 获取文件元数据的线程池
     */
    private ExecutorService handleGetFileMetaDataExecutorService;

    /**
     * Hands the callback's result from the metadata pool thread to the waiting request thread,
     * keyed by unionKey. The same map goes to the timer task, so a result that arrives after the
     * 30-second wait can still reach it. The entry is removed on success, FILE_NOT_EXIST and
     * SYSTEM_ERROR, and kept for FILE_PROCESSING.
     */
    private final Map<String, BtnDownloadFileEventMessage> downloadFileEventMessageMap = new ConcurrentHashMap<>();

    /**
     * Runs chunk reads. Each task's priority is chosen in handleDownloadFile: 0 when the request
     * is marked immediate, otherwise the next value of fileChunkPriorityCount.
     */
    private PriorityThreadPoolExecutor fileChunkpriorityThreadPoolExecutor;

    private final DownloadFileOption downloadFileOption;

    /**
     * 当前每秒发送的文件分片的大小
     */
    private final AtomicLong currentDownloadFileChunkFlowPerSecond = new AtomicLong();

    /**
     * 当前待处理的文件分片的总流量
     */
    private final AtomicLong currentTotalHandleFileChunkFlowCounts = new AtomicLong();

    /**
     * 当前待处理的文件分片的总数
     */
    private final AtomicLong currentTotalHandleFileChunkCounts = new AtomicLong();

    /**
     * Starts at 1 so that non-immediate chunk requests get priorities 1, 2, 3 and so on, kept
     * apart from the 0 given to immediate ones.
     */
    private final AtomicLong fileChunkPriorityCount = new AtomicLong(1);

    /**
     * Keeps start and shutdown from interleaving while they check and create or stop the three
     * executors.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private static final int INITIAL_DELAY = 0;
    /**
     * 500 ms serves both as the sweep interval and as the period handed to the metadata timer
     * task.
     */
    private static final int PERIOD = 500;

    /**
     * Starts no threads; start has to be called before the handler can serve requests.
     */
    public BtnDownloadFileEventHandler(BtnClient btnClient, DownloadFileOption downloadFileOption) {
        this.btnClient = btnClient;
        this.downloadFileOption = downloadFileOption;
    }

    public void setEventCallBack(IEventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    /**
     * Starts the timer manager outside the lock. It then creates each executor only if its field
     * is still null, so a repeated start reuses the existing pools. Every path that does not throw
     * returns true.
     */
    public boolean start() {

        timerTaskManager.startTimerTask();

        try {
            lock.lock();

            if (scheduledExecutorService == null) {
                scheduledExecutorService = ExecutorUtils.getScheduledExecutorService("clearDownloadingFileTask");
                scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // Walks the ConcurrentHashMap through its entry iterator. This iterator
                        // tolerates puts from other threads and supports iterator.remove, so the
                        // sweep can delete entries while downloads go on.
                        Iterator<Map.Entry<String, DownloadFileInfo>> iterator = downloadFileInfoMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, DownloadFileInfo> downloadFileInfoEntry = iterator.next();
                            DownloadFileInfo downloadFileInfo = downloadFileInfoEntry.getValue();
                            Long startTime = downloadFileInfo.getLastActiveTime();
                            // An entry with a null lastActiveTime is removed on the next tick;
                            // this covers entries created by getDownloadFileInfoFromMap but never
                            // stamped. An entry stamped at time T is gone at the first tick after
                            // T + 60000 ms, which is at most about 500 ms later.
                            if (startTime == null || System.currentTimeMillis() - startTime > 60 * 1000) {
                                iterator.remove();
                                logger.info("定时任务清理服务器端存储的下载的文件记录， 清除的fileKey = {}", downloadFileInfo.fileKey);
                            }
                        }
                    }
                }, INITIAL_DELAY, PERIOD, TimeUnit.MILLISECONDS);
            }

            if (handleGetFileMetaDataExecutorService == null) {
                // Thread count, pool name and queue size all come from DownloadFileOption.
                handleGetFileMetaDataExecutorService = ExecutorUtils.getListeningExecutorService(downloadFileOption.getGetFileMetaDataThreadSize(), downloadFileOption.getGetFileMetaDataThreadPoolName(), downloadFileOption.getGetFileMetaDataQueueSize());
            }

            if (fileChunkpriorityThreadPoolExecutor == null) {
                // Built from the chunk-specific settings in DownloadFileOption, so chunk reads
                // queue separately from metadata lookups.
                fileChunkpriorityThreadPoolExecutor = ExecutorUtils.getPriorityThreadPoolExecutor(downloadFileOption.getGetFileChunkThreadSize(), downloadFileOption.getGetFileChunkThreadPoolName(), downloadFileOption.getGetFileChunkQueueSize());
            }
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * 停止定时器和线程池（客户端关闭时调用）
     */
    public void shutdown() {
        // Stops the timer tasks before the executors, so no further metadata retries are scheduled
        // while the pools wind down.
        timerTaskManager.shutdown();
        try {
            lock.lock();
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            if (handleGetFileMetaDataExecutorService != null) {
                handleGetFileMetaDataExecutorService.shutdown();
            }
            if (fileChunkpriorityThreadPoolExecutor != null) {
                fileChunkpriorityThreadPoolExecutor.shutdown();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取下载中的文件key List
     * @return
     */
    public Set<String> getDownloadingFileKeys() {
        // Builds a fresh HashSet from the current values on each call. Two unionKeys that download
        // the same fileKey appear once, and an entry whose fileKey was never set adds null.
        logger.info("获取下载中的文件key list");
        Collection<DownloadFileInfo> downloadFileInfoCollection = this.downloadFileInfoMap.values();
        Set<String> fileKeys = new HashSet<>();
        for (DownloadFileInfo downloadFileInfo : downloadFileInfoCollection) {
            fileKeys.add(downloadFileInfo.getFileKey());
        }
        return fileKeys;
    }

    /**
     * 接收文件的请求，对文件进行处理返回
     * @param sendMsgResponse
     * @param downloadFileMessage
     * @param unionId
     */
    public void handleDownloadFile(SendMsgResponse sendMsgResponse, DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage, Long unionId) {

        // Everything is dispatched on getDataTypeValue. GET_FILE_REQ replies with metadata on this
        // thread, GET_FILE_CHUNK_REQ queues the read on the priority pool, and GET_FILE_CHECK_REQ
        // replies with an MD5 on this thread.
        if (this.eventCallBack != null) {
            logger.info("接收到下载文件的请求");
            final String nodeUriFromStr = sendMsgResponse.getNodeUriFrom();
            // Node URI "nodeA" and unionId 42 give "nodeA/42". This one key links the handoff map,
            // downloadFileInfoMap and the timer task to the same download.
            final String unionKey = nodeUriFromStr + "/" + unionId;

            logger.debug("请求的内容:{}", Hex.toHexString(sendMsgResponse.getRawData()));
            // 返回的状态码
            DownloadFileMessageEntity.FileStatusCode statusCode = null;

            // With no message there is no data type to reply with, so a SYSTEM_ERROR is sent as a
            // GET_FILE_RESP.
            if (downloadFileMessage == null) {
                statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
                notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP, statusCode, sendMsgResponse, unionId);
                return;
            }

            // 存储回调方需要的数据
            final BtnDownloadFileEventMessage btnDownloadFileEventMessageReq =
                    new BtnDownloadFileEventMessage();

            if (downloadFileMessage.getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_REQ.getValue()) {
                GetFileReqEntity.GetFileReq getFileReq = null;
                try {
                    getFileReq = GetFileReqEntity.GetFileReq.parseFrom(downloadFileMessage.getData());
                } catch (InvalidProtocolBufferException e) {
                    logger.error("GetFileReqEntity.GetFileReq对象解析失败", e);
                    statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
                    notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP, statusCode, sendMsgResponse, unionId);
                    return;
                }
                // The key bytes are decoded with the platform default charset, the same way
                // getFileChunck and returnFileInfo4Sucess decode fileKey.
                btnDownloadFileEventMessageReq.setFileKey(new String(getFileReq.getFileKey().toByteArray()));
                btnDownloadFileEventMessageReq.setFromNodeId(sendMsgResponse.getNodeUriFrom());

                // A latch of one lets this thread block until the callback has stored its result.
                // If 30 seconds pass first, await simply returns and the lookup below finds
                // nothing.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                handleGetFileMetaDataExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // If onEvent throws, countDown is never reached, so the request thread
                        // waits the full 30 seconds and then takes the "still preparing" path.
                        downloadFileEventMessageMap.put(unionKey, (BtnDownloadFileEventMessage) eventCallBack.onEvent(btnDownloadFileEventMessageReq));
                        countDownLatch.countDown();
                    }
                });

                try {
                    countDownLatch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    logger.error("countDownLatch 等待时，发生被中端异常", e);
                    statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
                    notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP, statusCode, sendMsgResponse, unionId);
                    return;
                }
                // A null here means the callback had not finished within the wait.
                BtnDownloadFileEventMessage btnDownloadFileEventMessageResp = downloadFileEventMessageMap.get(unionKey);
                if (btnDownloadFileEventMessageResp == null) {
                    logger.warn("文件元数据还在准备中...");
                    // 如果文件元数据还在准备中，那么需要定时器进行返回给用户端
                    BtnReturnDownloafFileMetaDataTask task = new BtnReturnDownloafFileMetaDataTask(PERIOD, TaskType.ALWAYS, sendMsgResponse, getFileReq, this, unionId, unionKey, downloadFileEventMessageMap);
                    timerTaskManager.registerTask(task);
                    statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_PROCESSING.getValue());
                    // The status goes out through notifyFileInfo4Failed, whose payload is an empty
                    // GetFileResp, so only the status code tells the client to wait.
                    notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP, statusCode, sendMsgResponse, unionId);
                    return;
                }

                // Maps the callback's GetFilePathResultEnums code to a FileStatusCodeEnums value
                // and replies with it. FILE_PROCESSING keeps the handoff entry and registers a
                // retry task; the other two codes remove the entry.
                if (btnDownloadFileEventMessageResp.getCode() != GetFilePathResultEnums.SUCCESS.getValue()) {
                    if (btnDownloadFileEventMessageResp.getCode() == GetFilePathResultEnums.FILE_PROCESSING.getValue()) {
                        logger.info("文件还在准备中，直接给用户返回次错误码");
                        // 如果文件元数据还在准备中，那么需要定时器进行返回给用户端
                        BtnReturnDownloafFileMetaDataTask task = new BtnReturnDownloafFileMetaDataTask(PERIOD, TaskType.ALWAYS, sendMsgResponse, getFileReq, this, unionId, unionKey, downloadFileEventMessageMap);
                        timerTaskManager.registerTask(task);
                        statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_PROCESSING.getValue());
                    } else if (btnDownloadFileEventMessageResp.getCode() == GetFilePathResultEnums.FILE_NOT_EXIST.getValue()) {
                        logger.info("文件不存在，直接给用户返回次错误码");
                        downloadFileEventMessageMap.remove(unionKey);
                        statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_NOT_EXIST.getValue());
                    } else if (btnDownloadFileEventMessageResp.getCode() == GetFilePathResultEnums.SYSTEM_ERROR.getValue()) {
                        logger.info("用户方法发生系统异常，直接给用户返回次错误码");
                        downloadFileEventMessageMap.remove(unionKey);
                        statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
                    }
                    notifyFileInfo4Failed(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP, statusCode, sendMsgResponse, unionId);
                    return;
                }

                logger.info("获取文件元数据成功");
                // Removes the handoff entry before replying, so a later request with the same
                // unionKey triggers a fresh callback.
                statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SUCCESS.getValue());
                downloadFileEventMessageMap.remove(unionKey);
                returnFileInfo4Sucess(DownloadFileDataType.MSG_TYPE_GET_FILE_RESP, getFileReq, statusCode, btnDownloadFileEventMessageResp.getDownloadFile(), sendMsgResponse, unionId, unionKey);

            } else if (downloadFileMessage.getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_CHUNK_REQ.getValue()) {
                GetFileChunkReqEntity.GetFileChunkReq getFileChunkReq = null;
                try {
                    getFileChunkReq = GetFileChunkReqEntity.GetFileChunkReq.parseFrom(downloadFileMessage.getData());
                } catch (InvalidProtocolBufferException ipbe) {
                    logger.error("【下载文件错误】解析下载文件请求数据错误", ipbe);
                    DownloadFileMessageEntity.FileStatusCode fileStatusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
                    // The request could not be parsed, so no chunk numbers are known; the error
                    // reply goes out with no data payload.
                    downloadFileChunckError(unionId, null, fileStatusCode, sendMsgResponse, null);
                    return;
                }

                // 统计待处理的文件分片的总数和总流量
                for (GetFileChunkReqEntity.FileChunk fileChunk : getFileChunkReq.getFileChunkList()) {
                    currentTotalHandleFileChunkCounts.incrementAndGet();
                    currentTotalHandleFileChunkFlowCounts.addAndGet(fileChunk.getEndIndex() - fileChunk.getStartIndex() + 1);
                }

                logger.info("请求具体文件分片数据");
                logger.info("当前待处理的总分片数：{}, 当前待处理总流量：{}, 当前处理中的流量:{}", currentTotalHandleFileChunkCounts.get(), currentTotalHandleFileChunkFlowCounts.get(), currentDownloadFileChunkFlowPerSecond.get());

                // getFileChunkReq is assigned twice (null, then the parse result), so it is not
                // effectively final and an inner class cannot capture it. The setter hands the
                // value to the Runnable instead.
                fileChunkpriorityThreadPoolExecutor.execute(new Runnable() {
                    private GetFileChunkReqEntity.GetFileChunkReq getFileChunkReq;

                    @Override
                    public void run() {
                        getFileChunck(unionKey, btnDownloadFileEventMessageReq, unionId, sendMsgResponse, getFileChunkReq);
                    }

                    public Runnable setGetFileChunkReq(GetFileChunkReqEntity.GetFileChunkReq getFileChunkReq) {
                        this.getFileChunkReq = getFileChunkReq;
                        return this;
                    }
                }.setGetFileChunkReq(getFileChunkReq), getFileChunkReq.getImmediately() ? 0 : fileChunkPriorityCount.getAndIncrement());
            } else if (downloadFileMessage.getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_CHECK_REQ.getValue()) {
                logger.info("获取文件的md5值");
                getFileMd5(unionKey, unionId, downloadFileMessage, sendMsgResponse, btnDownloadFileEventMessageReq);
            } else {
                // An unknown type is only logged; the sender gets no reply.
                logger.error("无法处理对应的消息类型:{}", downloadFileMessage.getDataTypeValue());
            }
        } else {
            logger.warn("有文件传输过来啦，但是没有进行接收处理");
        }
    }

    /**
     * data type为GetFileChunkReq，则由该方法处理
     * @param unionKey
     * @param btnDownloadFileEventMessageReq
     * @param unionId
     * @param sendMsgResponse
     * @param getFileChunkReq
     */
    private void getFileChunck(String unionKey, BtnDownloadFileEventMessage btnDownloadFileEventMessageReq, Long unionId, SendMsgResponse sendMsgResponse, GetFileChunkReqEntity.GetFileChunkReq getFileChunkReq) {

        // Stamps activity, resolves the path and checks the ETag. It then reads every requested
        // range from one stream and sends each as a separate GET_FILE_CHUNK_RESP, throttled by the
        // in-flight counter. Errors are mapped to status codes and reported per chunk after the
        // finally block.
        InputStream instream = null;
        GetFileChunkRespEntity.GetFileChunkResp fileChunkResp = null;
        DownloadFileMessageEntity.FileStatusCode statusCodeResp = null;

        List<GetFileChunkReqEntity.FileChunk> fileChunkList = null;

        try {
            // 文件分片的信息
            fileChunkList = getFileChunkReq.getFileChunkList();
            // The ETag is the decimal lastModified millisecond string sent in
            // returnFileInfo4Sucess. If the client echoes "12345" but the file now reports 12346,
            // a ChainException is thrown and reported as FILE_MODIFIED.
            String fileETag = new String(getFileChunkReq.getFileEtag().toByteArray());

            String fileKey = new String(getFileChunkReq.getFileKey().toByteArray());
            // Stamping keeps the sweep from dropping the entry while chunks are served. If the
            // entry was already swept, a new empty one is created here and getFileDir asks the
            // callback for the path again.
            getDownloadFileInfoFromMap(unionKey).setLastActiveTime(System.currentTimeMillis());

            // 根据fileKey获取对应的文件路径
            String fileDir = getFileDir(unionKey, fileKey, btnDownloadFileEventMessageReq, sendMsgResponse.getNodeUriFrom());
            File file = new File(fileDir);

            String lastModifyTime = file.lastModified() + "";

            if (!lastModifyTime.equals(fileETag)) {
                logger.error("服务器端的文件被修改，通知客户端重新下载");
                throw new ChainException(ChainErrorCode.FILE_MODIFIED.getErrorCode(), ChainErrorCode.FILE_MODIFIED.getErrorDesc());
            }
            // A single stream serves the whole request, so ranges must come in ascending,
            // non-overlapping order. Skips are relative to the current position: for 0-99 then
            // 200-299, it skips 0, reads 100, sets position to 100, skips 100, then reads 100.
            instream = new FileInputStream(fileDir);
            long fileSize = file.length();

            // 文件流当前的读取位置
            long position = 0L;
            for (GetFileChunkReqEntity.FileChunk fileChunk : fileChunkList) {
                // A range outside the file makes chunkLength throw an IOException, which is
                // reported as SYSTEM_ERROR.
                int length = chunkLength(fileChunk.getStartIndex(), fileChunk.getEndIndex(), fileSize);
                instream.skip(fileChunk.getStartIndex() - position);
                byte[] partContentArr = new byte[length];
                instream.read(partContentArr, 0, length);
                position = fileChunk.getEndIndex() + 1;
                logger.trace("{} 号 分片内容：{}", fileChunk.getChunkNum(), Hex.toHexString(partContentArr));
                // 计算每个文件分片的md5值
                if (getFileChunkReq.getFileCheck()) {
                    getDownloadFileInfoFromMap(unionKey).getFileChunksMd5().put(fileChunk.getStartIndex() + "-" + fileChunk.getEndIndex(), MD5Utils.toMD5(partContentArr));
                }

                statusCodeResp = DownloadFileMessageEntity.FileStatusCode.forNumber(0);
                fileChunkResp = GetFileChunkRespEntity.GetFileChunkResp.newBuilder()
                        .setChunkContent(ByteString.copyFrom(partContentArr))
                        .setChunkNum(fileChunk.getChunkNum())
                        .setFileKey(getFileChunkReq.getFileKey()).build();
                DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageReturn
                        = DownloadFileMessageEntity.DownloadFileMessage.newBuilder()
                        .setTaskId(unionId)
                        .setDataTypeValue(DownloadFileDataType.MSG_TYPE_GET_FILE_CHUNK_RESP.getValue())
                        .setData(fileChunkResp.toByteString())
                        .setStatusCode(statusCodeResp).build();

                // The reply goes back to the requester by swapping the original from and to URIs,
                // and it answers the request's sequence id.
                SendMsgRequest sendMsgRequest = new SendMsgRequest();
                sendMsgRequest.setNodeUriFrom(sendMsgResponse.getNodeUriTo());
                sendMsgRequest.setNodeUriTo(sendMsgResponse.getNodeUriFrom());
                sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
                sendMsgRequest.setRawData(downloadFileMessageReturn.toByteArray());

                logger.info("unionKey:{}, 返回的分片内容长度:{}, 分片的num:{}, 分片的startIndex:{} - endIndex:{}",
                        unionKey, partContentArr.length, fileChunk.getChunkNum(), fileChunk.getStartIndex(), fileChunk.getEndIndex());

                // 检测当前分片数据的总流量是否超过了最大的发送限制值，如果超过了那么进行停顿
                while (currentDownloadFileChunkFlowPerSecond.get() > downloadFileOption.getDownloadFileChunkCurrentLimitingPerSecond()) {
                    try {
                        Thread.sleep(500);
                        logger.info("停顿1秒，继续探测能否发送分片数据给客户端");
                    } catch (InterruptedException ie) {
                        logger.warn("等待1s再次检测流量，中途被唤醒");
                    }
                }

                // Counts the whole encoded message, envelope included, not just the chunk bytes.
                long messageLength = sendMsgRequest.getRawData().length;
                // 将当前处理的分片数据流量增加
                currentDownloadFileChunkFlowPerSecond.addAndGet(messageLength);

                btnClient.unicastMessageResp(sendMsgRequest, sendMsgResponse.getSequenceId());

                // Both pending counters drop only after the send returns, so a chunk counts as
                // pending while it is being sent.
                currentTotalHandleFileChunkCounts.decrementAndGet();
                currentTotalHandleFileChunkFlowCounts.addAndGet(
                        -(fileChunk.getEndIndex() - fileChunk.getStartIndex() + 1)
                );

                currentDownloadFileChunkFlowPerSecond.addAndGet(
                        -messageLength
                );
            }
            // A normal finish skips the error reporting below; the finally block still closes the
            // stream.
            return;
        } catch (FileNotFoundException e) {
            logger.error("【下载文件错误】下载的文件不存在");
            statusCodeResp = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_NOT_EXIST.getValue());
        } catch (ChainException ce) {
            logger.error("【下载文件错误】服务器端文件被修改，需要通知客户端重新下载");
            statusCodeResp = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_MODIFIED.getValue());
        } catch (InvalidProtocolBufferException ipbe) {
            logger.error("【下载文件错误】解析下载文件请求数据错误", ipbe);
            statusCodeResp = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
        } catch (IOException ioe) {
            logger.error("【下载文件错误】IOException", ioe);
            statusCodeResp = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
        } catch (Exception e) {
            logger.error("【下载文件错误】Exception，出现其他异常", e);
            statusCodeResp = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
        } finally {
            // 关闭文件流，保证释放文件资源
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException ioe) {
                logger.error("【下载文件错误】IOException", ioe);
            }
        }

        // 由于可能需要将请求文件分片数据错误的消息，通知给客户端，因此需要将错误数据返回给客户端
        if (fileChunkList == null) {
            downloadFileChunckError(unionId, null, statusCodeResp, sendMsgResponse, null);
        } else {
            // Each error reply carries the chunk's number and fileKey so the client can match it,
            // and downloadFileChunckError lowers the counters for that chunk.
            for (GetFileChunkReqEntity.FileChunk fileChunk : fileChunkList) {
                fileChunkResp = GetFileChunkRespEntity.GetFileChunkResp.newBuilder()
                        .setChunkNum(fileChunk.getChunkNum())
                        .setFileKey(getFileChunkReq.getFileKey()).build();
                downloadFileChunckError(unionId, fileChunkResp, statusCodeResp, sendMsgResponse, fileChunk);
            }
        }
    }

    /**
     * 获取文件的存储路径
     * @param unionKey
     * @param fileKey
     * @param btnDownloadFileEventMessageReq
     * @param nodeUriFrom
     * @return
     * @throws FileNotFoundException
     */
    private String getFileDir(String unionKey, String fileKey, final BtnDownloadFileEventMessage btnDownloadFileEventMessageReq, final String nodeUriFrom) throws FileNotFoundException, InterruptedException {
        // Uses the cached path when there is one. Otherwise it runs the callback on the metadata
        // pool, waits up to 30 seconds and caches a non-blank answer. A blank path, or a file
        // missing on disk, raises FileNotFoundException, which callers report as FILE_NOT_EXIST.
        String fileDir = getDownloadFileInfoFromMap(unionKey).getFilePath();
        if (fileDir == null) {
            // Writes into the caller's request object, which the chunk and check paths pass in
            // empty.
            btnDownloadFileEventMessageReq.setFileKey(fileKey);
            btnDownloadFileEventMessageReq.setFromNodeId(nodeUriFrom);

            // Each lookup gets its own map, so this wait does not share results with the handoff
            // map used by GET_FILE_REQ.
            final Map<String, BtnDownloadFileEventMessage> tempMap = new HashMap<>();

            final CountDownLatch countDownLatch = new CountDownLatch(1);
            handleGetFileMetaDataExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    tempMap.put(unionKey, (BtnDownloadFileEventMessage) eventCallBack.onEvent(btnDownloadFileEventMessageReq));
                    countDownLatch.countDown();
                }
            });

            countDownLatch.await(30, TimeUnit.SECONDS);

            BtnDownloadFileEventMessage btnDownloadFileEventMessageResp = tempMap.get(unionKey);

            fileDir = btnDownloadFileEventMessageResp.getDownloadFile();

            if (StringUtils.isBlank(fileDir)) {
                logger.error("服务器端的文件被删除，通知客户端重新下载");
                throw new FileNotFoundException();
            } else {
                // Cached so later chunk requests for this unionKey skip the callback.
                getDownloadFileInfoFromMap(unionKey).setFilePath(fileDir);
            }
        }

        // Checked on every call, cached or not, so a file deleted after its path was cached is
        // still reported as not existing.
        File file = new File(fileDir);
        if (file == null || !file.exists()) {
            logger.error("服务器端的文件被删除，通知客户端重新下载");
            throw new FileNotFoundException();
        }

        return fileDir;
    }

    /**
     * Returns the byte count of an inclusive range; 0-0 is one byte, and endIndex must be below
     * fileSize, so for a 100-byte file the last valid range ends at 99. The empty range 0 to -1 that
     * the requester asks for a zero-byte file gives 0.
     */
    private static int chunkLength(long startIndex, long endIndex, long fileSize) throws IOException {
        // A start of 10 with an end of 8 fails because 8 < 9. With fileSize 100, an end of 100
        // fails. The length cap keeps the int cast from wrapping for ranges longer than
        // Integer.MAX_VALUE bytes.
        if (startIndex < 0 || endIndex < startIndex - 1 || endIndex >= fileSize
                || endIndex - startIndex + 1 > Integer.MAX_VALUE) {
            throw new IOException("invalid file chunk range: " + startIndex + "-" + endIndex);
        }
        return (int) (endIndex - startIndex + 1);
    }

    /**
     * Creates and stores an empty entry when none exists, so callers can set fields without null
     * checks. A new entry's lastActiveTime stays null until someone stamps it, and the sweep
     * treats that as expired.
     */
    private DownloadFileInfo getDownloadFileInfoFromMap(String unionKey) {
        DownloadFileInfo downloadFileInfo = downloadFileInfoMap.get(unionKey);
        if (downloadFileInfo == null) {
            downloadFileInfo = new DownloadFileInfo();
            downloadFileInfoMap.put(unionKey, downloadFileInfo);
        }
        return downloadFileInfo;
    }

    /**
     * 获取文件的md5
     * @param unionKey
     * @param unionId
     * @param downloadFileMessage
     * @param sendMsgResponse
     * @param btnDownloadFileEventMessageReq
     */
    private void getFileMd5(String unionKey, Long unionId, DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage,
                              SendMsgResponse sendMsgResponse, BtnDownloadFileEventMessage btnDownloadFileEventMessageReq) {
        // Builds the reply digest by joining the per-range MD5 strings in request order and
        // hashing that string. For ranges 0-1023 and 1024-2047 with cached digests d1 and d2, the
        // reply carries MD5 of d1 followed by d2. Any failure leaves the digest as the empty
        // string and sends an error status instead.
        String newMd5 = "";
        ByteString fileKey = null;
        // Starts as SUCCESS. Any handler below may replace it, and only a SUCCESS status leads to
        // a digest being computed.
        DownloadFileMessageEntity.FileStatusCode statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SUCCESS.getValue());
        try {
            GetFileCheckReqEntity.GetFileCheckReq getFileCheckReq = GetFileCheckReqEntity.GetFileCheckReq.parseFrom(downloadFileMessage.getData());

            Map<String, String> fileChunksMd5Map = getDownloadFileInfoFromMap(unionKey).getFileChunksMd5();
            List<GetFileCheckReqEntity.FileChunk> fileChunkListList = getFileCheckReq.getFileChunkListList();

            StringBuilder fileChunkMd5StringBuilder = new StringBuilder("");

            fileKey = getFileCheckReq.getFileKey();
            try {
                for (GetFileCheckReqEntity.FileChunk fileChunk : fileChunkListList) {
                    String key = fileChunk.getStartIndex() + "-" + fileChunk.getEndIndex();
                    // A range with no cached digest (for example, one whose chunk was sent without
                    // the fileCheck flag, or whose entry was swept) is read from disk.
                    if (fileChunksMd5Map == null || fileChunksMd5Map.get(key) == null) {
                        logger.info("从文件中获取文件内容进行md5");
                        String fileDir = getFileDir(unionKey, new String(fileKey.toByteArray()), btnDownloadFileEventMessageReq, sendMsgResponse.getNodeUriFrom());
                        if (StringUtils.isBlank(fileDir)) {
                            statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_NOT_EXIST.getValue());
                            // Skipping keeps the loop going, but because the status is no longer
                            // SUCCESS, no digest is produced.
                            continue;
                        }
                        int length = chunkLength(fileChunk.getStartIndex(), fileChunk.getEndIndex(), new File(fileDir).length());
                        try (InputStream instream = new FileInputStream(fileDir)) {
                            // Each disk read opens a fresh stream, so the skip is measured from
                            // the file start; try-with-resources closes it.
                            instream.skip(fileChunk.getStartIndex());
                            byte[] partContentArr = new byte[length];
                            instream.read(partContentArr, 0, length);
                            fileChunkMd5StringBuilder.append(MD5Utils.toMD5(partContentArr));
                        }
                    } else {
                        logger.debug("{}号分片从内存中获取文件分片对应的md5值 = {}", fileChunk.getChunkNum(), fileChunksMd5Map.get(key));
                        fileChunkMd5StringBuilder.append(fileChunksMd5Map.get(key));
                    }
                }
            } catch (FileNotFoundException fnfe) {
                logger.warn("获取文件时，文件不存在", fnfe);
                statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.FILE_NOT_EXIST.getValue());
            } catch (InterruptedException ie) {
                logger.warn("获取文件时，等待被中断", ie);
                statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
            } catch (IOException e) {
                logger.error("获取文件数据出现I/O异常", e);
                statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
            } catch (Exception e) {
                logger.error("获取文件数据出现Exception异常", e);
                statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
            }

            if (statusCode.getNumber() == FileStatusCodeEnums.SUCCESS.getValue()) {
                // Runs only when no range failed, so a partial list of digests is never hashed.
                newMd5 = MD5Utils.toMD5(fileChunkMd5StringBuilder.toString().getBytes());
                logger.info("服务端生成的文件对应的md5:{}", newMd5);
            }
        } catch (InvalidProtocolBufferException ipbe) {
            logger.error("解析getFileCheckReq对象失败", ipbe);
            statusCode = DownloadFileMessageEntity.FileStatusCode.forNumber(FileStatusCodeEnums.SYSTEM_ERROR.getValue());
        }

        // 返回给客户端计算好的md5值
        GetFileCheckRespEntity.GetFileCheckResp getFileCheckResp
                = GetFileCheckRespEntity.GetFileCheckResp.newBuilder()
                .setFileKey(fileKey)
                .setFileMd5(ByteString.copyFrom(newMd5.getBytes())).build();

        DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageReturn
                = DownloadFileMessageEntity.DownloadFileMessage.newBuilder()
                .setTaskId(unionId)
                .setDataTypeValue(DownloadFileDataType.MSG_TYPE_GET_FILE_CHECK_RESP.getValue())
                .setData(getFileCheckResp.toByteString())
                .setStatusCode(statusCode).build();

        SendMsgRequest sendMsgRequest = new SendMsgRequest();
        sendMsgRequest.setNodeUriFrom(sendMsgResponse.getNodeUriTo());
        sendMsgRequest.setNodeUriTo(sendMsgResponse.getNodeUriFrom());
        sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
        sendMsgRequest.setRawData(downloadFileMessageReturn.toByteArray());

        // Always answers through unicastMessageResp with the request's sequence id; the outcome is
        // only logged.
        Result<Void> voidResult = btnClient.unicastMessageResp(sendMsgRequest, sendMsgResponse.getSequenceId());
        if (voidResult.getErrorCode().isSuccess()) {
            logger.info("给客户端返回文件的md5成功");
        } else {
            logger.error("给客户端返回文件的md5失败，errorCode={}, errorDes={}", voidResult.getErrorCode().getErrorCode(), voidResult.getErrorCode().getErrorDesc());
        }
    }

    /**
     * 获取文件分片值失败时，返回数据，并且需要在该方法里面对文件流量进行减少
     * @param unionId
     * @param fileChunkResp
     * @param statusCodeResp
     * @param sendMsgResponse
     * @param fileChunk
     */
    private void downloadFileChunckError(Long unionId, GetFileChunkRespEntity.GetFileChunkResp fileChunkResp,
                                         DownloadFileMessageEntity.FileStatusCode statusCodeResp,
                                         SendMsgResponse sendMsgResponse, GetFileChunkReqEntity.FileChunk fileChunk) {

        // Without a chunk response the message has no data payload, so only the status code
        // reaches the client.
        DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageReturn = null;
        if (fileChunkResp == null) {
            downloadFileMessageReturn
                    = DownloadFileMessageEntity.DownloadFileMessage.newBuilder()
                    .setTaskId(unionId)
                    .setDataTypeValue(DownloadFileDataType.MSG_TYPE_GET_FILE_CHUNK_RESP.getValue())
                    .setStatusCode(statusCodeResp).build();
        } else {
            downloadFileMessageReturn
                    = DownloadFileMessageEntity.DownloadFileMessage.newBuilder()
                    .setTaskId(unionId)
                    .setDataTypeValue(DownloadFileDataType.MSG_TYPE_GET_FILE_CHUNK_RESP.getValue())
                    .setData(fileChunkResp.toByteString())
                    .setStatusCode(statusCodeResp).build();
        }

        SendMsgRequest sendMsgRequest = new SendMsgRequest();
        sendMsgRequest.setNodeUriFrom(sendMsgResponse.getNodeUriTo());
        sendMsgRequest.setNodeUriTo(sendMsgResponse.getNodeUriFrom());
        sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
        sendMsgRequest.setRawData(downloadFileMessageReturn.toByteArray());
        logger.error("返回下载文件出错的原因，statusCode.getNumber={}", statusCodeResp.getNumber());
        btnClient.unicastMessageResp(sendMsgRequest, sendMsgResponse.getSequenceId());

        // The chunk count drops by one on every call. The flow counter drops only when a chunk is
        // given, by its inclusive byte count.
        currentTotalHandleFileChunkCounts.decrementAndGet();
        if (fileChunk != null) {
            currentTotalHandleFileChunkFlowCounts.addAndGet(
                    -(fileChunk.getEndIndex() - fileChunk.getStartIndex() + 1));
        }
    }

    /**
     * Public so work outside this class can reply too. The payload is an empty GetFileResp, so the
     * client reads the outcome from statusCode alone.
     */
    public void notifyFileInfo4Failed(DownloadFileDataType downloadFileDataType, DownloadFileMessageEntity.FileStatusCode statusCode, SendMsgResponse sendMsgResponse, Long unionId) {
        GetFileRespEntity.GetFileResp getFileResp
                = GetFileRespEntity.GetFileResp.newBuilder().build();
        DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageReturn
                = DownloadFileMessageEntity.DownloadFileMessage.newBuilder()
                .setTaskId(unionId)
                .setDataTypeValue(downloadFileDataType.getValue())
                .setData(getFileResp.toByteString())
                .setStatusCode(statusCode).build();

        SendMsgRequest sendMsgRequest = new SendMsgRequest();
        sendMsgRequest.setNodeUriFrom(sendMsgResponse.getNodeUriTo());
        sendMsgRequest.setNodeUriTo(sendMsgResponse.getNodeUriFrom());
        sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
        sendMsgRequest.setRawData(downloadFileMessageReturn.toByteArray());

        Result<Void> voidResult = null;
        // 判断是同步还是异步的方式给客户端响应
        /**
         * 由于是否是同步还是异步的方式，有SequenceID来进行体现，因此需要进行判断，对相应的方法进行调用发送
         */
        if (sendMsgResponse.getSequenceId() == 0) {
            voidResult = btnClient.unicastMessage(sendMsgRequest);
        } else {
            voidResult = btnClient.unicastMessageResp(sendMsgRequest, sendMsgResponse.getSequenceId());
        }

        logger.info("通知获取文件元数据结果：{}", voidResult.getErrorCode().isSuccess());
    }

    /**
     * Records fileKey, path and activity under unionKey, then sends size and ETag. The ETag is the
     * lastModified milliseconds as a decimal string, which getFileChunck later compares. For a
     * path that does not exist, File returns 0 for both length and lastModified.
     */
    public void returnFileInfo4Sucess(DownloadFileDataType downloadFileDataType, GetFileReqEntity.GetFileReq getFileReq, DownloadFileMessageEntity.FileStatusCode statusCode, String filePathResult, SendMsgResponse sendMsgResponse, Long unionId, String unionKey) {
        DownloadFileInfo downloadFileInfo = getDownloadFileInfoFromMap(unionKey);
        downloadFileInfo.setLastActiveTime(System.currentTimeMillis());
        downloadFileInfo.setFileKey(new String(getFileReq.getFileKey().toByteArray()));
        downloadFileInfo.setFilePath(filePathResult);
        // The entry was already stored by getDownloadFileInfoFromMap. This put puts it back if the
        // sweep removed it between that call and here.
        downloadFileInfoMap.put(unionKey, downloadFileInfo);

        logger.info("要下载文件的路径：{}", filePathResult);
        File file = new File(filePathResult);
        final long fileSize = file.length();

        long lastModified = file.lastModified();

        GetFileRespEntity.FileMetaData fileMetaData
                = GetFileRespEntity.FileMetaData.newBuilder()
                .setFileKey(getFileReq.getFileKey())
                .setFileSize(fileSize)
                .setFileEtag(ByteString.copyFrom((lastModified+"").getBytes())).build();
        GetFileRespEntity.GetFileResp getFileResp
                = GetFileRespEntity.GetFileResp.newBuilder()
                .setFileMetaData(fileMetaData).build();
        DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageReturn
                = DownloadFileMessageEntity.DownloadFileMessage.newBuilder()
                .setTaskId(unionId)
                .setDataTypeValue(downloadFileDataType.getValue())
                .setData(getFileResp.toByteString())
                .setStatusCode(statusCode).build();

        SendMsgRequest sendMsgRequest = new SendMsgRequest();
        sendMsgRequest.setNodeUriFrom(sendMsgResponse.getNodeUriTo());
        sendMsgRequest.setNodeUriTo(sendMsgResponse.getNodeUriFrom());
        sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
        sendMsgRequest.setRawData(downloadFileMessageReturn.toByteArray());

        Result<Void> voidResult = null;
        logger.info("获取文件元数据，文件大小：{}", fileSize);
        // 判断是同步还是异步的方式给客户端响应
        /**
         * 由于是否是同步还是异步的方式，有SequenceID来进行体现，因此需要进行判断，对相应的方法进行调用发送
         */
        if (sendMsgResponse.getSequenceId() == 0) {
            voidResult = btnClient.unicastMessage(sendMsgRequest);
        } else {
            voidResult = btnClient.unicastMessageResp(sendMsgRequest, sendMsgResponse.getSequenceId());
        }

        logger.info("获取文件元数据结果：{}", voidResult.getErrorCode().isSuccess());
    }

    /**
     * Per-download record. Its fields are set and read from the request thread and both pools, and
     * the sweep decides expiry from lastActiveTime.
     */
    static class DownloadFileInfo implements Serializable {

        private String filePath;

        private Long lastActiveTime;

        private String fileKey;

        /**
         * Maps inclusive "start-end" range keys to MD5Utils.toMD5 strings. It is filled during
         * chunk sends when the request sets fileCheck, and read by getFileMd5.
         */
        private Map<String, String> fileChunksMd5 = new HashMap<>();

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public Long getLastActiveTime() {
            return lastActiveTime;
        }

        public void setLastActiveTime(Long lastActiveTime) {
            this.lastActiveTime = lastActiveTime;
        }

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public Map<String, String> getFileChunksMd5() {
            return fileChunksMd5;
        }

        public void setFileChunksMd5(Map<String, String> fileChunksMd5) {
            this.fileChunksMd5 = fileChunksMd5;
        }
    }


}
