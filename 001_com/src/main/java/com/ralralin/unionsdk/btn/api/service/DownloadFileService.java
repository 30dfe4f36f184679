/*
 * Downloads a remote file in byte-range parts over a BtnClient. It first fetches the file's
 * metadata, then splits the size into parts and sends one asynchronous chunk request per part,
 * capping how many are in flight, and writes each response into a .tmp file at the part's offset.
 * Once every part has arrived, it checks MD5s of sampled parts against the server and again
 * locally, then moves the temp file to the destination. When breakpoint continuation is on, a
 * checkpoint file holds a JSON copy of the progress after each part, so a later call can skip
 * finished parts if the temp file and server digest are unchanged. Calls run downloadFile,
 * downloadFileWithCheckpoint, prepare or load, download, downloadPart with recursive retries,
 * fileIntegrityVerification and localFileIntegrityVerify.
 */
package com.ralralin.unionsdk.btn.api.service;

import com.alibaba.fastjson.JSONObject;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.DownloadFileDataType;
import com.ralralin.unionsdk.btn.api.enums.FileProgressEventTypeEnums;
import com.ralralin.unionsdk.btn.api.enums.FileStatusCodeEnums;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.env.DownloadFileOption;
import com.ralralin.unionsdk.btn.api.event.BtnFileTransportProgressEventMessage;
import com.ralralin.unionsdk.btn.api.event.BtnPushEventMessage;
import com.ralralin.unionsdk.btn.api.network.BtnClientNetwork;
import com.ralralin.unionsdk.btn.api.network.BtnPushMessageResponse;
import com.ralralin.unionsdk.btn.api.request.DownloadFileRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.domain.protobuf.DownloadFileMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileCheckReqEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileCheckRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileChunkReqEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileChunkRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileReqEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetFileRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.ChainException;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.utils.MD5Utils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance can run several downloads at once. Per-download state lives in a local
 * DownloadFileTempInfo and in locals of download; only the path list and the callback map below
 * are shared across concurrent calls.
 */
public class DownloadFileService {

    private static final Logger logger = LoggerFactory.getLogger(DownloadFileService.class);

    /**
     * Sends every synchronous and asynchronous request: the metadata request, the chunk requests
     * and the integrity check request.
     */
    private final BtnClient btnClient;

    /**
     * Progress listeners keyed by destination path, as given by getDownloadFile. download reads
     * the entry once at its start and removes it on the exception, part-failure and success paths.
     */
    private final Map<String, IEventCallBack> eventCallBacks = new ConcurrentHashMap<>();

    /**
     * Used only to listen for pushed metadata notifications while the server reports the file as
     * still processing, and to stop listening afterwards.
     */
    private final BtnClientNetwork btnClientNetwork;

    /**
     * Destination paths with a download in progress. Its size is the count checked against
     * getMaxFileTransferTasks. A path is added under the instance lock and removed in the finally
     * block of downloadFile.
     */
    private final List<String> downloadingFilePath = new CopyOnWriteArrayList<>();

    /**
     * Supplies the chunk length, the in-flight chunk cap, the task cap, the global cache directory
     * and the global continuation default used throughout.
     */
    private final DownloadFileOption downloadFileOption;

    /**
     * All three collaborators are kept as given, and every download run by this instance shares
     * them.
     */
    public DownloadFileService(BtnClient btnClient, BtnClientNetwork btnClientNetwork, DownloadFileOption downloadFileOption) {
        this.btnClient = btnClient;
        this.btnClientNetwork = btnClientNetwork;
        this.downloadFileOption = downloadFileOption;
    }

    /**
     * Validates the request, reserves the destination path, and fills in the cache directory and
     * checkpoint path. It then runs the download and always releases the reservation afterwards.
     * Every early error result carries an empty error map rather than null.
     */
    public Result<DownloadResult> downloadFile(DownloadFileRequest downloadFileRequest) throws Throwable {

        // Both of these early returns happen before the path is reserved, so nothing has to be
        // released.
        if (StringUtils.isBlank(downloadFileRequest.getDownloadFile())) {
            logger.error("下载文件保存路径设置错误，不能下载文件");
            return new Result<>(ChainErrorCode.CLIENT_DOWNLOAD_FILE_PATH_ERROR, new DownloadResult(new HashMap<>()));
        }

        // Both node ids must be non-blank. They become the from and to addresses of every message
        // sent for this download.
        if (StringUtils.isBlank(downloadFileRequest.getFromNid()) || StringUtils.isBlank(downloadFileRequest.getToNid())) {
            logger.error("fromNid 和 toNid不能为空");
            return new Result<>(ChainErrorCode.SDK_INVALID_PARAMETER, new DownloadResult(new HashMap<>()));
        }

        // Holding the instance lock makes the duplicate check and the add one atomic step, so two
        // calls for the same destination cannot both pass.
        synchronized (this) {
            if (downloadingFilePath.contains(downloadFileRequest.getDownloadFile())) {
                return new Result<>(ChainErrorCode.FILE_REPEATED_DOWNLOAD, new DownloadResult(new HashMap<>()));
            } else {
                //加入列表
                downloadingFilePath.add(downloadFileRequest.getDownloadFile());

                // The path is added first and the size tested after. For example, with a cap of 3
                // and three downloads running, the size becomes 4, which is greater than 3, so
                // this path is taken out again and the call is refused.
                if (downloadingFilePath.size() > downloadFileOption.getMaxFileTransferTasks()) {
                    downloadingFilePath.remove(downloadFileRequest.getDownloadFile());
                    return new Result<>(ChainErrorCode.MORE_THAN_CLIENT_CONCURRENT_DOWNLOAD_FILES_NUM, new DownloadResult(new HashMap<>()));
                }

            }
        }

        Result<DownloadResult> downloadResultResult;

        assertParamIsNull("downloadFile", downloadFileRequest.getDownloadFile());
        assertParamIsNull("formNid", downloadFileRequest.getFromNid());
        assertParamIsNull("toNid", downloadFileRequest.getToNid());


        // The cache directory is either the global one from the options or the request's own
        // download path. The default checkpoint path below is built from it.
        if (downloadFileOption.isSetGlobalCacheDir()) {
            downloadFileRequest.setCacheDir(downloadFileOption.getCacheDir());

        } else {
            downloadFileRequest.setCacheDir(downloadFileRequest.getDownloadFilePath());
        }

        //断点续传路径的覆盖问题
        if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation() && (downloadFileRequest.getCheckpointFile() == null || downloadFileRequest.getCheckpointFile().isEmpty()))) {
            // This path is used when continuation comes from the global option (the request flag
            // is null), or when the request turns it on without naming a checkpoint file. For
            // example, a cache dir of /data and a file name of a.bin give /data/a.bin_meta.data.
            downloadFileRequest.setCheckpointFile(downloadFileRequest.getCacheDir() + "/" + downloadFileRequest.getDownloadFileName() + "_meta.data");
        }


        // The finally block frees the reservation even when the download throws, so a failed call
        // does not block later downloads to the same path.
        try {
            downloadResultResult = this.downloadFileWithCheckpoint(downloadFileRequest);
        } finally {
            downloadingFilePath.remove(downloadFileRequest.getDownloadFile());
        }
        return downloadResultResult;

    }

    /**
     * Throws a ChainException whose code is REQUEST_PARAM_IS_NULL and whose description has ":"
     * followed by msg appended, whenever obj is null.
     */
    private void assertParamIsNull(Object obj, String msg) {
        if (obj == null) {
            throw new ChainException(ChainErrorCode.REQUEST_PARAM_IS_NULL.getErrorCode(), ChainErrorCode.REQUEST_PARAM_IS_NULL.getErrorDesc() + ":" + msg);
        }
    }

    /**
     * 下载文件分为采用断点续传和不采用断点续传两种方式，区别在于 断点续传 需要记录文件的元数据信息到断点续传文件中
     *
     * @param downloadFileRequest 下载文件请求
     * @return 下载文件结果
     */
    private Result<DownloadResult> downloadFileWithCheckpoint(DownloadFileRequest downloadFileRequest) throws Throwable {
        // This object starts empty. load fills it from the checkpoint on a resume; otherwise
        // prepare fills it from fresh server metadata.
        DownloadFileTempInfo downloadFileTempInfo = new DownloadFileTempInfo();


        // Continuation is on when the request flag is true, or when it is null and the global
        // option is set. The same test is repeated in download, downloadPart,
        // removeTempAndMetaDataFile and prepare, and all of them must stay in step.
        if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation())) {
            //采用断点续传的方式进行下载文件,下载的过程中首先要进行加载断点续传文件，来判断要下载的文件是否已经下载了一部分
            //PS:如果原文件服务端有了更新，则下载不会使用断点续传
            try {
                // If load fails (for example the file is missing, empty or not valid JSON), the
                // fields stay at their defaults. isValid below then returns false at its first
                // check, because a stored md5 of 0 never equals the hashCode of an empty object.
                downloadFileTempInfo.load(downloadFileRequest.getCheckpointFile());
            } catch (Exception e) {
                logger.info("【断点续传文件校验】加载断点续传的临时文件失败，则需删除临时文件");
                //加载断点续传的临时文件失败，则需删除元数据文件和临时文件
                remove(downloadFileRequest.getCheckpointFile());
                remove(downloadFileRequest.getTempDownloadFile());
            }

            // isValid compares the stored hash, the temp file's existence and modification time,
            // and the server digest. Only if all of these match are the loaded downloadParts
            // reused, with their isCompleted flags deciding which parts are skipped.
            if (!downloadFileTempInfo.isValid(btnClient, downloadFileRequest, btnClientNetwork)) {
                logger.info("【断点续传文件校验】断点续传文件校验不一致，所以重头开始下载");
                //校验不一致，删除元数据文件和临时文件
                remove(downloadFileRequest.getCheckpointFile());
                remove(downloadFileRequest.getTempDownloadFile());

                //这种情况下则需要对文件进行重新变为初始下载状态
                Result<DownloadResult> prepareResult = prepare(downloadFileTempInfo, downloadFileRequest);
                // A failed prepare, for example a metadata request that timed out, is returned as
                // is, and no download is attempted.
                if (!prepareResult.getErrorCode().isSuccess()) {
                    return prepareResult;
                }
            }
        } else {
            //不采用断点续传的方式下载文件
            File file = new File(downloadFileRequest.getTempDownloadFile());
            if (file == null || !file.exists()) {
                logger.info("不采用断点续传的方式下载文件，清理之前已下载的临时文件数据");
                remove(downloadFileRequest.getTempDownloadFile());
            }

            // prepare truncates the temp file to length 0 through createFixedFile, so any bytes
            // from an earlier attempt are discarded before the new parts are written.
            Result<DownloadResult> prepareResult = prepare(downloadFileTempInfo, downloadFileRequest);
            if (!prepareResult.getErrorCode().isSuccess()) {
                return prepareResult;
            }

        }
        logger.info("开始进行文件下载");
        // By this point downloadParts and objectStat are filled, either from the checkpoint or
        // from prepare.
        return download(downloadFileTempInfo, downloadFileRequest);

    }

    /**
     * 具体文件的下载流程
     *
     * @param downloadFileTempInfo
     * @param downloadFileRequest
     * @return
     */
    private Result<DownloadResult> download(final DownloadFileTempInfo downloadFileTempInfo, final DownloadFileRequest downloadFileRequest) throws Throwable {

        // The listener is read once here, so it must be registered through
        // listenDownloadFileProgress before this point for this run to report progress.
        IEventCallBack eventCallBack = eventCallBacks.get(downloadFileRequest.getDownloadFile());

        //每个分片的大小，假如为最后一个“.Part.part.2”，那么分片大小只有8.5K，则积累到进度==》 8.5k+512k*3个分片,初始的下载文进度不为0
        long totalContentLength = 0L;
        // The totals are the sums of part sizes, with completed parts counted separately for
        // resumed downloads. For example, three parts of 524288 bytes plus a last part of 8704
        // give 1581568 bytes in total; if the first two were already done, completedLength starts
        // at 1048576.
        long completedLength = 0L;
        for (int i = 0; i < downloadFileTempInfo.downloadParts.size(); i++) {
            // The ranges are inclusive, hence the +1. The single-part case has startIndex 0 and
            // endIndex -1, so it adds 0 to both totals.
            long totalSize = downloadFileTempInfo.downloadParts.get(i).endIndex - downloadFileTempInfo.downloadParts.get(i).startIndex + 1;
            totalContentLength += totalSize;
            if (downloadFileTempInfo.downloadParts.get(i).isCompleted) {
                completedLength += totalSize;
            }
        }

        // The preparing event reports the resumed progress before any request is sent, so a
        // listener can show partial progress right away.
        BtnFileTransportProgressEventMessage btnFileTransportProgressEventMessage = new BtnFileTransportProgressEventMessage();
        btnFileTransportProgressEventMessage.setFileProgressEventTypeEnums(FileProgressEventTypeEnums.TRANSFER_PREPARING_EVENT);
        btnFileTransportProgressEventMessage.setTotalContentLength(totalContentLength);
        btnFileTransportProgressEventMessage.setHaveReceivedContentLength(completedLength);
        if (eventCallBack != null) {
            eventCallBack.onEvent(btnFileTransportProgressEventMessage);
        }

        // Callbacks run on other threads and add results at the same time as the sending loop, so
        // add is synchronized on the list. The snapshot below copies the list under the same lock.
        final ArrayList<PartResult> partResults = new ArrayList<PartResult>() {
            @Override
            public synchronized boolean add(PartResult partResult) {
                return super.add(partResult);
            }
        };
        //C端支持并发下载分片，例如一个文件分成了3个分片,连续的三个跨地域的网络请求
        long startTime = System.currentTimeMillis();
        // Counts chunk requests that have been sent but not yet answered. It is incremented after
        // a successful send and decremented at the top of each callback, and downloadPart waits on
        // it to throttle sending.
        final AtomicInteger sendFilePartCount = new AtomicInteger(0);
        // A shared stop flag. Any fatal part failure sets it; it then stops further sends, ends
        // the wait loops, and makes later callbacks drop their responses.
        AtomicBoolean isEnd = new AtomicBoolean(false);
        //使用countDownLatch来进行阻塞
        final CountDownLatch countDownLatch = new CountDownLatch(downloadFileTempInfo.downloadParts.size());
        // The latch holds one count per part. It is counted down only when a part is written
        // successfully or skipped as already complete. Failures set isEnd instead, which is why
        // the wait below tests both conditions.
        for (int i = 0; i < downloadFileTempInfo.downloadParts.size(); i++) {

            // The first attempt uses requestCount 1. downloadPart returns null once a request has
            // been handed off asynchronously or isEnd is set, and returns a result only for a
            // skipped complete part or a failed send.
            PartResult partResult = downloadPart(i, downloadFileTempInfo, sendFilePartCount, downloadFileRequest, eventCallBack, isEnd, totalContentLength, countDownLatch, partResults, 1);
            // A non-success result here can only come from a send that failed right away. Setting
            // isEnd and breaking stops the remaining parts from being sent.
            if (partResult != null && partResult.getFailedCode() != ChainErrorCode.SUCCESS.getErrorCode()) {
                logger.error("发生异常，终止文件下载，异常原因：{}, 异常描述：{}", partResult.getFailedCode(), partResult.getFailedDesc());
                //引起业务异常，不再进行后续分片的请求发送
                isEnd.set(true);
                break;
            }

        }

        // The loop that follows spins without sleeping until every part has counted down or isEnd
        // is set. It has no timeout of its own, so it ends only when callbacks report back or a
        // failure sets the flag.
        logger.info("countDownLatch.getCount() = {}, isEnd = {}", countDownLatch.getCount(), isEnd.get());
        //忙等待所有分片处理完毕或下载流程结束
        //确保While循环快速发现isEnd
        while (!(countDownLatch.getCount() == 0 || isEnd.get())) {
        }
        // The elapsed time covers sending plus waiting for all chunk responses, measured from just
        // before the first part was sent.
        logger.info("所有分片:{}个 请求执行完毕，耗时：{} 毫秒", downloadFileTempInfo.downloadParts.size(), System.currentTimeMillis() - startTime);

        ArrayList<PartResult> sortedPartResults;
        // Copying under the list's own monitor gives a stable snapshot, even if a late callback is
        // still adding a result.
        synchronized (partResults) {
            sortedPartResults = new ArrayList<>(partResults);
        }
        //1. 将分片结果按顺利编号排序
        Collections.sort(sortedPartResults, new Comparator<PartResult>() {
            // Sorts ascending by part number. Part numbers stay below about ten thousand, so the
            // subtraction cannot overflow.
            public int compare(PartResult o1, PartResult o2) {
                return o1.getNumber() - o2.getNumber();
            }
        });

        // partResultBool turns false as soon as any part failed. resultMap collects one
        // description per distinct failure code for the caller.
        boolean partResultBool = true;
        Map<Integer, String> resultMap = new HashMap<>();

        // sdkTimeOutCount counts failures in the network group: timeout, null or disconnected
        // connection, unregistered node or node group, TCP error and channel close. failedCount
        // counts all failures. If the two end up equal, the partial files may be kept for a later
        // resume.
        int sdkTimeOutCount = 0;
        int failedCount = 0;
        logger.info("总的分片数：{}", sortedPartResults.size());
        for (PartResult partResult : sortedPartResults) {
            if (partResult.isFailed()) {
                failedCount++;
                partResultBool = false;
                // Only an IOException in a callback attaches an exception. That case stops the
                // scan at once, deletes the temp file, and reports DOWNLOAD_FILE_OCCURR_EXCEPTION
                // with this part's code as the only entry in the map.
                if (partResult.getException() != null) {
                    logger.error("下载文件过程中抛出了异常，文件下载停止");
                    eventCallBacks.remove(downloadFileRequest.getDownloadFile());
                    remove(downloadFileRequest.getTempDownloadFile());

                    // Because the map is keyed by failure code, several parts failing with the
                    // same code leave a single entry.
                    resultMap.put(partResult.failedCode, partResult.failedDesc);
                    return new Result<>(ChainErrorCode.DOWNLOAD_FILE_OCCURR_EXCEPTION, new DownloadResult(resultMap));

                } else {
                    logger.error("分片：{} 下载文件失败：failedCode = {}, failedDesc = {}", partResult.getNumber(), partResult.failedCode, partResult.failedDesc);
                    resultMap.put(partResult.failedCode, partResult.failedDesc);

                    // This is the same network group that is checked for the server verification
                    // result further down. The two lists must stay identical for failures to be
                    // treated the same way.
                    if (partResult.getFailedCode() == ChainErrorCode.SDK_TIMED_OUT.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.CONNECTION_IS_NULL.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.CONNECTION_IS_DISCONNECTED.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.NODE_NOT_REGISTER_ERROR.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.NODE_GROUP_NOT_REGISTER_ERROR.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.SDK_SENDREQUEST_INTERNAL_TCP_ERROR.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.SDK_SENDREQUEST_INTERNAL_CHANNEL_CLOSE.getErrorCode()) {
                        //统计超时分片的数量
                        sdkTimeOutCount++;
                    }
                }
            }
        }

        // The failed event carries only the total length, with no received count, and it is sent
        // before any files are cleaned up.
        if (!partResultBool) {
            logger.error("下载文件失败");
            btnFileTransportProgressEventMessage = new BtnFileTransportProgressEventMessage();
            btnFileTransportProgressEventMessage.setFileProgressEventTypeEnums(FileProgressEventTypeEnums.TRANSFER_FAILED_EVENT);
            btnFileTransportProgressEventMessage.setTotalContentLength(totalContentLength);
            if (eventCallBack != null) {
                eventCallBack.onEvent(btnFileTransportProgressEventMessage);
            }

            eventCallBacks.remove(downloadFileRequest.getDownloadFile());

            // For example, three failed parts with two timeouts and one bad server status give 2 ≠
            // 3, so the temp file and the checkpoint are both deleted and the next attempt starts
            // over.
            if (sdkTimeOutCount != failedCount) {
                //存在非网络原因导致失败的分片
                logger.info("下载分片过程中，服务器端/客户端存在异常，清理下载失败的临时文件");
                removeTempAndMetaDataFile(downloadFileRequest);
            } else {

                // When every failure is network-related, continuation keeps both the .tmp file and
                // the checkpoint, so the next call can skip the parts already written. Without
                // continuation, only the temp file is deleted.
                logger.info("所有分片均因为网络超时导致下载失败");
                if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation())) {
                    //采用断点续传的方式进行下载文件，保留临时文件
                    logger.info("因为开启断点续传功能，不删除缓存的临时文件，之后用于断点续传下载");
                } else {
                    logger.info("因为没有开启断点续传功能，删除.tmp的临时文件");
                    remove(downloadFileRequest.getTempDownloadFile());
                }

            }
            // The error map holds each distinct failure code with its description, taken from the
            // sorted results.
            return new Result<>(ChainErrorCode.DOWNLOAD_FILE_ERROR, new DownloadResult(resultMap));
        }

        //校验文件的完整性
        logger.info("所有分片下载完毕，开始和文件服务端对比文件的完整性");
        // The server check hashes the sampled parts on both sides. A successful check also
        // refreshes the stored md5 of each sampled part from the temp file, and the local check
        // below relies on those refreshed values.
        Result<DownloadResult> verificationResult = fileIntegrityVerification(downloadFileRequest, downloadFileTempInfo);
        // A network-group failure of the check keeps the temp file and checkpoint, so a resume can
        // skip straight to verification. Any other failure deletes them before the result is
        // returned.
        if (!verificationResult.getErrorCode().isSuccess()) {
            //文件服务端校验失败
            if (verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.SDK_TIMED_OUT.getErrorCode() || verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.CONNECTION_IS_NULL.getErrorCode() || verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.CONNECTION_IS_DISCONNECTED.getErrorCode() || verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.NODE_NOT_REGISTER_ERROR.getErrorCode() || verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.NODE_GROUP_NOT_REGISTER_ERROR.getErrorCode() || verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.SDK_SENDREQUEST_INTERNAL_TCP_ERROR.getErrorCode() || verificationResult.getErrorCode().getErrorCode() == ChainErrorCode.SDK_SENDREQUEST_INTERNAL_CHANNEL_CLOSE.getErrorCode()) {
                //文件服务端校验请求因为网络超时等原因失败，保留下载了一半的临时文件和对应的元数据文件，这样下次继续下载文件时，就可以跳过已下载完成的分片继续进行下载了。
            } else {
                //除此之外其他的原因导致的文件下载失败，删除下载失败的元数据文件和临时文件的数据
                logger.info("不是网络原因导致的失败，清理下载失败的临时文件");
                removeTempAndMetaDataFile(downloadFileRequest);

            }
            // The verification result is returned as is, and the listener entry is not removed on
            // this path.
            return verificationResult;
        }

        //本地校验已下载完成的文件
        verificationResult = localFileIntegrityVerify(downloadFileRequest, downloadFileTempInfo.downloadParts, downloadFileTempInfo.objectStat);
        // The local check rereads the first and last parts and compares the temp file's length
        // with the server size. A failure removes the partial files so that the next attempt
        // starts over.
        if (!verificationResult.getErrorCode().isSuccess()) {
            logger.info("本地校验已下载完成的文件失败，清理下载失败的临时文件，fileKey = {}", downloadFileRequest.getFileKey());
            removeTempAndMetaDataFile(downloadFileRequest);
            return verificationResult;
        } else {
            logger.info("下载文件成功");
            // The listener is dropped before the rename, so no later event reaches it after the
            // completed event below.
            eventCallBacks.remove(downloadFileRequest.getDownloadFile());
            // moveFile deletes any existing destination and renames the temp file, falling back to
            // a copy. After a plain rename the remove that follows finds nothing to delete; after
            // a copy it deletes the leftover temp file.
            logger.info("开始对下载的temp文件进行重命名,temp file 名字:{}, 要下载文件的名字：{}", downloadFileRequest.getTempDownloadFile(), downloadFileRequest.getDownloadFile());
            //下载文件成功，然后才会把temp文件重命名为真正的文件名
            renameTo(downloadFileRequest.getTempDownloadFile(), downloadFileRequest.getDownloadFile());
            //将原来的临时文件进行删除
            remove(downloadFileRequest.getTempDownloadFile());

            //下载完成后还需要对断点续传生成的临时文件进行删除，不然大文件的时候会影响到后续的继续下载
            if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation())) {
                //采用断点续传的方式进行下载文件，则把_meta文件也进行删除
                logger.info("用户已开启断点续传功能，所以要清理用于断点续传的临时文件");
                // The checkpoint is removed only when continuation is on, because only then was it
                // created by prepare.
                remove(downloadFileRequest.getCheckpointFile());
            }

            // The completed event carries only the total length, with no received count.
            btnFileTransportProgressEventMessage = new BtnFileTransportProgressEventMessage();
            btnFileTransportProgressEventMessage.setFileProgressEventTypeEnums(FileProgressEventTypeEnums.TRANSFER_COMPLETED_EVENT);
            btnFileTransportProgressEventMessage.setTotalContentLength(totalContentLength);
            if (eventCallBack != null) {
                eventCallBack.onEvent(btnFileTransportProgressEventMessage);
            }

            // Unlike every failure path, this result is built without a DownloadResult.
            return new Result<>(ChainErrorCode.SUCCESS);

        }
    }

    /**
     * 清理已失败下载的所有的临时文件
     *
     * @param downloadFileRequest
     */
    private void removeTempAndMetaDataFile(DownloadFileRequest downloadFileRequest) {
        // The temp file is always deleted. The checkpoint is deleted only when continuation is on,
        // using the same condition as everywhere else.
        remove(downloadFileRequest.getTempDownloadFile());

        if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation())) {
            //采用断点续传的方式进行下载文件,下载失败则把_meta文件也进行删除
            remove(downloadFileRequest.getCheckpointFile());
        }
    }

    /**
     * 校验下载好的本地文件，找到第一个分片，和最后一个分片，使用设置的分片大小读取到内存中去，利用内存中的内容生成md5值
     * 取不同的分片情况，判断是否相同
     *
     * @param downloadFileRequest
     * @param downloadParts
     */
    public Result<DownloadResult> localFileIntegrityVerify(DownloadFileRequest downloadFileRequest, ArrayList<DownloadPart> downloadParts, ObjectStat objectStat) throws Throwable {

        // The real side hashes bytes reread from the temp file, and the temp side uses the md5
        // strings that fileIntegrityVerification just stored for the first and last parts. A
        // mismatch therefore means the file changed between those two reads.
        StringBuffer fileChunkMd5StringBufferReal = new StringBuffer("");
        StringBuffer fileChunkMd5StringBufferTemp = new StringBuffer("");

        // A one-part file is hashed once. Otherwise the first and last parts are hashed, in that
        // order, on both sides, so the two concatenations line up.
        if (downloadParts.size() == 1) {
            fileChunkMd5StringBufferReal.append(fileChunkMd5(downloadFileRequest.getTempDownloadFile(), downloadParts.get(0)));
            fileChunkMd5StringBufferTemp.append(downloadParts.get(0).md5);
        } else {
            fileChunkMd5StringBufferReal.append(fileChunkMd5(downloadFileRequest.getTempDownloadFile(), downloadParts.get(0)));
            fileChunkMd5StringBufferReal.append(fileChunkMd5(downloadFileRequest.getTempDownloadFile(), downloadParts.get(downloadParts.size() - 1)));
            fileChunkMd5StringBufferTemp.append(downloadParts.get(0).md5);
            fileChunkMd5StringBufferTemp.append(downloadParts.get(downloadParts.size() - 1).md5);
        }


        // Each side is the MD5 of the concatenated hex MD5 strings. For example, two part hashes
        // "ab…" and "cd…" become one string "ab…cd…" before the final hash.
        String fileMd5Real = MD5Utils.toMD5(fileChunkMd5StringBufferReal.toString().getBytes());
        String fileMd5Temp = MD5Utils.toMD5(fileChunkMd5StringBufferTemp.toString().getBytes());

        if (!fileMd5Real.equals(fileMd5Temp)) {
            logger.error("本地文件完整性校验失败，文件下载过程中被修改");
            return new Result<>(ChainErrorCode.LOCAL_FILE_INTEGRITY_VERIFICATION_FAILED);
        } else {
            //对比.temp的临时文件是否已删除或者是修改
            File file = new File(downloadFileRequest.getTempDownloadFile());
            // Even when the hashes match, the temp file must still exist and its length must equal
            // the size reported by the server.
            if (file != null && file.exists()) {
                //.temp临时文件存在
                //读取temp临时文件的大小，判断是否进行了修改
                if (file.length() != objectStat.size) {
                    logger.error("客户端的.temp临时文件被修改，无法生成下载的源文件");
                    return new Result<>(ChainErrorCode.CLIENT_TEMP_FILE_IS_MODIFIED);
                }
                logger.info("本地校验已下载完成的文件正确");
                return new Result<>(ChainErrorCode.SUCCESS);
            } else {
                logger.error("客户端的.temp临时文件被删除");
                //.temp临时文件被删除，下载失败
                return new Result<>(ChainErrorCode.CLIENT_TEMP_FILE_IS_DELETE);
            }
        }
    }

    /**
     * Hashes the inclusive range from startIndex to endIndex of the temp file, using skip followed
     * by a single read. On an IOException it only logs, and still hashes the buffer, whose unread
     * bytes stay zero.
     */
    private String fileChunkMd5(String tempDownloadFile, DownloadPart downloadPart) {

        InputStream instream = null;

        // For example, start 524288 and end 1048575 give 524288 bytes. For the single-part case (0
        // to -1) the length is 0, so nothing is read. The part length must fit in an int.
        int length = (int) (downloadPart.endIndex - downloadPart.startIndex + 1);
        byte[] partContentArr = new byte[length];

        try {
            // 创建输入流对象 这里的输入的源就是传入的文件了
            instream = new FileInputStream(tempDownloadFile);

            // 跳过分片起始位置之前的字节
            instream.skip(downloadPart.startIndex);
            // 读取分片长度的内容到partContentArr中
            instream.read(partContentArr, 0, length);

        } catch (IOException e) {
            logger.error("【文件分片MD5读取失败】IOException", e);

        } finally {
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException e) {
                logger.error("【文件分片MD5读取失败】IOException", e);

            }
        }

        // Returns the MD5 of the whole buffer as computed by MD5Utils. The same function hashes
        // received chunk content in the callback.
        return MD5Utils.toMD5(partContentArr);

    }

    /**
     * 文件完整性校验
     *
     * @param downloadFileRequest
     */
    private Result<DownloadResult> fileIntegrityVerification(DownloadFileRequest downloadFileRequest, DownloadFileTempInfo downloadFileTempInfo) throws Throwable {

        // Only parts with isMd5 set are sent for checking. They are listed in ascending part
        // order, which is the same order the client concatenates its own hashes in below.
        List<GetFileCheckReqEntity.FileChunk> fileChunks = new ArrayList<>();

        ArrayList<DownloadPart> downloadParts = downloadFileTempInfo.downloadParts;
        for (DownloadPart downloadPart : downloadParts) {
            if (downloadPart.isMd5) {
                GetFileCheckReqEntity.FileChunk fileChunk = GetFileCheckReqEntity.FileChunk.newBuilder().setChunkNum(downloadPart.number).setStartIndex(downloadPart.startIndex).setEndIndex(downloadPart.endIndex).build();
                fileChunks.add(fileChunk);
            }
        }

        GetFileCheckReqEntity.GetFileCheckReq.Builder getFileCheckReqBuilder = GetFileCheckReqEntity.GetFileCheckReq.newBuilder();
        // The file key goes out as its platform-default byte encoding, as it does in the chunk and
        // metadata requests.
        getFileCheckReqBuilder.setFileKey(ByteString.copyFrom(downloadFileRequest.getFileKey().getBytes()));
        for (GetFileCheckReqEntity.FileChunk fileChunk : fileChunks) {
            getFileCheckReqBuilder.addFileChunkList(fileChunk);
        }

        GetFileCheckReqEntity.GetFileCheckReq getFileCheckReq = getFileCheckReqBuilder.build();

        // The task id ties this check to the same download id used by the chunk and metadata
        // requests.
        DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage = DownloadFileMessageEntity.DownloadFileMessage.newBuilder().setDataType(DownloadFileMessageEntity.DataType.MsgTypeGetFileCheckReq).setData(getFileCheckReq.toByteString()).setTaskId(downloadFileRequest.getId()).build();

        // 发送请求到服务端(文件服务端)
        SendMsgRequest sendMsgRequest = new SendMsgRequest();
        sendMsgRequest.setNodeUriFrom(downloadFileRequest.getFromNid());
        sendMsgRequest.setNodeUriTo(downloadFileRequest.getToNid());
        sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
        sendMsgRequest.setRawData(downloadFileMessage.toByteArray());
        // 同步调用发送消息的请求
        Result<SendMsgResponse> sendMsgResponseResult = btnClient.sendSyncRequest(sendMsgRequest);
        if (sendMsgResponseResult.getErrorCode().isSuccess()) {

            // A protobuf parse failure here propagates as an InvalidProtocolBufferException,
            // because the method declares Throwable.
            DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageResp = DownloadFileMessageEntity.DownloadFileMessage.parseFrom(sendMsgResponseResult.getData().getRawData());
            DownloadFileMessageEntity.FileStatusCode statusCode = downloadFileMessageResp.getStatusCode();
            // Only a SUCCESS status leads to the MD5 comparison; any other status is handled at
            // the else below.
            if (statusCode.getNumber() == FileStatusCodeEnums.SUCCESS.getValue()) {
                GetFileCheckRespEntity.GetFileCheckResp getFileCheckResp = GetFileCheckRespEntity.GetFileCheckResp.parseFrom(downloadFileMessageResp.getData());
                // 拿到了服务端的分片校验的fileMd5值
                String serverFileChuncksMd5 = new String(getFileCheckResp.getFileMd5().toByteArray());

                StringBuilder stringBuilder = new StringBuilder("");
                //在客户端对需要校验的分片计算本地文件分片内容的md5，拼接后与服务端的分片校验结果进行对比
                for (DownloadPart downloadPart : downloadParts) {
                    if (downloadPart.isMd5) {
                        // Each sampled part's stored md5 is overwritten with a fresh hash of the
                        // temp file's bytes. For resumed parts this replaces the value that was
                        // loaded from the checkpoint.
                        downloadPart.md5 = fileChunkMd5(downloadFileRequest.getTempDownloadFile(), downloadPart);
                        stringBuilder.append(downloadPart.md5);

                    }
                }

                // The client value is the MD5 of the concatenated part hashes, the same
                // construction used in localFileIntegrityVerify.
                String clientFileChuncksMd5 = MD5Utils.toMD5(stringBuilder.toString().getBytes());
                if (serverFileChuncksMd5 != null && serverFileChuncksMd5.equals(clientFileChuncksMd5)) {
                    logger.info("客户端和服务器端文件完整性校验md5值比对成功");
                    return new Result<>(ChainErrorCode.SUCCESS);
                } else {
                    logger.error("客户端和服务器端文件完整性校验md5值比对失败， 服务器端md5：{}, 客户端md5：{}", serverFileChuncksMd5, clientFileChuncksMd5);
                    return new Result<>(ChainErrorCode.FILE_INTEGRITY_VERIFICATION_FAILED);
                }

            } else {
                logger.error("对比文件完整性校验请求失败，errorCode = {}, errorDesc = {}", statusCode.getNumber(), statusCode.getValueDescriptor().getName());
                // Any non-success status from the server is reported as FILE_NOT_EXIST_ON_SERVER,
                // whatever the actual status was.
                return new Result<>(ChainErrorCode.FILE_NOT_EXIST_ON_SERVER);
            }

        } else {
            logger.error("对比文件完整性校验请求失败，errorCode = {}, errorDesc = {}", sendMsgResponseResult.getErrorCode().getErrorCode(), sendMsgResponseResult.getErrorCode().getErrorDesc());
            // A transport failure passes its own code through. download compares that code against
            // the network group to decide whether to keep the partial files.
            return new Result<>(sendMsgResponseResult.getErrorCode());
        }

    }


    /**
     * 下载文件分片逻辑
     *
     * @param i                       分片序号
     * @param downloadFileTempInfo    下载文件临时信息
     * @param sendFilePartCount       已发送的分片数量
     * @param downloadFileRequest     下载文件请求参数
     * @param isEnd                   下载是否已结束
     * @param totalContentLength      文件总大小
     * @param countDownLatch          控制文件下载流程结束锁
     * @param partResults             全部分享下载结果集
     * @param requestCount            请求次数（用于重试）
     * @return PartResult             分片下载结果
     */
    private PartResult downloadPart(int i, final DownloadFileTempInfo downloadFileTempInfo, final AtomicInteger sendFilePartCount, final DownloadFileRequest downloadFileRequest, IEventCallBack eventCallBack, final AtomicBoolean isEnd, long totalContentLength, final CountDownLatch countDownLatch, final ArrayList<PartResult> partResults, int requestCount) {
        // Checking isEnd first lets queued sends and recursive retries stop at once after any
        // failure elsewhere.
        if (isEnd.get()) {
            logger.debug("分片结束内部递归调用");
            return null;
        }

        int iTemp = i;
        DownloadPart downloadPart = downloadFileTempInfo.downloadParts.get(i);
        // Parts already marked complete skip the request entirely and go to the else branch at the
        // end.
        if (!downloadPart.isCompleted) {
            // The loop spins until the in-flight count is at most getMaxFileChunkAsk. Because the
            // count grows only after the send, with a cap of 4 and 4 in flight this part still
            // goes out and makes 5. It gives up and returns null if isEnd is set while waiting.
            while (true) {
                //判断正在处理的分片数量是否未超过允许的最大分片请求数
                if (sendFilePartCount.get() <= downloadFileOption.getMaxFileChunkAsk()) {
                    break;
                } else {
                    //否则说明超出了允许的最大分片请求数
                    if (isEnd.get()) {
                        //剩余分片结束等待发送，退出等待的循环
                        logger.debug("剩余分片结束等待发送，退出等待的循环");
                        return null;
                    }
                    //循环等待
                }
            }

            //需要分片下载或者之前下载失败的分片
            GetFileChunkReqEntity.FileChunk fileChunk = GetFileChunkReqEntity.FileChunk.newBuilder().setChunkNum(downloadPart.number).setStartIndex(downloadPart.startIndex).setEndIndex(downloadPart.endIndex).build();
            // setImmediately is called twice and the later call wins, so the first attempt sends
            // false and retries send true. The stored digest goes along as the file etag, and
            // setFileCheck carries this part's isMd5 flag.
            GetFileChunkReqEntity.GetFileChunkReq getFileChunkReq = GetFileChunkReqEntity.GetFileChunkReq.newBuilder().setFileKey(ByteString.copyFrom(downloadFileRequest.getFileKey().getBytes())).setFileEtag(ByteString.copyFrom(downloadFileTempInfo.objectStat.digest.getBytes())).addFileChunk(fileChunk).setImmediately(false).setFileCheck(downloadPart.isMd5).setImmediately(requestCount > 1).build();
            // The chunk request reuses the download's task id, as the metadata and check requests
            // do.
            DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage = DownloadFileMessageEntity.DownloadFileMessage.newBuilder().setTaskId(downloadFileRequest.getId()).setDataTypeValue(DownloadFileDataType.MSG_TYPE_GET_FILE_CHUNK_REQ.getValue()).setData(getFileChunkReq.toByteString()).build();

            // 发送请求到服务端(文件服务端)
            SendMsgRequest sendMsgRequest = new SendMsgRequest();
            sendMsgRequest.setNodeUriFrom(downloadFileRequest.getFromNid());
            sendMsgRequest.setNodeUriTo(downloadFileRequest.getToNid());
            sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
            sendMsgRequest.setRawData(downloadFileMessage.toByteArray());


            logger.info("请求的分片num:{}，startIndex:{} - endIndex:{}", downloadPart.number, downloadPart.startIndex, downloadPart.endIndex);
            // Part numbers here are the zero-based DownloadPart numbers. This result object is
            // filled in and added by the callback below.
            final PartResult partResult = new PartResult(downloadPart.number, downloadPart.startIndex, downloadPart.endIndex, downloadPart.length);

            // The callback runs later, possibly on another thread. A retry starts a fresh
            // downloadPart call from inside it and so gets a new callback.
            Result<Void> voidResult = btnClient.sendAsyncRequest(sendMsgRequest, new IAsyncCallBack() {
                public void onResponse(ChainErrorCode errorCode, Response response) {

                    // The in-flight count is decremented before the isEnd check, so even a
                    // response that is ignored frees a slot in the throttle.
                    sendFilePartCount.decrementAndGet();
                    logger.info("收到分片数据了，分片数量开始减1,分片num:{}, 当前处理中的分片数量：{}", downloadPart.number, sendFilePartCount.get());

                    // After a stop, responses are dropped without writing, recording a result or
                    // counting down the latch.
                    if (isEnd.get()) {
                        logger.info("下载流程已经结束了，不再处理分片响应回调中的内容");
                        return;
                    }

                    // A non-success errorCode means the request itself failed in transport; that
                    // is handled in the else branch near the end.
                    if (errorCode.isSuccess()) {
                        logger.info("获取分片数据成功");

                        // A successful response is assumed to be a BtnPushMessageResponse that
                        // wraps a SendMsgResponse.
                        BtnPushMessageResponse btnResponse = (BtnPushMessageResponse) response;
                        SendMsgResponse sendMsgResponse = btnResponse.getSendMsgResponse();
                        RandomAccessFile output = null;

                        try {
                            // Both parses can throw InvalidProtocolBufferException, a subtype of
                            // IOException, so a malformed chunk ends up in the IOException catch
                            // with its exception attached.
                            DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageOutter = DownloadFileMessageEntity.DownloadFileMessage.parseFrom(sendMsgResponse.getRawData());
                            GetFileChunkRespEntity.GetFileChunkResp getFileChunkResp = GetFileChunkRespEntity.GetFileChunkResp.parseFrom(downloadFileMessageOutter.getData());

                            //存在分片结果，但是返回码如果不是0的异常情况需要知道
                            if (downloadFileMessageOutter.getStatusCode().getNumber() == 0) {
                                // A status of 0 means the chunk is good; any other status records
                                // that status as the failure code in the else branch.
                                logger.info("解析获取到的文件块信息成功, 分片num:{}", getFileChunkResp.getChunkNum());

                                File tempDownloadFile = new File(downloadFileRequest.getTempDownloadFile());
                                // The temp file is checked before every write, because
                                // RandomAccessFile in "rw" mode would otherwise recreate a deleted
                                // file.
                                if (tempDownloadFile == null || !tempDownloadFile.exists()) {
                                    logger.error("临时文件被删除，下载取消");
                                    partResult.setFailed(true);
                                    partResult.setFailedCode(ChainErrorCode.CLIENT_TEMP_FILE_IS_DELETE.getErrorCode());
                                    partResult.setFailedDesc(ChainErrorCode.CLIENT_TEMP_FILE_IS_DELETE.getErrorDesc());
                                    partResults.add(partResult);
                                    isEnd.set(true);
                                    return;
                                }

                                // The received length may differ from the planned part length.
                                // Both are logged, and the actual content length is what gets
                                // written.
                                byte[] content = getFileChunkResp.getChunkContent().toByteArray();
                                logger.info("计划收到的数据量：{}, 实际收到的数据量大小：{}", downloadPart.length, content.length);

                                // The file is opened per chunk and closed in the finally block.
                                // Writing at fileStart lets parts arrive in any order, and the
                                // file grows from its prepared length of 0 as needed.
                                output = new RandomAccessFile(downloadFileRequest.getTempDownloadFile(), "rw");
                                // fileStart is the offset within the destination. For splitFile it
                                // equals startIndex, because parts are split from offset 0.
                                output.seek(downloadPart.fileStart);
                                output.write(content, 0, content.length);


                                logger.trace("{} 号 分片内容：{}", downloadPart.number, Hex.toHexString(content));

                                // The part is marked complete before the checkpoint dump, so the
                                // dumped state includes this part. Only sampled parts get an md5
                                // here.
                                downloadPart.isCompleted = true;
                                if (downloadPart.isMd5) {
                                    downloadPart.md5 = MD5Utils.toMD5(content);
                                    logger.debug("{} 号 分片的md5值 = {}", downloadPart.number, downloadPart.md5);

                                }
                                //当前分片下载成功，需要更新获取的下载的分片内容，保存到临时文件中
                                downloadFileTempInfo.downloadParts.set(iTemp, downloadPart);

                                // With continuation on, the checkpoint is rewritten after each
                                // part, so at most the parts still in flight are lost if the
                                // process stops.
                                if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation())) {

                                    //采用断点续传的方式下载文件，则记录当前文件下载状态
                                    logger.info("记录当前文件状态到断点续传的临时文件中");

                                    // A deleted checkpoint aborts the whole download with
                                    // CLIENT_META_DATE_FILE_IS_DELETE, rather than silently
                                    // recreating the file.
                                    File checkpointFile = new File(downloadFileRequest.getCheckpointFile());
                                    if (checkpointFile == null || !checkpointFile.exists()) {
                                        logger.error("断点续传的缓存文件被删除，下载中止");
                                        partResult.setFailed(true);
                                        partResult.setFailedCode(ChainErrorCode.CLIENT_META_DATE_FILE_IS_DELETE.getErrorCode());
                                        partResult.setFailedDesc(ChainErrorCode.CLIENT_META_DATE_FILE_IS_DELETE.getErrorDesc());
                                        partResults.add(partResult);
                                        isEnd.set(true);
                                        return;
                                    }

                                    //每个分片下载成功都要重现记录一下，防止断点续传时用到过程中因为突然退出导致的数据不一致
                                    //记录当前文件的最后修改时间，因为当分片数据下载的时候，根据上次最后修改的时间验证源文件是否被修改，如果没被修改则认为已下载的临时文件和meta文件都正确
                                    downloadFileTempInfo.sourceTempFileLastModifiedTime = tempDownloadFile.lastModified();
                                    // The temp file's modification time, read just above, is saved
                                    // in the dump. isValid later requires the file's current time
                                    // to equal it, so any write after the last dump makes a resume
                                    // start over.
                                    downloadFileTempInfo.dump(downloadFileRequest.getCheckpointFile());

                                }
                                // The success code is recorded before the progress event and the
                                // countdown, so by the time the latch reaches zero every
                                // successful part is already in partResults.
                                partResult.setFailedCode(ChainErrorCode.SUCCESS.getErrorCode());
                                partResults.add(partResult);


                                //触发 当前分片下载获取的文件的进度触发
                                BtnFileTransportProgressEventMessage btnFileTransportProgressEventMessage = new BtnFileTransportProgressEventMessage();
                                // Each progress event carries only this part's planned length, not
                                // a running total, so listeners have to add the values up
                                // themselves. The single-part case reports 0, because its length
                                // is never set. The latch countdown follows.
                                btnFileTransportProgressEventMessage.setFileProgressEventTypeEnums(FileProgressEventTypeEnums.RESPONSE_BYTE_TRANSFER_EVENT);
                                btnFileTransportProgressEventMessage.setHaveReceivedContentLength(downloadPart.length);
                                btnFileTransportProgressEventMessage.setTotalContentLength(totalContentLength);
                                if (eventCallBack != null) {
                                    eventCallBack.onEvent(btnFileTransportProgressEventMessage);
                                }


                                //标记当前分片下载成功
                                countDownLatch.countDown();

                            } else {
                                // A non-zero status stores the server's status number as
                                // failedCode, which is a different code space from ChainErrorCode,
                                // and stops all further parts.
                                logger.error("解析获取到的文件块信息失败, 错误原因：code = {}, desc = {}", downloadFileMessageOutter.getStatusCode().getNumber(), downloadFileMessageOutter.getStatusCode().getValueDescriptor().getName());
                                partResult.setFailed(true);
                                partResult.setFailedCode(downloadFileMessageOutter.getStatusCode().getNumber());
                                partResult.setFailedDesc(downloadFileMessageOutter.getStatusCode().getValueDescriptor().getName());
                                partResults.add(partResult);

                                isEnd.set(true);
                                return;
                            }
                        } catch (IOException e) {
                            // This covers parse failures as well as file write errors. Setting the
                            // exception makes download delete the temp file right away and return
                            // DOWNLOAD_FILE_OCCURR_EXCEPTION.
                            logger.error("解析获取到的文件块信息失败, 出现了IO异常：", e);
                            partResult.setFailed(true);
                            partResult.setException(e);
                            partResult.setFailedCode(ChainErrorCode.IO_EXCEPTION.getErrorCode());
                            partResult.setFailedDesc(ChainErrorCode.IO_EXCEPTION.getErrorDesc());
                            partResults.add(partResult);

                            isEnd.set(true);
                            return;
                        } finally {

                            // The file handle is closed on every path. A close failure is rethrown
                            // as a ChainException from inside the callback.
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (IOException e) {
                                    logger.error("output.close() error", e);
                                    throw new ChainException(ChainErrorCode.IO_EXCEPTION.getErrorCode(), ChainErrorCode.IO_EXCEPTION.getErrorDesc(), e);
                                }
                            }
                        }
                    } else {
                        // Transport failures keep the errorCode from the client as the part's
                        // failure code and description.
                        logger.error("请求远程服务端获取文件块发送消息时失败，失败块：{}, 原因：errorCode={}, errorDesc={}", downloadFileTempInfo.downloadParts.get(iTemp).number, errorCode.getErrorCode(), errorCode.getErrorDesc());

                        partResult.setFailed(true);
                        partResult.setFailedCode(errorCode.getErrorCode());
                        partResult.setFailedDesc(errorCode.getErrorDesc());


                        //网络超时和连接通道失败异常为临时异常，需要重试
                        if (partResult.getFailedCode() == ChainErrorCode.SDK_TIMED_OUT.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.SDK_SENDREQUEST_INTERNAL_TCP_ERROR.getErrorCode() || partResult.getFailedCode() == ChainErrorCode.SDK_SENDREQUEST_INTERNAL_CHANNEL_CLOSE.getErrorCode()) {
                            // Only timeouts, TCP errors and channel closes are retried, a narrower
                            // set than the network group in download. Attempt 1 plus retries 2 to
                            // 5 give five tries; a fifth failure is recorded and ends the
                            // download.
                            if (requestCount == 5) {
                                logger.error("超时重试5次，退出下载");
                                partResults.add(partResult);
                                isEnd.set(true);
                                return;
                            } else {
                                logger.warn("开始进行分片网络重试，重试次数：" + requestCount);

                                // The retry reuses the same part index and passes requestCount +
                                // 1, and it waits on the same in-flight throttle before sending.
                                PartResult partResultTemp = downloadPart(iTemp, downloadFileTempInfo, sendFilePartCount, downloadFileRequest, eventCallBack, isEnd, totalContentLength, countDownLatch, partResults, requestCount + 1);

                                // A null return means the retry was sent asynchronously or the
                                // download has already stopped; either way its own callback or the
                                // stop handles the outcome.
                                if (partResultTemp == null) {
                                    return;
                                } else if (partResultTemp.getFailedCode() != ChainErrorCode.SUCCESS.getErrorCode()) {
                                    logger.error("网络重试后发生异常，终止文件下载，异常原因：{}, 异常描述：{}", partResult.getFailedCode(), partResult.getFailedDesc());
                                    isEnd.set(true);
                                    partResult.setFailed(true);
                                    partResult.setFailedCode(partResultTemp.getFailedCode());
                                    partResult.setFailedDesc(partResultTemp.getFailedDesc());
                                    partResults.add(partResult);
                                }
                            }
                        } else {
                            // A failure outside the retryable set is recorded at once and stops
                            // all remaining parts.
                            logger.error("发生异常，终止文件下载，异常原因：{}, 异常描述：{}", partResult.getFailedCode(), partResult.getFailedDesc());
                            partResults.add(partResult);
                            isEnd.set(true);
                        }

                    }
                }
            });

            // A send that fails right away is never counted as in flight. The result is returned
            // to the caller, which sets isEnd and stops sending further parts.
            if (!voidResult.getErrorCode().isSuccess()) {
                logger.error("请求远程服务端获取文件块发送同步消息时失败，失败块：{}, 原因：errorCode={}, errorDesc={}", downloadFileTempInfo.downloadParts.get(iTemp).number, voidResult.getErrorCode().getErrorCode(), voidResult.getErrorCode().getErrorDesc());

                //请求异常，终止本次文件下载
                PartResult partResult_sendError = new PartResult(i + 1, downloadPart.startIndex, downloadPart.endIndex, downloadPart.length);
                partResult_sendError.setFailed(true);
                partResult_sendError.setFailedCode(voidResult.getErrorCode().getErrorCode());
                partResult_sendError.setFailedDesc(voidResult.getErrorCode().getErrorDesc());
                partResults.add(partResult_sendError);
                return partResult_sendError;
            } else {
                //请求已发送，计入处理中的分片数量，回调收到响应后再减1
                sendFilePartCount.incrementAndGet();
                logger.info("已发送成功但是还没处理完的分片个数：{}", sendFilePartCount.get());
            }
        } else {
            // A part that is already complete, from a resumed checkpoint, counts down immediately
            // and returns a success result, so the caller keeps looping.
            logger.info("分片{}已经下载，不用再次下载", (i + 1));

            PartResult partResult = new PartResult(i + 1, downloadPart.startIndex, downloadPart.endIndex, downloadPart.length);
            //失败码如果等于0为正常
            partResult.setFailedCode(ChainErrorCode.SUCCESS.getErrorCode());
            partResults.add(partResult);
            //已下载的分片跳过计算统计数量
            countDownLatch.countDown();
            return partResult;
        }
        // After a successful send the outcome arrives only through the callback, so nothing is
        // returned here.
        return null;
    }


    /**
     * Builds a fresh plan: it records the destination and file key, fetches the server metadata,
     * splits the size into parts, and creates an empty temp file, plus an empty checkpoint when
     * continuation is on.
     */
    private Result<DownloadResult> prepare(DownloadFileTempInfo downloadFileTempInfo, DownloadFileRequest downloadFileRequest) throws IOException {

        downloadFileTempInfo.downloadFile = downloadFileRequest.getDownloadFile();
        downloadFileTempInfo.fileKey = downloadFileRequest.getFileKey();

        // getFileStat may block for a long time while the server reports the file as still
        // processing; see its wait loop.
        Result<ObjectStat> fileStatResult = ObjectStat.getFileStat(btnClient, downloadFileRequest,
                btnClientNetwork);

        if (!fileStatResult.getErrorCode().isSuccess()) {
            return new Result<>(fileStatResult.getErrorCode(), new DownloadResult(new HashMap<>()));
        }
        downloadFileTempInfo.objectStat = fileStatResult.getData();


        long downloadSize;
        // A size of zero or below gets the single-part plan instead of splitFile.
        if (downloadFileTempInfo.objectStat.size > 0) {
            //获取要下载文件的总大小
            downloadSize = downloadFileTempInfo.objectStat.size;
            // Parts are split from offset 0 using the configured chunk length, which must be
            // positive, because splitFile divides by it.
            downloadFileTempInfo.downloadParts = splitFile(0L, downloadFileTempInfo.objectStat.size, downloadFileOption.getFileChunkLength());
        } else {
            downloadSize = 0L;
            // This single part covers the whole file through its endIndex of -1.
            downloadFileTempInfo.downloadParts = splitOneFile();//只有1个分片
        }
        // The temp file that follows is created or truncated to length 0; chunk writes then grow
        // it to the full size.
        logger.info("要下载的文件大小：{}, 分片大小：{}, 分片总数：{}", downloadSize, downloadFileOption.getFileChunkLength(), downloadFileTempInfo.downloadParts.size());



        //分片结束后创建临时文件
        createFixedFile(downloadFileRequest.getTempDownloadFile(), 0L);


        //采用断点续传的方式下载文件
        if ((downloadFileRequest.isEnableFileBreakpointContinuation() == null && downloadFileOption.isGlobalContinueTransfer()) || (downloadFileRequest.isEnableFileBreakpointContinuation() != null && downloadFileRequest.isEnableFileBreakpointContinuation())) {
            // The checkpoint starts as an empty file. The first dump happens only after a part
            // succeeds, so a load before then fails and triggers cleanup.
            createFixedFile(downloadFileRequest.getCheckpointFile(), 0L);
        }

        // The success result also carries an empty error map, matching the early-return shape.
        return new Result<>(ChainErrorCode.SUCCESS, new DownloadResult(new HashMap<>()));

    }

    /**
     * Returns consecutive inclusive ranges covering [start, start + objectSize). It flags the
     * first part, the last part and about one in ten of the parts in between for MD5 sampling.
     */
    private ArrayList<DownloadPart> splitFile(long start, long objectSize, long partSize) {

        ArrayList<DownloadPart> parts = new ArrayList<>();
        // For example, 20,000,000 bytes at 1000 bytes per part give 20000 parts. That is at least
        // 10000, so partSize becomes 20,000,000 / 9999 = 2000, giving 10000 parts.
        long partNum = objectSize / partSize;
        if (partNum >= 10000) {
            //如果文件过大，将分片大小调后
            partSize = objectSize / 9999;
        }
        // offset is relative to the file, while startIndex and endIndex add start to it. fileStart
        // keeps the relative offset used for writing.
        long offset = 0;
        int i = 0;

        // For example, 1,200,000 bytes at 524288 give the ranges 0–524287, 524288–1048575 and
        // 1048576–1199999, with the last part 151424 bytes long.
        while (offset < objectSize) {
            DownloadPart part = new DownloadPart();
            part.number = i;
            part.startIndex = offset + start;
            part.endIndex = getPartEnd(offset, objectSize, partSize) + start;
            part.fileStart = offset;
            part.length = part.endIndex - part.startIndex + 1;
            parts.add(part);
            offset += partSize;
            i++;
        }

        //默认第一个和最后一个需要进行文件完整性校验，另外随机抽取约十分之一的分片
        int k = (parts.size() - 2) / 10;
        Set<Integer> chunkCheckSet = new HashSet<>(k);
        chunkCheckSet.add(0);
        // With one part only index 0 is sampled. Otherwise the last index is added, then k
        // distinct random indexes not already chosen; at least k free indexes always remain, so
        // the loop ends.
        if (parts.size() != 1) {
            //在有两个及以上的分片情况下
            chunkCheckSet.add(parts.size() - 1);
            for (int count = 0; count < k; ) {
                // The random index can fall anywhere from 0 to size − 1. Repeats, including the
                // first and last parts, are rejected by the contains check rather than counted.
                int random = (int) (Math.random() * (parts.size()));
                if (!chunkCheckSet.contains(random)) {
                    chunkCheckSet.add(random);
                    count++;
                }
            }
        }
        //设置为需要进行校验的分片,
        for (DownloadPart part : parts) {
            // Part numbers equal their list indexes, so the set of indexes decides each part's
            // isMd5 flag.
            if (chunkCheckSet.contains(part.number)) {
                part.isMd5 = true;
            } else {
                part.isMd5 = false;
            }
        }


        return parts;
    }

    /**
     * Returns the inclusive end of a range, clamped to total − 1. For example, begin 1048576, per
     * 524288 and total 1200000 give 1199999, because 1572864 is greater than 1200000.
     */
    private long getPartEnd(long begin, long total, long per) {
        if (begin + per > total) {
            return total - 1;
        }
        return begin + per - 1;
    }

    /**
     * Used when the server reports a size of zero or less. It leaves length at 0 and isCompleted
     * false, so the part is always requested.
     */
    private ArrayList<DownloadPart> splitOneFile() {

        ArrayList<DownloadPart> parts = new ArrayList<>();
        DownloadPart part = new DownloadPart();
        part.number = 0;
        part.startIndex = 0;
        //-1是为了获取完整文件
        part.endIndex = -1;
        //这个分片是不需要在接收到对应的分片数据中进行写入临时文件，因为只有一个完整的文件
        part.fileStart = 0;
        // like the first part of splitFile, it takes part in the MD5 checks
        part.isMd5 = true;
        // This single part is both the first and the last part, so the local check hashes it once.
        parts.add(part);
        return parts;


    }

    /**
     * 创建指定大小固定的文件
     *
     * @param filePath
     * @param length
     * @throws IOException
     */
    public static void createFixedFile(String filePath, long length) throws IOException {
        // Opening in "rw" mode creates the file if it is missing; setLength then truncates or
        // extends it to exactly the given length.
        File file = new File(filePath);
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "rw");
            // Every call in this class passes 0, which empties any existing file.
            rf.setLength(length);
        } finally {
            if (rf != null) {
                rf.close();
            }
        }
    }

    /**
     * Deletes only an existing regular file and reports whether the delete succeeded; every caller
     * in this class ignores the result.
     */
    private boolean remove(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // A directory or a missing path is left alone and gives false.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Wraps the two paths as File objects and delegates to moveFile.
     */
    private static void renameTo(String srcFilePath, String destFilePath) throws IOException {
        File srcfile = new File(srcFilePath);
        File destfile = new File(destFilePath);
        DownloadFileService.moveFile(srcfile, destfile);
    }

    /**
     * Checks its arguments, deletes any existing destination, then tries a rename and falls back
     * to a byte copy, which leaves the source in place.
     */
    private static void moveFile(File srcFile, File destFile) throws IOException {
        if (srcFile == null) {
            throw new IllegalArgumentException("Source must not be null");
        }
        if (destFile == null) {
            throw new IllegalArgumentException("Destination must not be null");
        }
        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' is a directory");
        }
        if (destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' is a directory");
        }
        // An existing destination must be deleted first; if that delete fails, an IOException is
        // thrown before the source is touched.
        boolean rename = true;
        if (destFile.exists()) {
            rename = destFile.delete();
        }
        if (!rename) {
            throw new IOException("Failed to delete original file '" + srcFile + "'");
        }
        // renameTo can fail, for example across file systems; the copy that follows then writes a
        // full duplicate, and download removes the temp file afterwards.
        rename = srcFile.renameTo(destFile);
        if (!rename) {
            copyFile(srcFile, destFile);
        }
    }

    /**
     * Copies the file in 4096-byte blocks until read returns -1, then closes the input and, in a
     * nested finally, the output.
     */
    private static void copyFile(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int length;
            // The loop stops on any non-positive read count, which for FileInputStream means end
            // of file.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    /**
     * Deletes filePath + ".tmp" and filePath + "_meta.data" when they exist as regular files, and
     * returns true whether or not anything was deleted.
     */
    public boolean removeFile(String filePath) {
        remove(filePath + ".tmp");
        remove(filePath + "_meta.data");
        return true;
    }

    /**
     * Registers or replaces the listener for a destination path. It must be called before
     * downloadFile for that path, because download looks the listener up once at its start.
     */
    public void listenDownloadFileProgress(String downloadFile, IEventCallBack eventCallBack) {
        eventCallBacks.put(downloadFile, eventCallBack);
    }


    /**
     * The server's metadata for a file: key, size and digest. size drives splitting and the local
     * length check, and digest is compared in isValid and sent as the etag with every chunk
     * request.
     */
    static class ObjectStat implements Serializable {

        private static final Logger logger = LoggerFactory.getLogger(ObjectStat.class);

        private static final long serialVersionUID = -2883494783412999919L;

        public String fileKey;
        public long size;
        /**
         * Holds the file etag from the server, decoded as a string; getFileStat treats a non-null
         * digest after waiting as success.
         */
        public String digest;

        /**
         * hashCode mixes the digest, the key and both halves of size, so DownloadFileTempInfo's
         * hash changes whenever any of them does.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((digest == null) ? 0 : digest.hashCode());
            result = prime * result + ((fileKey == null) ? 0 : fileKey.hashCode());
            result = prime * result + (int) (size ^ (size >>> 32));
            return result;
        }


        /**
         * equals keeps Object identity even though hashCode is value-based.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        /**
         * Asks the server for a file's metadata. Status 0 fills the result at once; a processing
         * status waits for pushed updates; any other status maps to an error. Every return carries
         * an ObjectStat, which is empty unless the lookup succeeded.
         */
        public static Result<ObjectStat> getFileStat(BtnClient btnClient, DownloadFileRequest downloadFileRequest, BtnClientNetwork btnClientNetwork) {

            // The initial SUCCESS is replaced on each path that sets an error code.
            Result<ObjectStat> result = new Result<>(ChainErrorCode.SUCCESS);
            GetFileReqEntity.GetFileReq getFileReq = GetFileReqEntity.GetFileReq.newBuilder().setFileKey(ByteString.copyFrom(downloadFileRequest.getFileKey().getBytes())).build();
            DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage = DownloadFileMessageEntity.DownloadFileMessage.newBuilder().setTaskId(downloadFileRequest.getId()).setDataTypeValue(DownloadFileDataType.MSG_TYPE_GET_FILE_REQ.getValue()).setData(getFileReq.toByteString()).build();

            // 发送请求到服务端(文件服务端)
            SendMsgRequest sendMsgRequest = new SendMsgRequest();
            sendMsgRequest.setNodeUriFrom(downloadFileRequest.getFromNid());
            sendMsgRequest.setNodeUriTo(downloadFileRequest.getToNid());
            sendMsgRequest.setRawDataType(TnRawDataTypeEnum.RDT_BIG_DATA);
            sendMsgRequest.setRawData(downloadFileMessage.toByteArray());

            // The metadata request is synchronous; the push listener below is used only when the
            // server replies that the file is still processing.
            Result<SendMsgResponse> sendMsgResponseResult = btnClient.sendSyncRequest(sendMsgRequest);

            ObjectStat objStat = new ObjectStat();
            // A transport failure returns its own code with an empty ObjectStat, which prepare and
            // isValid both treat as failure.
            if (!sendMsgResponseResult.getErrorCode().isSuccess()) {
                logger.error("解析获取要下载文件元数据的请求返回的消息失败, 原因是：errorCode={}, errorDesc={}", sendMsgResponseResult.getErrorCode().getErrorCode(), sendMsgResponseResult.getErrorCode().getErrorDesc());
                result.setErrorCode(sendMsgResponseResult.getErrorCode());
                result.setData(objStat);
                return result;
            } else {
                try {
                    DownloadFileMessageEntity.DownloadFileMessage downloadFileMessageOutter = null;
                    try {
                        // A bad outer message returns PROTOBUF_PARSEFROM_ERROR, while a bad inner
                        // GetFileResp is caught by the outer catch and thrown as a ChainException.
                        downloadFileMessageOutter = DownloadFileMessageEntity.DownloadFileMessage.parseFrom(sendMsgResponseResult.getData().getRawData());
                    } catch (InvalidProtocolBufferException e) {
                        logger.error("DownloadFileMessageEntity.DownloadFileMessage对象解析失败", e);

                        result.setErrorCode(ChainErrorCode.PROTOBUF_PARSEFROM_ERROR);
                        result.setData(objStat);
                        return result;
                    }
                    // The inner data is parsed before the status is checked, so it must parse even
                    // for error statuses.
                    GetFileRespEntity.GetFileResp getFileResp = GetFileRespEntity.GetFileResp.parseFrom(downloadFileMessageOutter.getData());

                    //返回码为0，则进行处理后续逻辑
                    if (downloadFileMessageOutter.getStatusCodeValue() == 0) {
                        logger.info("获取objStat成功");
                        GetFileRespEntity.FileMetaData fileMetaData = getFileResp.getFileMetaData();
                        objStat.fileKey = new String(fileMetaData.getFileKey().toByteArray());
                        objStat.size = fileMetaData.getFileSize();
                        objStat.digest = new String(fileMetaData.getFileEtag().toByteArray());
                        result.setErrorCode(ChainErrorCode.SUCCESS);
                        result.setData(objStat);
                        return result;
                    } else if (downloadFileMessageOutter.getStatusCodeValue() == FileStatusCodeEnums.FILE_PROCESSING.getValue()) {

                        // This flag is shared between the push callback thread and the spinning
                        // thread below. true means keep waiting.
                        AtomicBoolean isContinueAtomicBoolean = new AtomicBoolean(true);
                        // startTime is the moment of the first processing reply; the wait window
                        // is measured from it until a push moves it.
                        BigInteger startTime = new BigInteger(System.currentTimeMillis() + "");
                        // timeList always holds exactly one element, the time of the latest
                        // processing push. A new entry is added and the old one removed, so the
                        // spin loop reads a current value.
                        List<BigInteger> timeList = new ArrayList<>();
                        timeList.add(startTime);
                        //存放监听结果的错误码

                        StringBuilder stringBuilder = new StringBuilder();

                        // Pushes are matched to this download by its request id. Each push
                        // replaces what was recorded from earlier ones.
                        btnClientNetwork.listenGetDownloadFileMetaData(new IEventCallBack() {
                            @Override
                            public void onEvent(EventMessage message) {

                                BtnPushEventMessage btnPushEventMessage = (BtnPushEventMessage) message;
                                PushMessageEntity.PushMessage pushMessage = btnPushEventMessage.getPushMessage();

                                DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage = null;
                                GetFileRespEntity.GetFileResp getFileResp;
                                // The builder is cleared at the start of every push, so it holds
                                // only the code from the latest one.
                                stringBuilder.delete(0, stringBuilder.length());
                                try {
                                    downloadFileMessage = DownloadFileMessageEntity.DownloadFileMessage.parseFrom(pushMessage.getRawData());
                                } catch (InvalidProtocolBufferException e) {
                                    logger.error("DownloadFileMessageEntity.DownloadFileMessage对象解析失败", e);
                                    //同步等待过程中解析失败直接循环跳出
                                    isContinueAtomicBoolean.set(false);
                                    stringBuilder.append(ChainErrorCode.PROTOBUF_PARSEFROM_ERROR.getErrorCode());
                                    return;
                                }

                                try {
                                    getFileResp = GetFileRespEntity.GetFileResp.parseFrom(downloadFileMessage.getData());
                                } catch (InvalidProtocolBufferException e) {
                                    logger.error("GetFileRespEntity.GetFileResp对象解析失败", e);
                                    //同步等待过程中解析失败直接循环跳出
                                    isContinueAtomicBoolean.set(false);
                                    stringBuilder.append(ChainErrorCode.PROTOBUF_PARSEFROM_ERROR.getErrorCode());
                                    return;
                                }

                                // A SUCCESS push fills objStat and ends the wait; digest becoming
                                // non-null is what marks success after the loop.
                                if (downloadFileMessage.getStatusCodeValue() == FileStatusCodeEnums.SUCCESS.getValue()) {
                                    //返回成功，则进行处理后续逻辑
                                    isContinueAtomicBoolean.set(false);
                                    GetFileRespEntity.FileMetaData fileMetaData = getFileResp.getFileMetaData();
                                    objStat.fileKey = new String(fileMetaData.getFileKey().toByteArray());
                                    objStat.size = fileMetaData.getFileSize();
                                    objStat.digest = new String(fileMetaData.getFileEtag().toByteArray());
                                    stringBuilder.append(ChainErrorCode.SUCCESS.getErrorCode());
                                    logger.info("获取文件元数据通知成功");

                                } else if (downloadFileMessage.getStatusCodeValue() == FileStatusCodeEnums.FILE_PROCESSING.getValue()) {

                                    isContinueAtomicBoolean.set(true);
                                    // startTime + (now − startTime) is simply now. For example, a
                                    // first reply at 1,000 ms and a push at 21,000 ms move the
                                    // window, so waiting lasts until 51,000 ms unless another push
                                    // arrives.
                                    timeList.add(startTime.add(new BigInteger((System.currentTimeMillis() - startTime.longValue()) + "")));
                                    timeList.remove(0);
                                    logger.info("获取文件元数据等待中...，更新后的时间：{}", timeList.get(0));
                                } else {
                                    // The three known error statuses each record their
                                    // ChainErrorCode; any other status leaves the builder empty,
                                    // which later maps to SDK_TIMED_OUT.
                                    if (downloadFileMessage.getStatusCodeValue() == FileStatusCodeEnums.FILE_NOT_EXIST.getValue()) {
                                        stringBuilder.append(ChainErrorCode.FILE_NOT_EXIST_ON_SERVER.getErrorCode());
                                    } else if (downloadFileMessage.getStatusCodeValue() == FileStatusCodeEnums.SYSTEM_ERROR.getValue()) {
                                        stringBuilder.append(ChainErrorCode.SERVER_SYSTEM_ERROR.getErrorCode());
                                    } else if (downloadFileMessage.getStatusCodeValue() == FileStatusCodeEnums.TASK_SIZE_LIMITED.getValue()) {
                                        stringBuilder.append(ChainErrorCode.FILE_TASK_SIZE_LIMITED.getErrorCode());
                                    }
                                    //返回码为其他，则直接跳出循环
                                    isContinueAtomicBoolean.set(false);

                                    logger.error("获取文件元信息失败，失败原因：" + downloadFileMessage.getStatusCodeValue());
                                }

                            }
                        }, downloadFileRequest.getId());

                        // Spins without sleeping until a push clears the flag, or until more than
                        // 30000 ms pass since the latest processing push.
                        while (isContinueAtomicBoolean.get() && (System.currentTimeMillis() - timeList.get(0).longValue()) <= 30000) {
                        }

                        logger.error("isContinueAtomicBoolean.get() = {}，没有文件元数据通知超时时间：{}", isContinueAtomicBoolean.get(), (System.currentTimeMillis() - timeList.get(0).longValue()));
                        logger.error("超过30s没有文件元数据通知，或者返回了错误码，不再进行监听");
                        // The listener is removed on every outcome, including success, so later
                        // pushes for this id are not delivered here.
                        btnClientNetwork.unListenGetDownloadFileMetaData(downloadFileRequest.getId());

                        //下面需要根据异步的监听情况，进行返回
                        if (objStat.digest != null) {
                            result.setErrorCode(ChainErrorCode.SUCCESS);
                            result.setData(objStat);
                            return result;
                        } else {
                            // stringBuilder holds the error code as decimal text, which is turned
                            // back into a ChainErrorCode here. An empty builder is reported as a timeout.
                            result.setErrorCode(stringBuilder.length() == 0 ? ChainErrorCode.SDK_TIMED_OUT : ChainErrorCode.valueOf(Integer.parseInt(stringBuilder.toString())));
                            result.setData(objStat);
                            return result;
                        }


                    } else {
                        // A non-processing status other than 0 maps the three known file statuses
                        // to their ChainErrorCodes.
                        logger.error("解析获取要下载文件元数据的请求返回的消息失败, 原因是：getFileResp.getStatusCode() = {}", downloadFileMessageOutter.getStatusCode().getNumber());
                        if (downloadFileMessageOutter.getStatusCode().getNumber() == FileStatusCodeEnums.FILE_NOT_EXIST.getValue()) {
                            result.setErrorCode(ChainErrorCode.FILE_NOT_EXIST_ON_SERVER);
                        } else if (downloadFileMessageOutter.getStatusCode().getNumber() == FileStatusCodeEnums.SYSTEM_ERROR.getValue()) {
                            result.setErrorCode(ChainErrorCode.SERVER_SYSTEM_ERROR);
                        } else if (downloadFileMessageOutter.getStatusCode().getNumber() == FileStatusCodeEnums.TASK_SIZE_LIMITED.getValue()) {
                            result.setErrorCode(ChainErrorCode.FILE_TASK_SIZE_LIMITED);
                        }
                        result.setData(objStat);
                        return result;
                    }
                } catch (InvalidProtocolBufferException e) {
                    logger.error("解析获取要下载文件元数据的请求返回的消息失败", e);
                    // Only the inner GetFileResp parse reaches this catch; it becomes a
                    // ChainException with PROTOBUF_PARSEFROM_ERROR instead of an error result.
                    throw new ChainException(ChainErrorCode.PROTOBUF_PARSEFROM_ERROR.getErrorCode(), ChainErrorCode.PROTOBUF_PARSEFROM_ERROR.getErrorDesc(), e);
                }
            }

        }
    }

    /**
     * The state saved to the checkpoint file. The md5 field stores hashCode() at dump time;
     * isValid recomputes the hash and compares, so a checkpoint whose destination, key, server
     * stat or saved modification time changed is rejected.
     */
    static class DownloadFileTempInfo implements Serializable {
        private static final long serialVersionUID = 1234293344323287077L;
        private static final Logger logger = LoggerFactory.getLogger(DownloadFileTempInfo.class);

        /**
         * 写入断点续传文件时当前对象的hashCode，用于校验
         */
        public int md5;

        /**
         * 要下载的文件
         */
        public String downloadFile;

        /**
         * 文件的key
         */
        public String fileKey;

        /**
         * 服务端文件的元数据
         */
        public ObjectStat objectStat;

        /**
         * The part plan with per-part completion and md5. It is not part of hashCode, so part
         * progress can change between dumps without affecting the validity check.
         */
        public ArrayList<DownloadPart> downloadParts;

        /**
         * 原始文件（临时文件）最后修改时间
         */
        public long sourceTempFileLastModifiedTime;


        /**
         * Reads a single String object written by dump, parses it as JSON into a new instance, and
         * copies its fields into this one. Any failure is thrown to the caller, which deletes both
         * files.
         */
        public void load(String cpFile) throws IOException, ClassNotFoundException {
            synchronized (this) {
                FileInputStream fileIn = null;
                ObjectInputStream in = null;
                try {
                    fileIn = new FileInputStream(cpFile);
                    in = new ObjectInputStream(fileIn);
                    // The stream is expected to hold exactly one String; a missing or empty file
                    // fails here or when the stream is opened.
                    String objString = (String) in.readObject();
                    DownloadFileTempInfo dcp = (DownloadFileTempInfo) JSONObject.parseObject(objString, DownloadFileTempInfo.class);
                    assign(dcp);
                } finally {
                    try {
                        if (fileIn != null) {
                            fileIn.close();
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            }
        }

        /**
         * Recomputes md5 from the current fields, then overwrites the whole checkpoint with this
         * object's JSON, written as one serialized String.
         */
        public void dump(String cpFile) throws IOException {
            synchronized (this) {
                // Setting md5 just before writing means the saved hash matches the saved fields at
                // the moment of the dump.
                md5 = this.hashCode();
                FileOutputStream fileOut = null;
                ObjectOutputStream out = null;
                try {
                    fileOut = new FileOutputStream(cpFile);
                    out = new ObjectOutputStream(fileOut);
                    // The JSON text, not the object itself, is serialized, so load must parse it
                    // back through JSONObject rather than casting.
                    out.writeObject(JSONObject.toJSONString(this));
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } finally {
                        if (fileOut != null) {
                            fileOut.close();
                        }
                    }
                }
            }
        }

        /**
         * 校验断点续传的对象信息是否一致
         *
         * @param btnClient
         * @param downloadFileRequest
         * @param btnClientNetwork
         * @return
         */
        public boolean isValid(BtnClient btnClient, DownloadFileRequest downloadFileRequest, BtnClientNetwork btnClientNetwork) throws Throwable {
            // Runs four checks in order and stops at the first failure: stored hash, temp file
            // existence, saved modification time, server digest. The last check makes a metadata
            // request, so it can block like getFileStat.
            synchronized (this) {
                //计算当前指定的断点续传文件内对象的和当前文件对象的md5参数值是否相同,只要有一个字段不一致则为无效的
                if (md5 != this.hashCode()) {
                    //断点续传文件中的临时文件信息不存在
                    logger.warn("【断点续传文件校验】：当前对象信息不存在");
                    // For example, after a failed load the fields stay null, giving a hash of
                    // 923521 against a stored md5 of 0, so the check fails.
                    return false;
                }

                //判断源文件又是否有更新
                File srcFile = new File(downloadFileRequest.getTempDownloadFile());

                if (srcFile == null || !srcFile.exists()) {
                    logger.warn("【断点续传文件校验】：源.tmp文件不存在，重新进行下载");
                    return false;
                }

                // The time must match exactly; any change to the temp file after the last dump,
                // even by this program, forces a fresh download.
                if (sourceTempFileLastModifiedTime != srcFile.lastModified()) {
                    logger.warn("【断点续传文件校验】：源.tmp文件和临时文件中记录的最后修改时间不一致，重新进行下载");
                    return false;
                }

                //向服务端获取文件元数据，对比digest
                Result<ObjectStat> fileStatResult = ObjectStat.getFileStat(btnClient, downloadFileRequest, btnClientNetwork);
                // Any error fetching metadata, including a timeout, counts as invalid, and the
                // caller restarts from scratch.
                if (!fileStatResult.getErrorCode().isSuccess()) {
                    return false;
                }
                ObjectStat fileStat = fileStatResult.getData();
                // Compares the server's current digest with the one saved in the checkpoint; a
                // different digest means the remote file changed, so the old parts cannot be
                // reused.
                if (!fileStat.digest.equals(objectStat.digest)) {
                    logger.warn("【断点续传文件校验】：digest不相同");
                    return false;
                }

                return true;
            }
        }

        /**
         * Copies each field reference from the parsed instance into this one, so callers holding
         * this object see the loaded state.
         */
        private void assign(DownloadFileTempInfo dcp) {
            md5 = dcp.md5;
            downloadFile = dcp.downloadFile;
            fileKey = dcp.fileKey;
            objectStat = dcp.objectStat;
            downloadParts = dcp.downloadParts;
            sourceTempFileLastModifiedTime = dcp.sourceTempFileLastModifiedTime;
        }

        /**
         * With every field null and a time of 0, the result is 31^4 = 923521. The parts list is
         * left out on purpose, so progress updates do not change the hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((downloadFile == null) ? 0 : downloadFile.hashCode());
            result = prime * result + ((fileKey == null) ? 0 : fileKey.hashCode());
            result = prime * result + ((objectStat == null) ? 0 : objectStat.hashCode());
            result = prime * result + (int) (sourceTempFileLastModifiedTime ^ (sourceTempFileLastModifiedTime >>> 32));
            return result;
        }


        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }

    /**
     * One planned byte range. The isCompleted and md5 fields are mutated by callbacks and saved in
     * the checkpoint.
     */
    static class DownloadPart implements Serializable {
        private static final long serialVersionUID = -3655925846487976207L;
        /**
         * 是否对分片进行md5值的计算
         */
        public boolean isMd5;

        /**
         * Hex MD5 of the part's bytes. It is set only for sampled parts: first from the received
         * content, then overwritten from the temp file during the server check.
         */
        public String md5;

        /**
         * 从0开始
         */
        public int number;

        /**
         * startIndex and endIndex form an inclusive source range. In the single-part case endIndex
         * is -1.
         */
        public long startIndex;

        public long endIndex;

        /**
         * 分片是否已经下载
         */
        public boolean isCompleted;

        /**
         * 分片所占的字节长度
         */
        public long length;

        /**
         * 分片文件的开始位置
         */
        public long fileStart;


        /**
         * Covers number, completion, range and fileStart, but not isMd5, md5 or length.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + number;
            result = prime * result + (isCompleted ? 1231 : 1237);
            result = prime * result + (int) (endIndex ^ (endIndex >>> 32));
            result = prime * result + (int) (startIndex ^ (startIndex >>> 32));
            result = prime * result + (int) (fileStart ^ (fileStart >>> 32));
            return result;
        }


        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }

    /**
     * The outcome of one part attempt, gathered in partResults and scanned by download after all
     * parts finish.
     */
    static class PartResult {

        private int number;

        private long startIndex;

        private long endIndex;

        private boolean failed;

        /**
         * Set only for IOExceptions in the chunk callback; its presence makes download delete the
         * temp file immediately.
         */
        private Exception exception;

        /**
         * Holds ChainErrorCode numbers, or raw server status numbers from chunk responses with a
         * non-zero status; download compares it against ChainErrorCode values.
         */
        private Integer failedCode;

        private String failedDesc;

        /**
         * The planned byte length copied from the DownloadPart, not the number of bytes actually
         * received.
         */
        private long length;


        public PartResult(int number, long startIndex, long endIndex) {
            this.number = number;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public PartResult(int number, long startIndex, long endIndex, long length) {
            this.number = number;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.length = length;

        }


        /**
         * Getter method for property <tt>startIndex</tt>.
         *
         * @return property value of startIndex
         */
        public long getStartIndex() {
            return startIndex;
        }

        /**
         * Setter method for property <tt>startIndex</tt>.
         *
         * @param startIndex value to be assigned to property startIndex
         */
        public void setStartIndex(long startIndex) {
            this.startIndex = startIndex;
        }

        /**
         * Getter method for property <tt>endIndex</tt>.
         *
         * @return property value of endIndex
         */
        public long getEndIndex() {
            return endIndex;
        }

        /**
         * Setter method for property <tt>endIndex</tt>.
         *
         * @param endIndex value to be assigned to property endIndex
         */
        public void setEndIndex(long endIndex) {
            this.endIndex = endIndex;
        }

        /**
         * Getter method for property <tt>number</tt>.
         *
         * @return property value of number
         */
        public int getNumber() {
            return number;
        }

        /**
         * Getter method for property <tt>failed</tt>.
         *
         * @return property value of failed
         */
        public boolean isFailed() {
            return failed;
        }

        /**
         * Setter method for property <tt>failed</tt>.
         *
         * @param failed value to be assigned to property failed
         */
        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        /**
         * Getter method for property <tt>exception</tt>.
         *
         * @return property value of exception
         */
        public Exception getException() {
            return exception;
        }

        /**
         * Setter method for property <tt>exception</tt>.
         *
         * @param exception value to be assigned to property exception
         */
        public void setException(Exception exception) {
            this.exception = exception;
        }

        /**
         * Getter method for property <tt>failedCode</tt>.
         *
         * @return property value of failedCode
         */
        public Integer getFailedCode() {
            return failedCode;
        }

        /**
         * Setter method for property <tt>failedCode</tt>.
         *
         * @param failedCode value to be assigned to property failedCode
         */
        public void setFailedCode(Integer failedCode) {
            this.failedCode = failedCode;
        }

        /**
         * Getter method for property <tt>failedDesc</tt>.
         *
         * @return property value of failedDesc
         */
        public String getFailedDesc() {
            return failedDesc;
        }

        /**
         * Setter method for property <tt>failedDesc</tt>.
         *
         * @param failedDesc value to be assigned to property failedDesc
         */
        public void setFailedDesc(String failedDesc) {
            this.failedDesc = failedDesc;
        }

        /**
         * Getter method for property <tt>length</tt>.
         *
         * @return property value of length
         */
        public long getLength() {
            return length;
        }

        /**
         * Setter method for property <tt>length</tt>.
         *
         * @param length value to be assigned to property length
         */
        public void setLength(long length) {
            this.length = length;
        }
    }

    /**
     * The payload of a download Result. Early and failure returns give it a map from error code to
     * description.
     */
    public static class DownloadResult {

        /**
         * Keyed by failure code, so several parts failing with the same code share one entry; it
         * is empty when the failure happened before any part ran.
         */
        private Map<Integer, String> errorMap;

        public DownloadResult(Map<Integer, String> errorMap) {
            this.errorMap = errorMap;
        }


        /**
         * Getter method for property <tt>errorMap</tt>.
         *
         * @return property value of errorMap
         */
        public Map<Integer, String> getErrorMap() {
            return errorMap;
        }

        /**
         * Setter method for property <tt>errorMap</tt>.
         *
         * @param errorMap value to be assigned to property errorMap
         */
        public void setErrorMap(Map<Integer, String> errorMap) {
            this.errorMap = errorMap;
        }
    }


}
