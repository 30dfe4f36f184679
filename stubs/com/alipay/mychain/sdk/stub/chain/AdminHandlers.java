/*
 * Stand-in for the chain node (part of ChainNodeStub): the admin jobs of AdminService (types
 * 150-162). Log level, group chains, identity black list, CRL, certificate serial numbers, CN/OU
 * patterns and the local conf are held here; a database dump is written as a file under the dump
 * directory the node is given. Signed requests are checked against the admin public keys it is
 * given and refused otherwise.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.codec.RlpCodec;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.admin.AdminTaskType;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.admin.AddGroupChainRequest;
import com.alipay.mychain.sdk.message.admin.AdminCommonNewResponse;
import com.alipay.mychain.sdk.message.admin.AdminConcreteRequest;
import com.alipay.mychain.sdk.message.admin.AdminSignedRequest;
import com.alipay.mychain.sdk.message.admin.DumpDbRequest;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelResponse;
import com.alipay.mychain.sdk.message.admin.SetLogLevelRequest;
import com.alipay.mychain.sdk.message.admin.UpdateBlackListRequest;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.SignatureData;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A signed request's signature is over the hash of its fields (AdminSignedRequest.signedData); the
 * key it recovers to must be one of the admin keys (secp256k1, X || Y as an unsigned integer). The
 * local conf is "key=value" lines: an update merges its lines, a query with a key answers that
 * key's value and one with no key answers every line.
 */
public final class AdminHandlers {

    private final Set<BigInteger> adminKeys = new HashSet<>();
    private Path dumpDir;

    private LogLevel logLevel = LogLevel.INFO;
    private final Set<Hash> groupChainKeys = new HashSet<>();
    private List<Identity> blackList = new ArrayList<>();
    private byte[] crl = new byte[0];
    private List<byte[]> serialNumbers = new ArrayList<>();
    private String cnRegex = "";
    private String ouRegex = "";
    private final Map<String, String> localConf = new LinkedHashMap<>();

    private AdminHandlers() {
    }

    /**
     * The admin public keys signed requests are checked against, and the directory dumps go to.
     */
    public synchronized void configure(Collection<BigInteger> adminPublicKeys, Path dumpDir) {
        this.adminKeys.clear();
        this.adminKeys.addAll(adminPublicKeys);
        this.dumpDir = dumpDir.toAbsolutePath().normalize();
    }

    public synchronized List<Identity> getBlackList() {
        return new ArrayList<>(blackList);
    }

    public synchronized byte[] getCrl() {
        return crl.clone();
    }

    public synchronized List<byte[]> getSerialNumbers() {
        return new ArrayList<>(serialNumbers);
    }

    public synchronized String getCnRegex() {
        return cnRegex;
    }

    public synchronized String getOuRegex() {
        return ouRegex;
    }

    public synchronized LogLevel getLogLevel() {
        return logLevel;
    }

    public synchronized int getGroupChainCount() {
        return groupChainKeys.size();
    }

    static AdminHandlers register(ChainNodeStub node) {
        final AdminHandlers admin = new AdminHandlers();
        // The 004 client's log-level query ([type, [base]]) stays with the handler registered before.
        final NodeHandler other = node.getHandler(MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL);
        node.register(MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL, new RequestHandler() {
            @Override
            public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                if (null != other && !RlpCodec.isBaseOnly((RlpList) envelope.get(1))) {
                    return other.onFrame(frameBody, envelope, session);
                }
                return super.onFrame(frameBody, envelope, session);
            }

            @Override
            protected Response answer(Request request, NodeSession session) {
                synchronized (admin) {
                    return new QueryLogLevelResponse(admin.logLevel);
                }
            }
        });
        node.register(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_LOG_LEVEL, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                synchronized (admin) {
                    admin.logLevel = ((SetLogLevelRequest) request).getLogLevel();
                }
                return responseTo(request);
            }
        });
        node.register(MessageType.MSG_TYPE_ADMIN_REQ_ADD_GROUP_CHAIN, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                synchronized (admin) {
                    if (!admin.groupChainKeys.add(((AddGroupChainRequest) request).getPrivateKey())) {
                        return error(request, ChainErrorCode.SERVICE_ADD_GROUP_CHAIN_FAILED);
                    }
                }
                return responseTo(request);
            }
        });
        node.register(MessageType.MSG_TYPE_ADMIN_REQ_DUMP_DB, new SignedHandler(admin) {
            @Override
            protected Response signed(Request request) throws IOException {
                return admin.dump(request, (DumpDbRequest) request);
            }
        });
        node.register(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_BLACK_LIST, new SignedHandler(admin) {
            @Override
            protected Response signed(Request request) {
                admin.blackList = new ArrayList<>(((UpdateBlackListRequest) request).getBlackList());
                return responseTo(request);
            }
        });
        node.register(MessageType.MSG_TYPE_ADMIN_REQ_COMMON, new SignedHandler(admin) {
            @Override
            protected Response signed(Request request) {
                return admin.task(request, (AdminConcreteRequest) request);
            }
        });
        return admin;
    }

    /**
     * Answers a signed request once its signature is an admin's, under the state lock.
     */
    private abstract static class SignedHandler extends RequestHandler {
        private final AdminHandlers admin;

        SignedHandler(AdminHandlers admin) {
            this.admin = admin;
        }

        protected abstract Response signed(Request request) throws IOException;

        @Override
        protected Response answer(Request request, NodeSession session) {
            synchronized (admin) {
                AdminSignedRequest signedRequest = (AdminSignedRequest) request;
                BigInteger signer;
                try {
                    signer = ECSignUtils.signedMessageToKey(HashFactory.getHash().hash(signedRequest.signedData()),
                        SignatureData.decode(signedRequest.getSignature()));
                } catch (SignatureException e) {
                    return error(request, ChainErrorCode.TX_INVALID_SIGNATURE);
                }
                if (!admin.adminKeys.contains(signer)) {
                    return error(request, ChainErrorCode.SERVICE_INVALID_PERMISSION);
                }
                try {
                    return signed(request);
                } catch (IOException e) {
                    return error(request, ChainErrorCode.SERVICE_INTERNAL_ERROR);
                }
            }
        }
    }

    private static Response error(Request request, ChainErrorCode code) {
        return ChainNodeStub.errorResponse(request, ErrorCode.of(code));
    }

    private static Response reply(Request request) {
        return (Response) MessageFactory.createMessage(MessageFactory.getResponseType(request));
    }

    /**
     * Writes the node's admin state as JSON to dumpPath inside the dump directory.
     */
    private Response dump(Request request, DumpDbRequest dumpRequest) throws IOException {
        Path target = (null == dumpDir) ? null : dumpDir.resolve(dumpRequest.getDumpPath()).normalize();
        if (null == target || !target.startsWith(dumpDir) || target.equals(dumpDir)) {
            return error(request, ChainErrorCode.SERVICE_INVALID_PARAMETER);
        }
        JSONObject state = new JSONObject(true);
        state.put("dump_type", dumpRequest.getDumpType().name());
        state.put("from", dumpRequest.getFrom().hexStrValue());
        state.put("log_level", logLevel.name());
        JSONArray ids = new JSONArray();
        for (Identity id : blackList) {
            ids.add(id.hexStrValue());
        }
        state.put("black_list", ids);
        state.put("group_chains", groupChainKeys.size());
        state.put("local_conf", localConf);
        Files.createDirectories(target.getParent());
        Files.write(target, state.toJSONString().getBytes(StandardCharsets.UTF_8));
        return reply(request);
    }

    private Response task(Request request, AdminConcreteRequest taskRequest) {
        RlpElement data = Rlp.decode2(taskRequest.getTaskDataRlp()).get(0);
        AdminTaskType taskType = taskRequest.getTaskType();
        switch (taskType) {
            case ADMIN_UPDATE_CRL:
                crl = data.getRlpData();
                return reply(request);
            case ADMIN_UPDATE_CERT_SERIAL_NUMBER:
                List<byte[]> serials = new ArrayList<>();
                for (RlpElement serial : (RlpList) data) {
                    serials.add(serial.getRlpData());
                }
                serialNumbers = serials;
                return reply(request);
            case ADMIN_UPDATE_CERT_REGEX:
                String cn = new String(((RlpList) data).get(0).getRlpData(), StandardCharsets.UTF_8);
                String ou = new String(((RlpList) data).get(1).getRlpData(), StandardCharsets.UTF_8);
                try {
                    Pattern.compile(cn);
                    Pattern.compile(ou);
                } catch (PatternSyntaxException e) {
                    return error(request, ChainErrorCode.SERVICE_INVALID_PARAMETER);
                }
                cnRegex = cn;
                ouRegex = ou;
                return reply(request);
            case ADMIN_UPDATE_LOCAL_CONF:
                for (String line : new String(data.getRlpData(), StandardCharsets.UTF_8).split("\n")) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        localConf.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
                return reply(request);
            case ADMIN_QUERY_LOCAL_CONF:
                String key = new String(data.getRlpData(), StandardCharsets.UTF_8).trim();
                AdminCommonNewResponse response = (AdminCommonNewResponse) reply(request);
                if (key.isEmpty()) {
                    StringBuilder all = new StringBuilder();
                    for (Map.Entry<String, String> entry : localConf.entrySet()) {
                        all.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                    }
                    response.setData(all.toString());
                } else if (localConf.containsKey(key)) {
                    response.setData(localConf.get(key));
                } else {
                    return error(request, ChainErrorCode.SERVICE_QUERY_NO_RESULT);
                }
                return response;
            default:
                return error(request, ChainErrorCode.SERVICE_NOT_SUPPORT);
        }
    }
}
