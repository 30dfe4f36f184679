/*
 * Sends administrative requests to a chain node and returns typed replies. Every method builds a
 * request message and hands it to sendSyncRequest from BaseService, then casts the generic
 * Response to the expected response type; a reply of another runtime type makes that cast throw
 * ClassCastException. Most operations come in pairs, one plain and one that passes a
 * Fixed20ByteArray myChainId into the request constructor to target a given chain. Log-level,
 * group-chain and profiler requests go out unsigned, while dump, blacklist and task-typed admin
 * requests are signed with a SignerBase first, always in sign-then-send order.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.admin.AdminTaskType;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.admin.AddGroupChainRequest;
import com.alipay.mychain.sdk.message.admin.AddGroupChainResponse;
import com.alipay.mychain.sdk.message.admin.AdminCommonNewResponse;
import com.alipay.mychain.sdk.message.admin.AdminCommonResponse;
import com.alipay.mychain.sdk.message.admin.AdminConcreteRequest;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesRequest;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesResponse;
import com.alipay.mychain.sdk.message.admin.DumpDbRequest;
import com.alipay.mychain.sdk.message.admin.DumpDbResponse;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataRequest;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataResponse;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelRequest;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileResponse;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileRequest;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileResponse;
import com.alipay.mychain.sdk.message.admin.SetLogLevelRequest;
import com.alipay.mychain.sdk.message.admin.SetLogLevelResponse;
import com.alipay.mychain.sdk.message.admin.UpdateBlackListRequest;
import com.alipay.mychain.sdk.message.admin.UpdateBlackListResponse;
import com.alipay.mychain.sdk.network.INetwork;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.ralralin.unionsdk.task.TimerTaskManager;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdminService extends BaseService {

    /**
     * Keeps no state of its own; the network client, timer task manager and environment all go to
     * BaseService, which owns the sending path.
     */
    public AdminService(INetwork client, TimerTaskManager timerTaskManager, ClientEnv env) {
        super(client, timerTaskManager, env);
    }

    /**
     * Sent unsigned, with no chain id, so the request carries only its default target.
     */
    public QueryLogLevelResponse queryLogLevel() {
        return (QueryLogLevelResponse) sendSyncRequest(new QueryLogLevelRequest());
    }

    /**
     * Same unsigned query, but the request is built for the chain named by myChainId.
     */
    public QueryLogLevelResponse queryLogLevel(Fixed20ByteArray myChainId) {
        return (QueryLogLevelResponse) sendSyncRequest(new QueryLogLevelRequest(myChainId));
    }

    /**
     * Changes the node's log level with an unsigned request; the LogLevel value is passed to the
     * request unchanged.
     */
    public SetLogLevelResponse setLogLevel(LogLevel logLevel) {
        return (SetLogLevelResponse) sendSyncRequest(new SetLogLevelRequest(logLevel));
    }

    public SetLogLevelResponse setLogLevel(LogLevel logLevel, Fixed20ByteArray myChainId) {
        return (SetLogLevelResponse) sendSyncRequest(new SetLogLevelRequest(logLevel, myChainId));
    }

    /**
     * The Hash is placed into the request as given, and the request is not signed here.
     */
    public AddGroupChainResponse addGroupChain(Hash privateKey) {
        return (AddGroupChainResponse) sendSyncRequest(new AddGroupChainRequest(privateKey));
    }

    public AddGroupChainResponse addGroupChain(Hash privateKey, Fixed20ByteArray myChainId) {
        return (AddGroupChainResponse) sendSyncRequest(new AddGroupChainRequest(privateKey, myChainId));
    }

    /**
     * Builds the request with the caller's identity as sender, signs it with signerBase, and only
     * then sends it, so the message passed to sendSyncRequest already holds the signature.
     */
    public DumpDbResponse dumpDB(DumpDbRequest.DumpDBType dumpType, String dumpPath, Identity from, SignerBase signerBase) {
        DumpDbRequest request = new DumpDbRequest(dumpType, dumpPath, from);
        request.sign(signerBase);
        return (DumpDbResponse) (DumpDbResponse) sendSyncRequest(request);
    }

    /**
     * Same sign-then-send sequence as the plain dumpDB, with myChainId given to the request
     * constructor.
     */
    public DumpDbResponse dumpDB(DumpDbRequest.DumpDBType dumpType, String dumpPath, Identity from, SignerBase signerBase, Fixed20ByteArray myChainId) {
        DumpDbRequest request = new DumpDbRequest(dumpType, dumpPath, from, myChainId);
        request.sign(signerBase);
        return (DumpDbResponse) (DumpDbResponse) sendSyncRequest(request);
    }

    /**
     * The whole identity list goes into one request, which is signed before it is sent.
     */
    public UpdateBlackListResponse updateBlackList(List<Identity> blackList, SignerBase signerBase) {
        UpdateBlackListRequest request = new UpdateBlackListRequest(blackList);
        request.sign(signerBase);
        return (UpdateBlackListResponse) (UpdateBlackListResponse) sendSyncRequest(request);
    }

    /**
     * Same as the plain updateBlackList, but the request is built for myChainId.
     */
    public UpdateBlackListResponse updateBlackList(List<Identity> blackList, SignerBase signerBase, Fixed20ByteArray myChainId) {
        UpdateBlackListRequest request = new UpdateBlackListRequest(blackList, myChainId);
        request.sign(signerBase);
        return (UpdateBlackListResponse) (UpdateBlackListResponse) sendSyncRequest(request);
    }

    /**
     * Shared path for every task-typed admin call: it signs the caller's request object in place,
     * then sends it and returns the raw Response, leaving the cast to each caller.
     */
    public Response callAdminMethod(AdminConcreteRequest adminConcretRequest, SignerBase signerBase) {
        adminConcretRequest.sign(signerBase);
        return sendSyncRequest(adminConcretRequest);
    }

    /**
     * Unlike the other helpers, the task type here comes from the caller; the bytes are wrapped in
     * UpdateCrlData and routed through callAdminMethod.
     */
    public AdminCommonResponse updateCrl(AdminTaskType taskType, byte[] data, SignerBase signer) {
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(taskType, new UpdateCrlData(data));
        return (AdminCommonResponse)callAdminMethod(adminConcreteRequest, signer);
    }

    /**
     * Same as the plain updateCrl, with myChainId added to the AdminConcreteRequest.
     */
    public AdminCommonResponse updateCrl(AdminTaskType taskType, byte[] data, SignerBase signer, Fixed20ByteArray myChainId) {
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(taskType, new UpdateCrlData(data), myChainId);
        return (AdminCommonResponse)callAdminMethod(adminConcreteRequest, signer);
    }

    /**
     * The task type is fixed to ADMIN_UPDATE_CERT_SERIAL_NUMBER and the caller's list goes into
     * UpdateCertSerialNumberData; a null list throws NullPointerException at size() before
     * anything is sent.
     */
    public AdminCommonResponse updateCertSerialNumber(List<byte[]> serialNumber, SignerBase signerBase) {
        List<byte[]> serialNumberRlpBytes = new ArrayList<>(serialNumber.size());
        for (int i = 0; i < serialNumber.size(); i++) {
            serialNumberRlpBytes.add(Rlp.encodeElement(serialNumber.get(i)));
        }
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_CERT_SERIAL_NUMBER, new UpdateCertSerialNumberData(serialNumber));
        return (AdminCommonResponse)callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * Same steps as the plain updateCertSerialNumber, with myChainId added to the request.
     */
    public AdminCommonResponse updateCertSerialNumber(List<byte[]> serialNumber, SignerBase signerBase, Fixed20ByteArray myChainId) {
        List<byte[]> serialNumberRlpBytes = new ArrayList<>(serialNumber.size());
        for (int i = 0; i < serialNumber.size(); i++) {
            serialNumberRlpBytes.add(Rlp.encodeElement(serialNumber.get(i)));
        }
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_CERT_SERIAL_NUMBER, new UpdateCertSerialNumberData(serialNumber), myChainId);
        return (AdminCommonResponse)callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * CN and OU patterns are passed as raw bytes and bundled into one CertRegex payload under
     * ADMIN_UPDATE_CERT_REGEX.
     */
    public AdminCommonResponse updateCertRegex(byte[] cnRegex, byte[] ouRegex, SignerBase signerBase) {
        CertRegex certRegex = new CertRegex(cnRegex, ouRegex);
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_CERT_REGEX, certRegex);
        return (AdminCommonResponse)callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * Same payload and task type as the plain updateCertRegex, targeted at myChainId.
     */
    public AdminCommonResponse updateCertRegex(byte[] cnRegex, byte[] ouRegex, SignerBase signerBase, Fixed20ByteArray myChainId) {
        CertRegex certRegex = new CertRegex(cnRegex, ouRegex);
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_CERT_REGEX, certRegex, myChainId);
        return (AdminCommonResponse)callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * The config text is encoded as UTF-8 bytes and carried in an UpdateCrlData payload; a null
     * string throws NullPointerException at getBytes. The reply is cast to AdminCommonNewResponse,
     * not AdminCommonResponse.
     */
    public AdminCommonNewResponse updateLocalConf(String data, SignerBase signerBase) {
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_LOCAL_CONF, new UpdateCrlData(data.getBytes(StandardCharsets.UTF_8)));
        return (AdminCommonNewResponse) callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * Same UTF-8 payload and AdminCommonNewResponse cast as the plain updateLocalConf, with
     * myChainId added.
     */
    public AdminCommonNewResponse updateLocalConf(String data, SignerBase signerBase, Fixed20ByteArray myChainId) {
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_LOCAL_CONF, new UpdateCrlData(data.getBytes(StandardCharsets.UTF_8)), myChainId);
        return (AdminCommonNewResponse) callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * Same payload shape as updateLocalConf but under ADMIN_QUERY_LOCAL_CONF, and still signed
     * through callAdminMethod even though it only reads.
     */
    public AdminCommonNewResponse queryLocalConf(String data, SignerBase signerBase) {
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_QUERY_LOCAL_CONF, new UpdateCrlData(data.getBytes(StandardCharsets.UTF_8)));
        return (AdminCommonNewResponse) callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * Same as the plain queryLocalConf, with myChainId added to the request.
     */
    public AdminCommonNewResponse queryLocalConf(String data, SignerBase signerBase, Fixed20ByteArray myChainId) {
        AdminConcreteRequest adminConcreteRequest = new AdminConcreteRequest(AdminTaskType.ADMIN_QUERY_LOCAL_CONF, new UpdateCrlData(data.getBytes(StandardCharsets.UTF_8)), myChainId);
        return (AdminCommonNewResponse) callAdminMethod(adminConcreteRequest, signerBase);
    }

    /**
     * Unsigned; all four profiling settings are forwarded to the request unchanged, and no
     * chain-id variant is offered.
     */
    public RequestContractProfileResponse requestContractProfile(boolean enableProfile, long profileSeconds,
        BigInteger profilerThreshold, BigInteger reportAliveTime) {
        RequestContractProfileRequest request = new RequestContractProfileRequest(enableProfile, profileSeconds,
            profilerThreshold, reportAliveTime);
        return (RequestContractProfileResponse) sendSyncRequest(request);
    }

    /**
     * Takes no arguments and sends an unsigned request for the current profiler configuration.
     */
    public QueryProfilerConfigResponse queryProfilerConfig() {
        QueryProfilerConfigRequest request = new QueryProfilerConfigRequest();
        return (QueryProfilerConfigResponse) sendSyncRequest(request);
    }

    /**
     * The prefix and the boolean order flag are passed straight into the request, which is sent
     * unsigned.
     */
    public ListProfilerDataResponse listProfilerData(String prefix, boolean order) {
        ListProfilerDataRequest request = new ListProfilerDataRequest(prefix, order);
        return (ListProfilerDataResponse) sendSyncRequest(request);
    }

    /**
     * The whole list of file names goes into a single unsigned request.
     */
    public QueryProfilerFileResponse queryProfilerFile(List<String> filenames) {
        QueryProfilerFileRequest request = new QueryProfilerFileRequest(filenames);
        return (QueryProfilerFileResponse) sendSyncRequest(request);
    }

    /**
     * The deleteBefore value is forwarded unchanged in an unsigned request.
     */
    public DeleteProfilerFilesResponse deleteProfilerFiles(BigInteger deleteBefore) {
        DeleteProfilerFilesRequest request = new DeleteProfilerFilesRequest(deleteBefore);
        return (DeleteProfilerFilesResponse) sendSyncRequest(request);
    }

}
