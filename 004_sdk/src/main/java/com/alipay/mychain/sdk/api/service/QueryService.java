/*
 * Wraps each read-only chain query in a public method that returns a MychainBaseResult instead of
 * throwing. Each method first rejects clearly bad arguments with SDK_INVALID_PARAMETER, then
 * builds one request message and hands it to the private normalQuery. normalQuery sends the
 * message through the client inherited from AbstractTransactionService, using the environment's
 * synchronous send timeout. A reply marked successful becomes a success result holding the typed
 * reply, and an unsuccessful reply keeps the node's error code and message. Exceptions are handled
 * in two layers: normalQuery converts anything thrown while sending, and each public method's own
 * catch converts anything thrown while validating or building the request.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.result.MychainBaseResult;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.request.query.QueryAccountMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockBodiesMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockCacheStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockHeaderByTimestamp;
import com.alipay.mychain.sdk.message.request.query.QueryBlockHeaderInfosMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockHeaderMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockProofMessage;
import com.alipay.mychain.sdk.message.request.query.QueryBlockReceiptsMessage;
import com.alipay.mychain.sdk.message.request.query.QueryConsensusStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryContractConfigStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryContractMessage;
import com.alipay.mychain.sdk.message.request.query.QueryContractNodesStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryHostInfoMessage;
import com.alipay.mychain.sdk.message.request.query.QueryLastBlockHeaderMessage;
import com.alipay.mychain.sdk.message.request.query.QueryLastBlockMessage;
import com.alipay.mychain.sdk.message.request.query.QueryLatestStateProofMessage;
import com.alipay.mychain.sdk.message.request.query.QueryLogLevelMessage;
import com.alipay.mychain.sdk.message.request.query.QueryMetricsMessage;
import com.alipay.mychain.sdk.message.request.query.QueryNodeMetricsStatus;
import com.alipay.mychain.sdk.message.request.query.QueryNodeTimestampMessage;
import com.alipay.mychain.sdk.message.request.query.QueryP2PStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryReceiptProofMessage;
import com.alipay.mychain.sdk.message.request.query.QueryStateProofMessage;
import com.alipay.mychain.sdk.message.request.query.QuerySyncStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryTpsLatencyMessage;
import com.alipay.mychain.sdk.message.request.query.QueryTransactionCacheStatusMessage;
import com.alipay.mychain.sdk.message.request.query.QueryTransactionMessage;
import com.alipay.mychain.sdk.message.request.query.QueryTransactionProofMessage;
import com.alipay.mychain.sdk.message.request.query.QueryTransactionReceiptMessage;
import com.alipay.mychain.sdk.message.response.ReplyAccount;
import com.alipay.mychain.sdk.message.response.ReplyBlock;
import com.alipay.mychain.sdk.message.response.ReplyBlockBodiesMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockCacheStatus;
import com.alipay.mychain.sdk.message.response.ReplyBlockHeader;
import com.alipay.mychain.sdk.message.response.ReplyBlockHeaderInfosMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockReceiptsMessage;
import com.alipay.mychain.sdk.message.response.ReplyConsensusStatus;
import com.alipay.mychain.sdk.message.response.ReplyContract;
import com.alipay.mychain.sdk.message.response.ReplyContractConfigStatus;
import com.alipay.mychain.sdk.message.response.ReplyContractNodesStatus;
import com.alipay.mychain.sdk.message.response.ReplyHostInfo;
import com.alipay.mychain.sdk.message.response.ReplyLastBlock;
import com.alipay.mychain.sdk.message.response.ReplyLastBlockHeader;
import com.alipay.mychain.sdk.message.response.ReplyLatestStateProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyLogLevel;
import com.alipay.mychain.sdk.message.response.ReplyNodeMetricsStatus;
import com.alipay.mychain.sdk.message.response.ReplyNodeTimestamp;
import com.alipay.mychain.sdk.message.response.ReplyP2PStatus;
import com.alipay.mychain.sdk.message.response.ReplyQueryBlockHeaderByTimestamap;
import com.alipay.mychain.sdk.message.response.ReplyQueryMetricMessage;
import com.alipay.mychain.sdk.message.response.ReplyReceiptProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyStateProofMessage;
import com.alipay.mychain.sdk.message.response.ReplySyncStatus;
import com.alipay.mychain.sdk.message.response.ReplyTpsLatencyMessage;
import com.alipay.mychain.sdk.message.response.ReplyTransaction;
import com.alipay.mychain.sdk.message.response.ReplyTransactionCacheStatus;
import com.alipay.mychain.sdk.message.response.ReplyTransactionProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyTransactionReceipt;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.IClient;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 查询服务
 *
 */
public class QueryService extends AbstractTransactionService {

    /**
     * Used only in normalQuery's catch block. The public methods' own catch blocks convert
     * exceptions without logging them.
     */
    private final ILogger logger = LoggerFactory.getLogger();

    /**
     * The superclass keeps the client and environment. normalQuery reads them back through
     * getClient() and getEnv() on every call; this class does not hold its own copies.
     */
    public QueryService(IClient client, MychainEnv env) {
        super(client, env);
    }

    /**
     * 查询最新区块
     */
    public MychainBaseResult<ReplyLastBlock> queryLastBlock() {
        // There is no argument to validate. normalQuery already turns send failures into results,
        // so this try covers little more than building the message.
        try {
            return normalQuery(new QueryLastBlockMessage());
        } catch (Exception e) {
            // A MychainSdkException keeps its own error code and message in the failed result, so
            // the caller sees the SDK's own classification instead of a generic one.
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            // Any other exception becomes SDK_INTERNAL_ERROR. e.getMessage() may be null for an
            // exception created without a message, and then the result carries no text.
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 按时间查询
     *
     * @return 查询请求返回的区块号
     */
    public MychainBaseResult<ReplyQueryBlockHeaderByTimestamap> queryBlockHeaderByTimestamp(long timestamp) {
        // Only negative values are rejected, so a timestamp of 0 passes and is sent. This check
        // sits before the try and returns before any request object is created.
        if(timestamp<0){
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }
        try {
            // The timestamp is passed on unchanged. Nothing in this method converts units or
            // rounds it.
            return normalQuery(new QueryBlockHeaderByTimestamp(timestamp));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询最新区块头
     */
    public MychainBaseResult<ReplyLastBlockHeader> queryLastBlockHeader() {
        try {
            // Follows the queryLastBlock pattern: no input, a new message on every call, and an
            // outer catch that only covers what happens before normalQuery runs.
            return normalQuery(new QueryLastBlockHeaderMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块哈希查询区块头
     *
     * @return 返回没有交易数据的区块
     */
    public MychainBaseResult<ReplyBlockHeader> queryBlockHeaderByHash(String blockHash) {
        // StringUtils.isEmpty is true for both null and "", so either one returns
        // SDK_INVALID_PARAMETER without contacting the node. A string of only spaces is not empty
        // and goes on to the Identity constructor.
        if (StringUtils.isEmpty(blockHash)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // The string becomes an Identity inside the try. Whatever the Identity constructor
            // throws for an unusable hash string is therefore returned as a failed result and does
            // not reach the caller.
            return normalQuery(new QueryBlockHeaderMessage(new Identity(blockHash)));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块号查询带证明的区块头
     * 
     * @param blockNum 区块号
     * @return 返回带区块头和区块头证明的消息
     */
    public MychainBaseResult<ReplyBlockProofMessage> queryBlockProofByBlockNumber(BigInteger blockNum) {
        try {
            // checkBlockNumber is inherited. When it returns false, the request is never built or
            // sent. Because the check runs inside the try, an exception from the check itself is
            // also converted into a failed result.
            if (!checkBlockNumber(blockNum)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // QueryBlockProofMessage serves both lookups. This overload passes the BigInteger
            // number, and queryBlockProofByBlockHash passes an Identity.
            return normalQuery(new QueryBlockProofMessage(blockNum));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块哈希查询带证明的区块头
     * 
     * @param blockHash 区块哈希
     * @return 返回带区块头和区块头证明的消息
     */
    public MychainBaseResult<ReplyBlockProofMessage> queryBlockProofByBlockHash(Identity blockHash) {
        try {
            // checkIdentity is inherited. A false result stops the call with SDK_INVALID_PARAMETER
            // before any message exists.
            if (!checkIdentity(blockHash)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Uses the Identity constructor of QueryBlockProofMessage. The number-based lookup
            // above uses the same message type.
            return normalQuery(new QueryBlockProofMessage(blockHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过块号查询区块头信息列表
     * 
     * @param blockNum 区块号
     * @param maxAmount 查询数量
     * @param reverse 反向
     * @return 返回获取到的区块头信息
     */
    public MychainBaseResult<ReplyBlockHeaderInfosMessage> queryBlockHeaderInfosByBlockNumber(BigInteger blockNum,
        long maxAmount, int reverse) {
        try {
            // Only the starting block number is validated here.
            if (!checkBlockNumber(blockNum)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // maxAmount and reverse are not checked in this method. A maxAmount of 0 or below, and
            // any int for reverse, go straight into the message, so their meaning is set by the
            // message and the node.
            return normalQuery(new QueryBlockHeaderInfosMessage(blockNum, maxAmount, reverse));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询当前高度，反向查询
     * 
     * @param maxAmount 查询数量
     * @param reverse 查询模式
     * @return 返回获取到的区块头信息
     */
    public MychainBaseResult<ReplyBlockHeaderInfosMessage> queryBlockHeaderInfos(long maxAmount, int reverse) {
        try {
            // With no starting block given, there is nothing to check. Neither maxAmount nor
            // reverse is validated, so this method fails only in normalQuery or while building the
            // message.
            return normalQuery(new QueryBlockHeaderInfosMessage(maxAmount, reverse));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过块号查询交易回执列表
     * 
     * @param blockHashList 区块哈希
     * @return 返回的块号对应的交易回执列表
     */
    public MychainBaseResult<ReplyBlockReceiptsMessage> queryBlockReceiptsMessage(List<Identity> blockHashList) {
        try {
            // checkNotNull is inherited. This method passes it only the list and does no per-entry
            // check of its own, so the Identity elements reach the message as the caller supplied
            // them.
            if (!checkNotNull(blockHashList)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // The list reference is passed straight to the message constructor; this method makes
            // no copy of its own.
            return normalQuery(new QueryBlockReceiptsMessage(blockHashList));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 特定区块状态证明查询
     * 
     * @param key 待查询的key
     * @param blockHash 待查询的区块hash
     * @return 返回对应区块、对应key的状态证明(默克尔证明)
     */
    public MychainBaseResult<ReplyStateProofMessage> queryStateProofByBlockHash(Identity key, Identity blockHash) {
        try {
            // Both identities must pass checkIdentity. blockHash is tested first, and because ||
            // short-circuits, key is not examined once blockHash fails. Either failure gives the
            // same SDK_INVALID_PARAMETER, so the caller cannot tell which argument was rejected.
            if (!checkIdentity(blockHash) || !checkIdentity(key)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // The constructor takes key first and block hash second, which is the reverse of the
            // order checked above.
            return normalQuery(new QueryStateProofMessage(key, blockHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询交易证明
     * 
     * @param txHash 交易哈希
     * @return 返回交易证明
     */
    public MychainBaseResult<ReplyTransactionProofMessage> queryTransactionProofMessage(Identity txHash) {
        try {
            // Builds the same request as queryTransactionProof: a QueryTransactionProofMessage
            // from a single Identity, sent only after checkIdentity passes.
            if (!checkIdentity(txHash)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            return normalQuery(new QueryTransactionProofMessage(txHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 特定区块状态证明查询
     * 
     * @param key 待查询的key
     * @param blockNumber 待查询的区块number
     * @return 返回对应区块、对应key的状态证明(默克尔证明)
     */
    public MychainBaseResult<ReplyStateProofMessage> queryStateProofByBlockNumber(Identity key, BigInteger blockNumber) {
        try {
            // Here key is checked first and the block number second. Short-circuiting means a bad
            // key skips checkBlockNumber entirely.
            if (!checkIdentity(key) || !checkBlockNumber(blockNumber)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // This QueryStateProofMessage overload takes a BigInteger block number in place of the
            // block hash used by queryStateProofByBlockHash. The key comes first in both.
            return normalQuery(new QueryStateProofMessage(key, blockNumber));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询交易回执
     * 
     * @param blockHash 区块哈希
     * @return 返回块号对应的区块内所有交易回执的merkle证明和验证根
     */
    public MychainBaseResult<ReplyReceiptProofMessage> queryReceiptProofMessage(Identity blockHash) {
        try {
            // Only the single hash argument is validated.
            if (!checkIdentity(blockHash)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Uses the same single-Identity QueryReceiptProofMessage constructor that
            // queryReceiptProof uses for its transactionHash argument. No other argument is passed
            // with it.
            return normalQuery(new QueryReceiptProofMessage(blockHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询最新区块状态证明
     * 
     * @param key 查询状态key
     * @return 返回最新的区块高度和对应key的状态证明
     */
    public MychainBaseResult<ReplyLatestStateProofMessage> queryLatestStateProofMessage(Identity key) {
        try {
            // Same validation and request as queryLatestStateProof: one key, checked with
            // checkIdentity.
            if (!checkIdentity(key)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // No block is named here. The reply type carries the block height along with the
            // proof, so the caller learns which block the proof refers to from the reply.
            return normalQuery(new QueryLatestStateProofMessage(key));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块哈希查询区块头信息列表
     * 
     * @param blockHash 区块哈希
     * @param maxAmount 查询数量
     * @param reverse 反向
     * @return 返回获取到的区块头信息列表
     */
    public MychainBaseResult<ReplyBlockHeaderInfosMessage> queryBlockHeaderInfosByBlockHash(Identity blockHash,
        long maxAmount, int reverse) {
        try {
            // Hash-based counterpart of queryBlockHeaderInfosByBlockNumber. Only the hash is
            // validated.
            if (!checkIdentity(blockHash)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // As in the number-based form, maxAmount and reverse pass through unchecked into
            // QueryBlockHeaderInfosMessage's Identity-based constructor.
            return normalQuery(new QueryBlockHeaderInfosMessage(blockHash, maxAmount, reverse));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块哈希查询带证明的区块体
     * 
     * @param blockHashList 区块哈希
     * @return 包含所有的交易体
     */
    public MychainBaseResult<ReplyBlockBodiesMessage> queryBlockBodiesMessage(List<Identity> blockHashList) {
        try {
            // Same list validation as queryBlockReceiptsMessage: only the list is handed to
            // checkNotNull.
            if (!checkNotNull(blockHashList)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }

            // Same list input as the receipts query, with a different message type and a
            // ReplyBlockBodiesMessage reply.
            return normalQuery(new QueryBlockBodiesMessage(blockHashList));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块号查询区块头
     *
     * @return 返回没有交易数据的区块
     */
    public MychainBaseResult<ReplyBlockHeader> queryBlockHeaderByNumber(long blockNumber) {
        try {
            // Rejects only negative numbers, so block 0 is a valid request and -1 is not. Unlike
            // the timestamp check in queryBlockHeaderByTimestamp, this check sits inside the try.
            if (blockNumber < 0) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }

            // A long argument selects QueryBlockHeaderMessage's number constructor;
            // queryBlockHeaderByHash uses its Identity one. For example, 42L is sent as a request
            // for block 42 with no further conversion here.
            return normalQuery(new QueryBlockHeaderMessage(blockNumber));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块哈希查询
     *
     * @return 返回区块内容
     */
    public MychainBaseResult<ReplyBlock> queryBlockByHash(String blockHash) {
        // A null or empty hash fails fast, before the try and before any Identity is built.
        if (StringUtils.isEmpty(blockHash)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // The Identity is built inside the try, so an unusable string yields a failed result
            // instead of an exception.
            return normalQuery(new QueryBlockMessage(new Identity(blockHash)));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过区块号查询
     *
     * @return 返回区块内容
     */
    public MychainBaseResult<ReplyBlock> queryBlockByNumber(long blockNumber) {
        try {
            // The accepted range is 0 and above. The long is passed to QueryBlockMessage's number
            // constructor, the counterpart of the Identity form used by queryBlockByHash.
            if (blockNumber < 0) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            return normalQuery(new QueryBlockMessage(blockNumber));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过交易哈希和群组ID查询
     *
     * @param groupID 群组ID
     * @return 返回交易内容
     */
    public MychainBaseResult<ReplyTransaction> queryTransaction(String transactionHash,
                                                                 BaseFixedSizeByteArray.Fixed20ByteArray groupID) {
        // Both inputs are required. An empty hash, or a groupID that checkNotNull rejects, returns
        // SDK_INVALID_PARAMETER. Because || short-circuits, groupID is not examined when the hash
        // is empty. Both checks run before the try.
        if (StringUtils.isEmpty(transactionHash) || !checkNotNull(groupID)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // The groupID goes into the message next to the Identity-wrapped hash. The
            // one-argument overload below builds the message without a group.
            return normalQuery(new QueryTransactionMessage(new Identity(transactionHash), groupID));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过交易哈希查询
     *
     * @return 返回交易内容
     */
    public MychainBaseResult<ReplyTransaction> queryTransaction(String transactionHash) {
        // Only the hash is required here; no group is supplied to the message.
        if (StringUtils.isEmpty(transactionHash)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // Identity construction stays inside the try, the same as in the grouped overload.
            return normalQuery(new QueryTransactionMessage(new Identity(transactionHash)));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过交易哈希和群组ID查询交易回执
     *
     * @param groupID 群组ID
     * @return 返回交易回执
     */
    public MychainBaseResult<ReplyTransactionReceipt> queryTransactionReceipt(String transactionHash,
                                                                              BaseFixedSizeByteArray.Fixed20ByteArray groupID) {
        // Same argument rules as the grouped queryTransaction: a non-empty hash and a groupID
        // accepted by checkNotNull.
        if (StringUtils.isEmpty(transactionHash) || !checkNotNull(groupID)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // Unlike queryTransaction, the receipt request comes from the static buildQuery
            // factory, which takes the raw string. Any conversion of the hash therefore happens
            // inside buildQuery, still within this try.
            return normalQuery(QueryTransactionReceiptMessage.buildQuery(transactionHash, groupID));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过交易哈希查询交易回执
     *
     * @return 返回交易回执
     */
    public MychainBaseResult<ReplyTransactionReceipt> queryTransactionReceipt(String transactionHash) {
        // The hash string must be non-empty; null and "" are both rejected before the try.
        if (StringUtils.isEmpty(transactionHash)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // The one-argument buildQuery variant is used, so no group is attached.
            return normalQuery(QueryTransactionReceiptMessage.buildQuery(transactionHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询账户
     * @return 返回账户信息
     */
    public MychainBaseResult<ReplyAccount> queryAccount(String accountId) {
        // A null or empty account id is rejected before any conversion.
        if (StringUtils.isEmpty(accountId)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // The account id string is wrapped in an Identity inside the try, so a conversion
            // failure becomes a failed result.
            return normalQuery(new QueryAccountMessage(new Identity(accountId)));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询合约
     * @return 返回合约
     */
    public MychainBaseResult<ReplyContract> queryContract(String contractId) {
        // Same rule as queryAccount: null and "" are rejected up front.
        if (StringUtils.isEmpty(contractId)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // The contract id is wrapped in an Identity in the same way as an account id.
            return normalQuery(new QueryContractMessage(new Identity(contractId)));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点时间
     * 
     * @return 返回节点当前的时间
     */
    public MychainBaseResult<ReplyNodeTimestamp> queryNodeTimestamp() {
        try {
            // Takes no arguments, so the only failures come from building the message or from
            // normalQuery.
            return normalQuery(new QueryNodeTimestampMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询主机信息
     *
     * @return 节点IP地址、中继（INDIRECT、DIRECT、NONE）和当前节点版本号
     */
    public MychainBaseResult<ReplyHostInfo> queryHostInfo() {
        try {
            // Also takes no arguments; the reply type determines what host details are returned.
            return normalQuery(new QueryHostInfoMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点TPS和Latency
     *
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp   UTC时间搓
     * @return 节点的每秒交易量、交易延迟、区块延迟 等信息
     */
    @Deprecated
    public MychainBaseResult<ReplyNodeMetricsStatus> queryNodeMetricStatus(long startTimeStamp, long endTimeStamp) {
        try {
            // The range is rejected only when both ends are zero or negative. (0, 0) and (-5, 0)
            // fail, but (0, 1000) and (1000, 0) pass. Start is not compared with end, so (2000,
            // 1000) is sent as given.
            if (startTimeStamp <= 0 && endTimeStamp <= 0) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Builds the same QueryNodeMetricsStatus request as the non-deprecated
            // queryNodeMetricsStatus(long, long).
            return normalQuery(new QueryNodeMetricsStatus(startTimeStamp, endTimeStamp));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点TPS和Latency
     * 
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp UTC时间搓
     * @param nodeId 节点Id
     * @return 节点的每秒交易量、交易延迟、区块延迟 等信息
     */
    @Deprecated
    public MychainBaseResult<ReplyNodeMetricsStatus> queryNodeMetricStatus(long startTimeStamp, long endTimeStamp, Identity nodeId) {
        // In this deprecated overload both checks sit before the try. An exception thrown by
        // checkIdentity would therefore reach the caller rather than becoming a failed result. The
        // non-deprecated queryNodeMetricsStatus keeps the same checks inside its try.
        if (startTimeStamp <= 0 && endTimeStamp <= 0) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        // nodeId is examined only after the time range passes. An invalid range combined with an
        // invalid nodeId gives the same SDK_INVALID_PARAMETER either way.
        if (!checkIdentity(nodeId)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // Same three-argument QueryNodeMetricsStatus request as queryNodeMetricsStatus(long,
            // long, Identity). The node id comes after the two timestamps.
            return normalQuery(new QueryNodeMetricsStatus(startTimeStamp, endTimeStamp, nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询metric信息
     * 
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp UTC时间搓
     * @param nodeId 节点Id
     * @return 返回metric类型、key和value
     */
    @Deprecated
    public MychainBaseResult<ReplyQueryMetricMessage> queryMetricMessage(long startTimeStamp, long endTimeStamp, Identity nodeId) {
        // Deprecated counterpart of queryMetricsMessage(long, long, Identity). The time range and
        // then the nodeId are checked, both before the try.
        if (startTimeStamp <= 0 && endTimeStamp <= 0) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        if (!checkIdentity(nodeId)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

        try {
            // Builds the same QueryMetricsMessage as the non-deprecated overload, with the node id
            // as the last argument.
            return normalQuery(new QueryMetricsMessage(startTimeStamp, endTimeStamp, nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点TPS和Latency
     *
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp   UTC时间搓
     * @return 节点的每秒交易量、交易延迟、区块延迟 等信息
     */
    public MychainBaseResult<ReplyNodeMetricsStatus> queryNodeMetricsStatus(long startTimeStamp, long endTimeStamp) {
        try {
            // Same range rule as the deprecated form: only a pair in which both values are 0 or
            // less is refused.
            if (startTimeStamp <= 0 && endTimeStamp <= 0) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Without a nodeId, the two-argument QueryNodeMetricsStatus constructor is used.
            return normalQuery(new QueryNodeMetricsStatus(startTimeStamp, endTimeStamp));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点TPS和Latency
     *
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp UTC时间搓
     * @param nodeId 节点Id
     * @return 节点的每秒交易量、交易延迟、区块延迟 等信息
     */
    public MychainBaseResult<ReplyNodeMetricsStatus> queryNodeMetricsStatus(long startTimeStamp, long endTimeStamp, Identity nodeId) {
        try {
            // Both checks are inside the try here, so an exception from either one is converted
            // into a failed result like any other.
            if (startTimeStamp <= 0 && endTimeStamp <= 0) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

            // Runs only once the time range has passed, so a bad range alone short-circuits the
            // nodeId check.
            if (!checkIdentity(nodeId)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }
            // Identical request to the deprecated queryNodeMetricStatus with a nodeId. Only the
            // exception handling around the checks differs.
            return normalQuery(new QueryNodeMetricsStatus(startTimeStamp, endTimeStamp, nodeId));
    } catch (Exception e) {
            if (e instanceof MychainSdkException) {
            return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
        }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询metric信息
     *
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp UTC时间搓
     * @param nodeId 节点Id
     * @return 返回metric类型、key和value
     */
    public MychainBaseResult<ReplyQueryMetricMessage> queryMetricsMessage(long startTimeStamp, long endTimeStamp, Identity nodeId) {
        try {
            // Same time-range rule: the call is refused only when both ends are 0 or below.
            if (startTimeStamp <= 0 && endTimeStamp <= 0) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }

            // The node id must pass checkIdentity. This check runs inside the try, unlike in the
            // deprecated queryMetricMessage.
            if (!checkIdentity(nodeId)) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }
            // Sends the three-argument QueryMetricsMessage. Its reply type is
            // ReplyQueryMetricMessage, not the ReplyNodeMetricsStatus returned by the
            // metrics-status methods.
            return normalQuery(new QueryMetricsMessage(startTimeStamp, endTimeStamp, nodeId));
    } catch (Exception e) {
            if (e instanceof MychainSdkException) {
            return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
        }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询metric信息
     *
     * @param startTimeStamp UTC时间搓
     * @param endTimeStamp UTC时间搓
     * @return 返回metric类型、key和value
     */
    public MychainBaseResult<ReplyQueryMetricMessage> queryMetricsMessage(long startTimeStamp, long endTimeStamp) {
        try {
            // The one-sided range rule applies here as well, for example (0, 500) is accepted.
            if (startTimeStamp <= 0 && endTimeStamp <= 0) {
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
        }
            // Two-argument QueryMetricsMessage with no node id.
            return normalQuery(new QueryMetricsMessage(startTimeStamp, endTimeStamp));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询P2P网络状态
     * 
     * @return 返回P2P网络状态
     */
    public MychainBaseResult<ReplyP2PStatus> queryP2PStatus() {
        try {
            // No input, so the plain QueryP2PStatusMessage constructor is used.
            return normalQuery(new QueryP2PStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询P2P网络状态（包含若干节点 ）
     * 
     * @param nodeId 待查询得到节点Id
     * @return 返回P2P网络状态及对应节点Id的状态
     */
    public MychainBaseResult<ReplyP2PStatus> queryP2PStatusWithNodeId(Identity nodeId) {
        try {
            // nodeId must pass checkIdentity before the Identity constructor of the P2P message is
            // used.
            if (!checkIdentity(nodeId)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Same reply type as queryP2PStatus. Only the request differs, by carrying the node
            // id.
            return normalQuery(new QueryP2PStatusMessage(nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点区块同步状态
     * 
     * @return 返回节点区块同步状态
     */
    public MychainBaseResult<ReplySyncStatus> querySyncStatus() {
        try {
            // No input; uses the no-argument QuerySyncStatusMessage.
            return normalQuery(new QuerySyncStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点区块同步状态（带Id）
     * 
     * @param nodeId 待查询节点Id
     * @return 返回节点区块同步状态
     */
    public MychainBaseResult<ReplySyncStatus> querySyncStatusWithNodeId(Identity nodeId) {
        try {
            // The node id is checked first; a failure returns SDK_INVALID_PARAMETER without
            // building the message.
            if (!checkIdentity(nodeId)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Same reply type as querySyncStatus, with the node id added to the request.
            return normalQuery(new QuerySyncStatusMessage(nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询交易回执的证明
     * 
     * @param transactionHash 交易哈希
     * @return 返回交易回执带证明的merkle根
     */
    public MychainBaseResult<ReplyReceiptProofMessage> queryReceiptProof(Identity transactionHash) {
        try {
            // Only the transaction hash is validated.
            if (!checkIdentity(transactionHash)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Shares its message constructor with queryReceiptProofMessage, which passes the
            // Identity it names blockHash. The value given here goes through unchanged.
            return normalQuery(new QueryReceiptProofMessage(transactionHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询交易的证明
     * 
     * @param transactionHash 交易哈希
     * @return 返回交易带证明的merkle根
     */
    public MychainBaseResult<ReplyTransactionProofMessage> queryTransactionProof(Identity transactionHash) {
        try {
            // Same check and request as queryTransactionProofMessage.
            if (!checkIdentity(transactionHash)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Returns ReplyTransactionProofMessage, exactly like queryTransactionProofMessage.
            return normalQuery(new QueryTransactionProofMessage(transactionHash));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 通过NodeId查询共识状态信息
     * 
     * @param nodeId 节点Id
     * @return 返回共识状态相关消息
     */
    public MychainBaseResult<ReplyConsensusStatus> queryConsensusStatusWithNodeId(Identity nodeId) {
        try {
            // checkIdentity guards the node id before the consensus message is built.
            if (!checkIdentity(nodeId)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Uses the Identity constructor of QueryConsensusStatusMessage; the no-argument form
            // is used by queryConsensusStatus.
            return normalQuery(new QueryConsensusStatusMessage(nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询共识状态信息
     * 
     * @return 返回共识状态相关消息
     */
    public MychainBaseResult<ReplyConsensusStatus> queryConsensusStatus() {
        try {
            // No input; there is nothing to reject before sending.
            return normalQuery(new QueryConsensusStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询最新区块状态证明
     *
     * @param key 查询状态key
     * @return 返回最新的区块高度和对应key的状态证明
     */
    public MychainBaseResult<ReplyLatestStateProofMessage> queryLatestStateProof(Identity key) {
        try {
            // Same behaviour as queryLatestStateProofMessage: checkIdentity on the key, then the
            // same QueryLatestStateProofMessage request.
            if (!checkIdentity(key)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // The request names only the key; the block is not chosen by the caller.
            return normalQuery(new QueryLatestStateProofMessage(key));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询交易池状态
     * 
     * @param nodeId 节点Id
     * @return 返回交易池相关消息情况
     */
    public MychainBaseResult<ReplyTransactionCacheStatus> queryTransactionCacheStatusWithNodeId(Identity nodeId) {
        try {
            // The node id must pass checkIdentity; otherwise the call ends with
            // SDK_INVALID_PARAMETER.
            if (!checkIdentity(nodeId)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Uses the Identity constructor of QueryTransactionCacheStatusMessage;
            // queryTransactionCacheStatus uses the no-argument form.
            return normalQuery(new QueryTransactionCacheStatusMessage(nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询交易池状态
     *
     * @return 返回交易池相关消息情况
     */
    public MychainBaseResult<ReplyTransactionCacheStatus> queryTransactionCacheStatus() {
        try {
            // No input; the reply type is the same as for the node-specific form.
            return normalQuery(new QueryTransactionCacheStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询区块缓存池状态
     * 
     * @return 返回区块缓存池状态
     */
    public MychainBaseResult<ReplyBlockCacheStatus> queryBlockCacheStatus() {
        try {
            // No input; uses the no-argument QueryBlockCacheStatusMessage.
            return normalQuery(new QueryBlockCacheStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询区块缓存池状态
     *
     * @param nodeId 节点Id
     * @return 返回区块缓存池状态
     */
    public MychainBaseResult<ReplyBlockCacheStatus> queryBlockCacheStatusWithNodeId(Identity nodeId) {
        try {
            // checkIdentity guards the node id, as in the other WithNodeId methods.
            if (!checkIdentity(nodeId)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }

            // Same reply type as queryBlockCacheStatus, with the node id carried in the request.
            return normalQuery(new QueryBlockCacheStatusMessage(nodeId));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询合约节点状态
     * 
     * @return 返回合约验证节点的状态
     */
    public MychainBaseResult<ReplyContractNodesStatus> queryContractNodesStatus() {
        try {
            // No input; only message construction and normalQuery can fail.
            return normalQuery(new QueryContractNodesStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点TPS和Latency
     *
     * @param nodeId 节点Id
     * @return 节点的每秒交易量、交易延迟、区块延迟 等信息
     */
    public MychainBaseResult<ReplyTpsLatencyMessage> queryTpsLatency(Identity nodeId, long startTimestamp, long endTimestamp) {
        try {
            // Same one-sided range rule as the metrics methods: only a start and end that are both
            // 0 or below are refused, and the order of the two values is not checked.
            if (startTimestamp<=0&&endTimestamp<=0) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Checked after the range, inside the try. In this method nodeId is the first
            // parameter, whereas the metrics methods take it last.
            if (!checkIdentity(nodeId)) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Argument order follows this method's own signature: nodeId first, then start and
            // end.
            return normalQuery(new QueryTpsLatencyMessage(nodeId, startTimestamp, endTimestamp));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询节点TPS和Latency
     *
     * @return 节点的每秒交易量、交易延迟、区块延迟 等信息
     */
    public MychainBaseResult<ReplyTpsLatencyMessage> queryTpsLatency(long startTimestamp, long endTimestamp) {
        try {
            // The same range rule applies when no node id is given.
            if (startTimestamp<=0&&endTimestamp<=0) {
                return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER);
            }
            // Two-argument QueryTpsLatencyMessage with no node id.
            return normalQuery(new QueryTpsLatencyMessage(startTimestamp, endTimestamp));
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询合约配置状态
     * 
     * @return 返回合约配置状态
     */
    public MychainBaseResult<ReplyContractConfigStatus> queryContractConfigStatus() {
        try {
            // No input; the reply is a ReplyContractConfigStatus.
            return normalQuery(new QueryContractConfigStatusMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 查询日志等级
     * 
     * @return 返回节点日志等级
     */
    public MychainBaseResult<ReplyLogLevel> queryLogLevel() {
        try {
            // No input; the reply is a ReplyLogLevel.
            return normalQuery(new QueryLogLevelMessage());
        } catch (Exception e) {
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                        ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * 正常查询
     */
    private <T extends Response> MychainBaseResult<T> normalQuery(BaseRequest queryRequest) {
        Response response;
        try {
            // Sends synchronously with the timeout from getEnv().getSendSyncTimeout(), read again
            // on each call. If the client returned null, the isSuccess call below would throw a
            // NullPointerException, which the catch reports as SDK_INTERNAL_ERROR.
            response = getClient().queryMessage(queryRequest, getEnv().getSendSyncTimeout());
            // isSuccess decides between the two outcomes. A reply that arrives but reports failure
            // is not an exception, so it is returned as a failed result and never logged.
            if (response.isSuccess()) {
                // This is an unchecked cast. Because generics are erased, nothing here verifies
                // that the reply's class matches T. T is fixed by the calling method's declared
                // return type, so a reply of another class would only fail where the caller uses
                // the data as T.
                return MychainBaseResult.success((T) response);
            } else {
                // The node's error code and exception message are forwarded unchanged, so the
                // caller sees the node's own reason and not an SDK code.
                return MychainBaseResult.failed(response.getErrorCode(), response.getExceptionMessage());
            }
        } catch (Exception e) {
            // Logs the exception with its stack trace before converting it. This is the only
            // logging in the class.
            logger.error("error to execute normal query", e);
            // Uses the same two-way mapping as the public methods, so a caller gets the same kind
            // of code whether the failure came from building the request or from sending it.
            if (e instanceof MychainSdkException) {
                return MychainBaseResult.failed(((MychainSdkException) e).getErrorCode(),
                    ((MychainSdkException) e).getErrorMessage());
            }
            return MychainBaseResult.failed(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, e.getMessage());
        }
    }

}
