/*
 * Maps the integer result codes returned with chain and SDK responses to named constants, each
 * with a fixed description, and turns a raw code back into an IErrorCode. Codes sit in numeric
 * bands: general and request-sending failures, tx and block checks, service plugin, world state,
 * chain runner, storage, vm, property, sdk, tee and crypto. Declaration order does not follow
 * numeric order everywhere. forNumber, and valueOf which calls it, compare every constant's value
 * with the number asked for. When none matches they build a throwaway IErrorCode that keeps the
 * raw number, so callers always get a non-null result, and only SUCCESS reports isSuccess as true.
 */
package com.ralralin.unionsdk.exception.errorCode;

/**
 * 区块链返回值的错误码枚举
 */
public enum ChainErrorCode implements IErrorCode {

  // 通用错误码
  SUCCESS(0, "SUCCESS"),
  /**
   * Values 1 through 34 follow SUCCESS without gaps. Each constant's desc is the text that
   * getErrorDesc and toString print for it.
   */
  SYSTEM_ERROR(1, "system error"),
  SDK_CHANNEL_IS_NULL_OR_INACTIVE_ERROR(2, "sdk channel is null or inactive error"),
  CONNECTION_IS_NULL(3, "connection is null"),
  REQUEST_PARAM_IS_NULL(4, "request param is null"),
  SDK_SERIALIZATION_ERROR(5, "sdk serialization exception"),
  /**
   * The desc strings come back exactly as written here, spelling included. Any caller or log
   * filter that matches on this text depends on these characters, and editing a string changes the
   * output without changing the code number.
   */
  BTN_SDK_ASYNC_REQUEST_FIRST_RESPONSE_FAILD(6, "btn sdk async request first reponse faild"),
  OBJECTSTAT_IS_NULL(7, "ObjectStat is null"),
  REQUEST_PARAM_VALID_FAILED(8, "request param valid failed"),
  MESSAGEPROCESSOR_SAVECONTEXT_ERROR(9, "an error occurs when the message processor saves the content"),
  INVALID_MEMORY(10, "invalid memory"),
  BLOCKNUMBER_ERROR(11, "get blocknumber error"),
  CLIENT_EMPTY_CONSTRUCTOR_IS_NULL(12, "client empty constructor is null"),
  PROTOBUF_PARSEFROM_ERROR(13, "protobuf parsefrom() error"),
  NODE_NOT_REGISTER_ERROR(14, "sdk interal error, node not register error, please wait moment"),
  NODE_GROUP_NOT_REGISTER_ERROR(15, "sdk interal error, node group not register error, please wait moment"),
  THREADPOOL_IS_NULL_OR_SHUTDOWN(16, "threadpool is null or shutdown"),
  CONNECTION_IS_DISCONNECTED(17, "network connection is disconnected"),
  /**
   * This desc is not ASCII; String.valueOf and StringBuilder pass it through unchanged, so its
   * encoding only matters where the text is finally written out.
   */
  REQUEST_PARAM_PASS_ERROR(18, "请求的参数解析失败"),
  FILE_NOT_EXIST_ON_SERVER(19, "file not exist on server"),
  IO_EXCEPTION(20, "io exception"),
  FILE_MODIFIED(21, "file modified"),
  REMOVE_FILE_FAILED(22, "remove file failed"),
  DOWNLOAD_FILE_ERROR(23, "download file error"),
  FILE_REPEATED_DOWNLOAD(24, "File repeated Download"),
  FILE_TASK_SIZE_LIMITED(25, "file task size limited"),
  SERVER_SYSTEM_ERROR(26, "server system error"),
  MORE_THAN_CLIENT_CONCURRENT_DOWNLOAD_FILES_NUM(27, "more than client concurrent download file numbers"),
  FILE_INTEGRITY_VERIFICATION_FAILED(28, "file integrity verification failed for md5"),
  CLIENT_DOWNLOAD_FILE_PATH_ERROR(29, "client download file path error"),
  LOCAL_FILE_INTEGRITY_VERIFICATION_FAILED(30, "after downloading the file local file integrity verification failed"),
  CLIENT_TEMP_FILE_IS_DELETE(31, "client .temp file is delete"),
  CLIENT_TEMP_FILE_IS_MODIFIED(32, "client .temp file is modefied"),
  CLIENT_META_DATE_FILE_IS_DELETE(33, "client _meta.data file is delete"),
  DOWNLOAD_FILE_OCCURR_EXCEPTION(34, "an exception occurred while downloading the file"),
  // sdk sendRequestInternal() error
  SDK_SENDREQUEST_INTERNAL_CAUGHT_EXCEPTION(50, "sendRequestInternal caught exception"),
  /**
   * Codes 50 to 59 are consecutive. Codes 35 through 49 are not declared, so forNumber(40) returns
   * the fallback object with value 40 and the placeholder description.
   */
  SDK_SENDREQUEST_INTERNAL_TCP_ERROR(51, "sendRequestInternal tcp error"),
  SDK_SENDREQUEST_INTERNAL_FUTURE_RESULT_ERROR(52, "sendRequestInternal future result false"),
  SDK_SENDREQUEST_INTERNAL_INTERRUPTED_EXCEPTION(53, "sendRequestInternal interruptedException"),
  SDK_SENDREQUEST_INTERNAL_EXECUTION_EXCEPTION(54, "sendRequestInternal executionException"),
  SDK_SENDREQUEST_INTERNAL_CANCELLATION_EXCEPTION(55, "sendRequestInternal cancellationException"),
  SDK_SENDREQUEST_INTERNAL_SENDERWORKER_IS_NULL_OR_SHUTDOWN(56, "sendRequestInternal senderWorker is null or shutdown"),
  SDK_SENDREQUEST_INTERNAL_CHANNEL_CLOSE(57, "sendRequestInternal channel Closed，Unable to send message"),
  SDK_SENDREQUEST_INTERNAL_TIMEOUT(58, "sendRequestInternal internal timeout"),
  SDK_SENDREQUEST_INTERNAL_SENDING_CONDITIONS_NOT_MET(59, "sendRequestInternal sending conditions not met，Unable to send message"),
  /**
   * Declared inside the send-request band but numbered 999999, so ordinal() and values() order are
   * not sorted by code. forNumber still finds it because it compares values, not positions.
   * Nothing in this enum should assume ascending codes in declaration order.
   */
  BTN_ERROR(999999, "btn error, but sdk don`t konw"),

  // 交易payload相关错误码
  BAD_HASH(100, "the hash is not correctly computed"),
  /**
   * The tx and block band runs from 100 to 135 with no gaps, then picks up again at 137.
   */
  TX_IS_NULL(101, "the tx pointer is nullptr"),
  TX_PAYLOAD_INVALID(102, "the data of tx does not satisfy type constraint"),
  TX_INVALID_SIGNATURE(103, "the signature is not valid"),
  TX_INSUFFICIENT_BALANCE(104, "the sender of tx doesn't have enough money"),
  TX_INVALID_TIMESTAMP(105, "the timestamp of tx is not in valid period"),
  TX_INVALID_DEST_ACCOUNT(106, "the dest account of tx doesn't have contract hash"),
  TX_DEST_ACCOUNT_IS_NULL(107, "the dest account of tx is empty"),
  TX_CREATE_ACCOUNT_INVALID(108, "the create account tx doesn't satisfy requirement"),
  TX_DEPLOY_CONTRACT_INVALID(109, "the deploy contract tx doesn't satisfy requirement"),
  TX_TYPE_CONSTRAINT_INVALID(110, "basic tx type requirement verify failed"),
  TX_TYPE_UNKNOWN(111, "the type of tx is unknown"),
  TX_RECOVER_TIME_INVALID(112, "the recover time is invalid"),
  TX_REPLAY_ATTACK(113, "the tx is replayed"),
  TX_PAYLOAD_TOO_BIG(114, "the data of tx is too big, beyond system constraint"),
  TX_GAS_TOO_BIG(115, "the gas if tx is too big, beyond system constraint"),
  TX_SOURCE_ACCOUNT_NOT_FOUND(116, "the source account of tx doesn't exists in blockchain"),
  TX_SOURCE_ACCOUNT_IS_NULL(117, "the source account of tx is empty"),
  TX_SOURCE_ACCOUNT_IS_FREEZE(118, "the source account of tx is frozen"),
  TX_SOURCE_ACCOUNT_IS_RECOVERING(119, "the source account of tx is recovering"),
  TX_DEST_ACCOUNT_NOT_FOUND(120, "the dest account of tx doesn't exit in blockchain"),
  TX_DEST_ACCOUNT_IS_FREEZE(121, "the dest account of tx is frozen"),
  TX_INVALID_PERMISSION(122, "the signature of tx is not enough"),
  TX_DEST_ACCOUNT_ALREADY_EXIST(123, "the dest account of tx already exist"),
  BLOCK_IS_NULL(124, "block pointer is nullptr"),
  BLOCK_PARENT_NOT_FOUND(125, "the parent of block doesn't exist"),
  BLOCK_INVALID_PARENT(126, "the parent of block is invalid because of hash and block number doesn't match"),
  BLOCK_INVALID_TIMESTAMP(127, "the timestamp of block doesn't satisfy monotonically increasing requirement"),
  BLOCK_BAD_TX_ROOT(128, "the tx root hash of block is not correctly computed"),
  BLOCK_BAD_TX_RECEIPT_ROOT(129, "the tx receipt root hash of block is not correctly computed"),
  BLOCK_INVALID_CONSENSUS_PROOF(130, "the consensus proof oh block is invalid"),
  OTHERS(131, "others error"),
  TX_INVALID_GROUP_ID(132, "group id constraint is not satisfied"),
  TX_INVALID_VERSION(133, "tx version constraint is not satisfied"),
  TX_ACCOUNT_IS_NULL(134, "account is null"),
  TX_CONTRACT_IS_NULL(135, "contract is null"),
  /**
   * 137 follows 135 directly, so forNumber(136) matches no constant and returns the fallback,
   * whose getErrorCode is 136 and whose isSuccess is false.
   */
  TX_ANCHOR_DATA_ERROR(137, "anchor data error"),
  /**
   * 138 and 139 are skipped as well; 140 to 145 then run consecutively to the end of this band.
   */
  TX_WITHHOLD_INVALID_PERMISSION(140, "verify withhold id failed"),
  TX_GOVERNED_IS_OPENED(141, "the governed is opened"),
  TX_UPDATE_CONTRACT_INVALID(142, "the update contract invalid"),
  TX_UPDATE_CONTRACT_STATUS_INVALID(143, "the update contract status invalid"),
  TX_INVALID_UPDATE_DATACONTRACT(144, "updating data contract isn't allowed"),
  TX_INVALID_CODE(145, "the contract code for current tx is invalid"),


  // service plugin相关错误码
  SERVICE_PLUGIN_NOT_EXISTS(400, "plugin not exists"),
  /**
   * The service band runs from 400 to 421 without gaps, then resumes at 424.
   */
  SERVICE_MSG_CONVERT_FAILED(401, "msg convert failed"),
  SERVICE_RUN_LOCAL_TX_FAILED(402, "exec local tx failed"),
  SERVICE_PUSH_CACHE_FAILED(403, "push tx to cache failed"),
  SERVICE_QUERY_NO_RESULT(404, "query msg no result"),
  SERVICE_NOT_SUPPORT(405, "service not support"),
  SERVICE_EVENT_NOT_EXISTS(406, "event not exists"),
  SERVICE_LOG_INSTANCE_NOT_EXISTS(407, "log instance not exists"),
  SERVICE_TX_VERIFY_FAILED(408, "transaction verify failed"),
  SERVICE_FORWARD_NO_NODEID(409, "no node to forward"),
  SERVICE_FORWARD_TIMEOUT(410, " forward request timeout"),
  SERVICE_FORWARD_RESPONSE_ERROR(411, " forward response error"),
  SERVICE_ADD_GROUP_CHAIN_FAILED(412, "add group chain failed"),
  SERVICE_TX_WAITING_VERIFY(413, "tx is pending to verify"),
  SERVICE_TX_WAITING_EXECUTE(414, "tx is verified, waiting to be executed"),
  SERVICE_CHAIN_OUT_OF_SERVICE(415, "chain is out of service, can not generate new block"),
  SERVICE_TIMESTAMP_TOO_SMALL(416, "ts is smaller than genesis block, used for quering block header by ts"),
  SERVICE_FORWARD_QUERY_NO_RESULT(417, "forward query no result"),
  SERVICE_REGISTER_EVENT_FAILED(418, "failed to register an event"),
  SERVICE_INVALID_PARAMETER(419, "input parameter is invalid"),
  SERVICE_INVALID_PERMISSION(420, "input is allowed to execute operation"),
  SERVICE_INTERNAL_ERROR(421, "service internal error"),
  /**
   * 422 and 423 are not declared, so those codes come back as the fallback object; 424 to 426
   * close the band.
   */
  SERVICE_REQUEST_OVERHEAD(424, "requests' number exceeds maximum"),
  SERVICE_SUBNET_NOT_EXISTS(425, "subnet not exists"),
  SERVICE_SUBNET_UNAVAILABLE(426, "subnet unavailable"),
  // world state 相关的错误码
  WS_NO_DATABASE_FAILED(1000, "ws database is not Initialized"),
  /**
   * World state codes start at 1000 and run to 1013 with no gaps.
   */
  WS_NO_CODE_HASH_FAILED(1001, "ws failed to find the code hash for the congtract"),
  WS_NO_OBJECT_FAILED(1002, "the state object is not found from the world state"),
  WS_OBJECT_EXIST_FAILED(1003, "the state object (id) is occupied"),
  WS_OBJECT_DELETED_FAILED(1004, "the given state object (id) has been deleled"),
  WS_NO_ENOUGH_BALANCE_FAILED(1005, "the given state object doesn't have enough balance"),
  WS_TRANSFER_FAILED(1006, "failed to transfer balance"),
  WS_AUTH_NO_PUB_KEY_FAILED(1007, "the given public key doesn't exist from auth map"),
  WS_BALANCE_OVERFLOW_FAILED(1008, "balance overfloaw"),
  WS_UNKNOWN_FAILED(1009, "unknown failure from"),
  WS_INVALID_AUTH_MAP_FAILED(1010, "the given auth map is invalid"),
  WS_KEY_NOT_FOUND(1011, "the given key doesn't exists in world state"),
  WS_ISSUE_ASSETS_FAILED(1012, "failed to issue assets"),
  WS_REDEEM_ASSETS_FAILED(1013, "failed to redeem assets"),

  // 区块链内部的错误码
  CHAIN_TX_GAS_INVALID(2000, "the transaction runner can't get enough gas from the tx"),
  /**
   * Chain runner codes occupy 2000 to 2005; any other number in the 2000s resolves to the
   * fallback.
   */
  CHAIN_TX_IDENTITY_INVALID(2001, "the transaction runner can't locate teh identity from the chain"),
  CHAIN_TX_AUTH_MAP_INVALID(2002, "the auth map in the payload is invalid"),
  CHAIN_TX_PAYLOAD_INVALID(2003, "the payload of transaction is invalid"),
  CHAIN_TX_RECOVER_INVALID(2004, "invalid recover time"),
  CHAIN_TX_INSIDE_ERROR(2005, "unknown error from transaction runner"),

  // 存储接口相关的错误码
  STORAGE_BLOCK_NOT_FOUND(3000, "block not exists"),
  /**
   * Storage codes run consecutively from 3000 to 3020.
   */
  STORAGE_NO_DB(3001, "no db"),
  STORAGE_WRITEDB_FAILED(3002, "write db failed"),
  STORAGE_READDB_FAILED(3003, "read db failed"),
  STORAGE_PARSE_RLP_FAILED(3004, "parse rlp failed"),
  STORAGE_ID_INVALID(3005, "id invalid"),
  STORAGE_CURRENTDB_STATEROOT_INVALID(3006, "current db state root invalid"),
  STORAGE_SETROOT_FAILED(3007, "set root failed"),
  STORAGE_CURRENTDB_LOST(3008, "current db lost"),
  STORAGE_RECOVERY_FAILED(3009, "recovery failed"),
  STORAGE_CURRENTWS_NULL(3010, "current ws null"),
  STORAGE_LASTBLOCK_NULL(3011, "last block null"),
  STORAGE_BLOCKNUMBER_INVALID(3012, "block number invalid"),
  STORAGE_SNAPSHORT_FAILED(3013, "snapshot failed"),
  STORAGE_STATEOBJECT_INIT_FAILED(3014, "storage state object init failed"),
  STORAGE_STATEOBJECT_TREEPTR_INVALID(3015, "storage state object treeptr invalid"),
  STORAGE_TXCONTEXT_NULL(3016, "storage tx context is null"),
  STORAGE_HANDLE_NULL(3017, "storage handle is null"),
  STORAGE_INIT_MERKLE_FAILED(3018, "storage init merkle failed"),
  STORAGE_CLEAR_ALL_MERKLE_CACHE_FAILED(3019, "storage clear all merkle cache failed"),
  STORAGE_FLUSH_ALL_MERKLE_STATE_FAILED(3020, "storage flush all merkle state failed"),

  // vm相关的错误码
  VM_GENERIC_FAILED(10000, "the general failure"),
  /**
   * The vm band is split into sub-ranges by hundreds: 10000-10006 general, 10100-10103 creation
   * and parameters, 10200-10206 execution results, 10300-10319 world-state access, 10500 internal,
   * 10600 and up native contract, 10700 and up precompile, and 10750 and up data contract.
   */
  VM_INVALID_INSTRUCTION(10001, "for bad instruction "),
  VM_STACK_OVERFLOW(10002, "for adjust stack"),
  VM_STACK_UNDERFLOW(10003, "for adjust stack"),
  VM_MEMORY_ERROR(10004, "memory error"),
  VM_EMPTY_CODE(10005, "empty code"),
  VM_FORCE_REDO(10006, "force redo"),

  /**
   * Numbers between the vm sub-ranges, such as 10007 or 10104, match no constant and yield the
   * fallback.
   */
  VM_CONFIG_OVER_GAS_LIMIT(10100, "vm execute max gas limit"),
  VM_CREATE_FAILED(10101, "vm create failure."),
  VM_PARAMETER_CODE_EMPTY_FAILED(10102, "vm prarameter code empty"),
  VM_PARAMETER_INPUT_DATA_EMPTY_FAILED(10103, "vm prarameter code empty"),


  /**
   * Execution-result codes 10200 to 10206 are consecutive.
   */
  VM_OUT_OF_GAS(10200, "out of gas"),
  VM_REVERT(10201, "caused by revert instruction"),
  VM_OUT_OF_LIMIT(10202, "caused by toUint64 method"),
  VM_DISALLOWED_STATE_CHANGE(10203, "caused by the vmcontext->is_static_call ( true;"),
  VM_METHOD_NOT_EXIST(10204, "caused by the vm method is wrong"),
  VM_PARAMETER_NOT_MATCH(10205, "caused by vm parameter not match"),
  VM_UPDATE_CONTRACT_FAILED(10206, "update contract failed"),

  /**
   * World-state access codes from the vm run from 10300 to 10319 without gaps.
   */
  VM_GET_BALANCE_FAILED(10300, "get balance from world state fail ."),
  VM_SET_STORAGE_FAILED(10301, "set storage fail  ( 108, common caused by sstore"),
  VM_GET_STORAGE_FAILED(10302, "get storage fail  ( 108, common caused by sload"),
  VM_TRANSFER_BALANCE_FAILED(10303, "transfer balance fail  ( 108,common caused by evm_call->call method"),
  VM_GET_CODE_FAILED(10304, "getcode fail , common caused by extcodecopy/extcodesize instruction or evm_call->call method"),
  VM_GET_BLOCKHASH_FAILED(10305, "get block hash fail, caused by block hash instruction"),
  VM_GET_CODEHASH_FAILED(10306, " get codehash fail, caused by user not exist "),
  VM_GET_GASLIMIT_FAILED(10307, "get gas limit failed, set by genesis.json"),
  VM_DELETE_STORAGE_FAILED(10308, "delete storage failed, caused by client receive delete storage result failed"),
  VM_ACCOUNT_IS_FREEZE(10309, "account is freezed and cannot be called"),
  VM_GET_TX_DATA_FAILED(10310, "vm get transaction data failed"),
  VM_GET_TX_SENDER_FAILED(10311, "vm get transaction sender failed"),
  VM_GET_TX_RECEIVER_FAILED(10312, "vm get transaction receiver failed"),
  VM_GET_TX_TIMESTAMP_FAILED(10313, "vm get transaction timestamp failed"),
  VM_GET_TX_BLOCKINDEX_FAILED(10314, "vm get transaction block index failed"),
  VM_TX_OUT_OF_LIMIT(10315, "vm get tx out of min_query_block"),
  VM_TX_TYPE_NOT_MATCH(10316, "tx type is not TX_NATIVE_DEPOSIT_DATA and TX_RELATED_DEPOSIT_DATA"),
  VM_GET_TX_DEPOSIT_FLAG_FAILED(10317, "vm get transaction deposit flag failed"),
  VM_GET_RECOVER_KEY_FAILED(10318, "vm get recover key failed"),
  VM_GET_AUTH_MAP_FAILED(10319, "vm get auth map failed"),

  /**
   * 10500 stands alone in its hundred; 10400 to 10499 and 10501 to 10599 all resolve to the
   * fallback.
   */
  VM_INTERNAL_ERROR(10500, "vm internal error"),
  // native contract error
  VM_CREATE_FILE_FAILED(10600, "native contract create dynamic lib fail"),
  /**
   * Native contract codes 10600 to 10608 are consecutive; the next group starts at 10620.
   */
  VM_CREATE_SOCKET_FAILED(10601, "native contract create socket fail"),
  VM_BIND_FAILED(10602, "native contract bind socket fail"),
  VM_LISTEN_FAILED(10603, "native contract listen socket fail"),
  VM_ACCEPT_FAILED(10604, "native contract accept socket fail"),
  VM_READ_DATA_FAILED(10605, "native contract read data fail"),
  VM_EXECUTE_CLIENT_FAILED(10606, "native contract execute the child process to run the client"),
  VM_FORK_FAILED(10607, "native contract fork process fail"),
  VM_WRITE_DATA_FAILED(10608, "native write data fail"),

  /**
   * The group is 10620, then 10622 to 10624. 10621 is not declared, so forNumber(10621) returns
   * the fallback.
   */
  VM_NOT_FAILED(10620, "native contract not support"),
  VM_INIT_FAILED(10622, "native contract startup failed"),
  VM_DEPLOY_FAILED(10623, "vm deploy failed, may be caused by native contract deploy the code"),
  VM_RESPONSE_FAILED(10624, "vm response failed, may be caused by native contract response the data to client"),

  /**
   * Precompile codes 10700 to 10703 sit in their own hundred.
   */
  VM_PRECOMPILE_NOT_FAILED(10700, "vm not support native precompile contract, no build with ENABLE_NATIVE_PRECOMPILE_CONTRACT"),
  VM_PRECOMPILE_INIT_FAILED(10701, "vm startup failed, may be caused by native precompile contract startup method"),
  VM_PRECOMPILE_DEPLOY_FAILED(10702, "vm deploy failed, may be caused by native precompile contract deploy the code"),
  VM_PRECOMPILE_RESPONSE_FAILED(10703, "vm response failed, may be caused by native precompile contract response the data to client"),

  // data contract error
  VM_DC_CONTRACT_ID_NOT_EXIST(10750, "data contract id doesn't exist"),
  /**
   * Data contract codes run from 10750 to 10758 and then 10760, leaving 10759 to the fallback.
   */
  VM_DC_DB_ID_NOT_EXIST(10751, "data contract database doesn't exist"),
  VM_DC_PERMISSION_DENY_READ(10752, "no permission for reading data contract"),
  VM_DC_PERMISSION_DENY_WRITE(10753, "no permission for writing data contract"),
  VM_DC_PERMISSION_DENY_DELETE(10754, "no permission for deleting data contract"),
  VM_DC_OUTPUT_UNPACK_FAILED(10755, "unpack data contract output failed"),
  VM_DC_PREVIOUS_SCHEMA_NOT_EXIST(10756, "previous scheam not exit"),
  VM_DC_CURRENT_SCHEMA_NOT_EXIST(10757, "current schema not exist"),
  VM_DC_ACL_ID_NOT_EXIST(10758, "acl id not exist"),
  VM_DC_DATA_NOT_FOUND(10760, "data contract data not found"),


  // property error
  PROPERTY_ARGS_FORMAT(10900, "property args format"),
  /**
   * Property codes 10900 to 10903 are the last band below 20000.
   */
  PROPERTY_PATH_NOT_EXIST(10901, "property path not exist"),
  PROPERTY_HANDLER_NOT_EXIST(10902, "property handler not exist"),
  PROPERTY_NODE_TYPE_NOT_MATCH(10903, "property node type not match"),


  /* sdk error code list */
  SDK_INTERNAL_ERROR(20000, "sdk internal error"),
  /**
   * The sdk codes from 20000 to 20078 are contiguous, one constant per number. Their descs name
   * low-level I/O, process and network conditions.
   */
  SDK_ADDRESS_FAMILY_NOT_SUPPORTED(20001, "sdk address family not supported"),
  SDK_ADDRESS_IN_USE(20002, "sdk address in use"),
  SDK_ADDRESS_NOT_AVAILABLE(20003, "sdk address not available"),
  SDK_ALREADY_CONNECTED(20004, "sdk already connected"),
  SDK_ARGUMENT_LIST_TOO_LONG(20005, "sdk argument list too long"),
  SDK_ARGUMENT_OUT_OF_DOMAIN(20006, "sdk argument out of domain"),
  SDK_BAD_ADDRESS(20007, "sdk bad address"),
  SDK_BAD_FILE_DESCRIPTOR(20008, "sdk bad file descriptor"),
  SDK_BAD_MESSAGE(20009, "sdk bad message"),
  SDK_BROKEN_PIPE(20010, "sdk broken pipe"),
  SDK_CONNECTION_ABORTED(20011, "sdk connection aborted"),
  SDK_CONNECTION_ALREADY_IN_PROGRESS(20012, "sdk connection already in progress"),
  SDK_CONNECTION_REFUSED(20013, "sdk connection refused"),
  SDK_CONNECTION_RESET(20014, "sdk connection reset"),
  SDK_CROSS_DEVICE_LINK(20015, "sdk cross device link"),
  SDK_DESTINATION_ADDRESS_REQUIRED(20016, "sdk destination address required"),
  SDK_DEVICE_OR_RESOURCE_BUSY(20017, "sdk device or resource busy"),
  SDK_DIRECTORY_NOT_EMPTY(20018, "sdk directory not empty"),
  SDK_EXECUTABLE_FORMAT_ERROR(20019, "sdk executable format error"),
  SDK_FILE_EXISTS(20020, "sdk file exists"),
  SDK_FILE_TOO_LARGE(20021, "sdk file too large"),
  SDK_FILENAME_TOO_LONG(20022, "sdk filename too long"),
  SDK_FUNCTION_NOT_SUPPORTED(20023, "sdk function not supported"),
  SDK_HOST_UNREACHABLE(20024, "sdk host unreachable"),
  SDK_IDENTIFIER_REMOVED(20025, "sdk identifier removed"),
  SDK_ILLEGAL_BYTE_SEQUENCE(20026, "sdk illegal byte sequence"),
  SDK_INAPPROPRIATE_IO_CONTROL_OPERATION(20027, "sdk inappropriate io control operation"),
  SDK_INTERRUPTED(20028, "sdk interrupted"),
  SDK_INVALID_ARGUMENT(20029, "sdk invalid argument"),
  SDK_INVALID_SEEK(20030, "sdk invalid seek"),
  SDK_IO_ERROR(20031, "sdk io error"),
  SDK_IS_A_DIRECTORY(20032, "sdk is a directory"),
  SDK_MESSAGE_SIZE(20033, "sdk message size"),
  SDK_NETWORK_DOWN(20034, "sdk network down"),
  SDK_NETWORK_RESET(20035, "sdk network reset"),
  SDK_NETWORK_UNREACHABLE(20036, "sdk network unreachable"),
  SDK_NO_BUFFER_SPACE(20037, "sdk no buffer space"),
  SDK_NO_CHILD_PROCESS(20038, "sdk no child process"),
  SDK_NO_LINK(20039, "sdk no link"),
  SDK_NO_LOCK_AVAILABLE(20040, "sdk no lock available"),
  SDK_NO_MESSAGE_AVAILABLE(20041, "sdk no message available"),
  SDK_NO_MESSAGE(20042, "sdk no message"),
  SDK_NO_PROTOCOL_OPTION(20043, "sdk no protocol option"),
  SDK_NO_SPACE_ON_DEVICE(20044, "sdk no space on device"),
  SDK_NO_STREAM_RESOURCES(20045, "sdk no stream resources"),
  SDK_NO_SUCH_DEVICE_OR_ADDRESS(20046, "sdk no such device or address"),
  SDK_NO_SUCH_DEVICE(20047, "sdk no such device"),
  SDK_NO_SUCH_FILE_OR_DIRECTORY(20048, "sdk no such file or directory"),
  SDK_NO_SUCH_PROCESS(20049, "sdk no such process"),
  SDK_NOT_A_DIRECTORY(20050, "sdk not a directory"),
  SDK_NOT_A_SOCKET(20051, "sdk not a socket"),
  SDK_NOT_A_STREAM(20052, "sdk not a stream"),
  SDK_NOT_CONNECTED(20053, "sdk not connected"),
  SDK_NOT_ENOUGH_MEMORY(20054, "sdk not enough memory"),
  SDK_NOT_SUPPORTED(20055, "sdk not supported"),
  SDK_OPERATION_CANCELED(20056, "sdk operation canceled"),
  SDK_OPERATION_IN_PROGRESS(20057, "sdk operation in progress"),
  SDK_OPERATION_NOT_PERMITTED(20058, "sdk operation not permitted"),
  SDK_OPERATION_NOT_SUPPORTED(20059, "sdk operation not supported"),
  SDK_OPERATION_WOULD_BLOCK(20060, "sdk operation would block"),
  SDK_OWNER_DEAD(20061, "sdk owner dead"),
  SDK_PERMISSION_DENIED(20062, "sdk permission denied"),
  SDK_PROTOCOL_ERROR(20063, "sdk protocol error"),
  SDK_PROTOCOL_NOT_SUPPORTED(20064, "sdk protocol not supported"),
  SDK_READ_ONLY_FILE_SYSTEM(20065, "sdk read only file system"),
  SDK_RESOURCE_DEADLOCK_WOULD_OCCUR(20066, "sdk resource deadlock would occur"),
  SDK_RESOURCE_UNAVAILABLE_TRY_AGAIN(20067, "sdk resource unavailable try again"),
  SDK_RESULT_OUT_OF_RANGE(20068, "sdk result out of range"),
  SDK_STATE_NOT_RECOVERABLE(20069, "sdk state not recoverable"),
  SDK_STREAM_TIMEOUT(20070, "sdk stream timeout"),
  SDK_TEXT_FILE_BUSY(20071, "sdk text file busy"),
  SDK_TIMED_OUT(20072, "sdk timed out"),
  SDK_TOO_MANY_FILES_OPEN_IN_SYSTEM(20073, "sdk too many files open in system"),
  SDK_TOO_MANY_FILES_OPEN(20074, "sdk too many files open"),
  SDK_TOO_MANY_LINKS(20075, "sdk too many links"),
  SDK_TOO_MANY_SYMBOLIC_LINK_LEVELS(20076, "sdk too many symbolic link levels"),
  SDK_VALUE_TOO_LARGE(20077, "sdk value too large"),
  SDK_WRONG_PROTOCOL_TYPE(20078, "sdk wrong protocol type"),

  /* sdk other error code */
  SDK_INVALID_PARAMETER(30000, "sdk parameter is invalid"),
  /**
   * The second sdk band, 30000 to 30018, is contiguous. It covers key, encoding, config, startup
   * and handshake failures.
   */
  SDK_INVALID_PRIVATE_KEY(30001, "sdk invalid private key"),
  SDK_SIGN_TOOL_VERIFY_ERROR(30002, "sdk sign tool verify error"),
  SDK_UNSUPPORT_ENCODING_FAILED(30003,"sdk unsupport encoding error"),
  SDK_GET_FILE_INPUT_STREAM_FAILED(30004,"sdk get file input stream failed"),
  SDK_FIND_THREAD_FAILED(30005,"sdk find thread failed"),
  SDK_BYTES_OPERATE_FAILED(30006,"sdk bytes operate failed"),
  SDK_CONVERT_PUBLIC_KEY_FAILED(30007,"sdk convert public key failed"),
  SDK_MESSAGE_ENCODING_FAILED(30008,"sdk message encoding failed"),
  SDK_READ_CONFIG_FAILED(30009,"sdk read client config failed"),
  SDK_INIT_FAILED(30010,"sdk startup failed"),
  SDK_CONNECT_NETWORK_FAILED(30011,"sdk connect to network failed"),
  SDK_DECODE_ERROR(30012,"sdk decode error"),
  SDK_UNSUPPORT_MESSAGE_TYPE_ERROR(30013,"sdk unsupport message type error"),
  SDK_HAND_SHAKE_ERROR(30014,"did not handshake"),
  SDK_INIT_SSL_CONTEXT_FAILED(30015,"startup ssl context failed"),
  SDK_HAND_SHAKING(30016,"sdk is handshaking"),
  SDK_INVALID_PUBLIC_KEY(30017,"sdk invalid public key"),
  SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE(30018,"message is reached max queue size"),

  /* sdk-tee error code list */
  TEE_CONFIDENTIAL_TX_DECRYPTION_FAILURE(60001, "tee confidential tx decryption failure"),
  /**
   * Tee codes start at 60001, not 60000, so forNumber(60000) returns the fallback; 60001 to 60037
   * are contiguous.
   */
  TEE_NESTED_CONFIDENTIAL_TX(60002, "tee nested confidential tx"),
  TEE_UNEXPECPTED_PLAIN_TX(60003, "tee unexpecpted plain tx"),
  TEE_NATIVE_CONTRACT_NOT_SUPPORTED(60004, "tee native contract not supported"),
  TEE_CONFIDENTIAL_TX_DESERIALIZATION_FAILURE(60005, "tee confidential tx deserialization failure"),
  TEE_CONFIDENTIAL_STATE_DESERIALIZATION_FAILURE(60006, "tee confidential state deserialization failure"),
  TEE_ILLEGAL_ACCESSING_CONFIDENTIAL_STORAGE(60007, "tee illegal accessing confidential storage"),
  TEE_TX_TYPE_NOT_SUPPORTED(60008, "tee tx type not supported"),
  TEE_CONFIDENTIAL_TX_ENCRYPT_LOG_FAILURE(60009, "tee confidential tx encrypt log failure"),
  TEE_ACCESS_CONFIDENTIAL_CODE_DENIED(60010, "tee access confidential code denied"),
  TEE_HASH_TIMESTAMP_NOT_MATCH(60011, "tee hash timestamp not match"),
  TEE_RECEIPT_OVERFLOW(60012, "tee receipt overflow"),
  TEE_INTERNAL_ERROR(60013, "tee internal error"),
  TEE_CODE_ENCRYPTION_FAILURE(60014, "tee code encryption failure"),
  TEE_CODE_DECRYPTION_FAILURE(60015, "tee code decryption failure"),
  TEE_STORAGE_ENCRYPTION_FAILURE(60016, "tee storage encryption failure"),
  TEE_STORAGE_DECRYPTION_FAILURE(60017, "tee storage decryption failure"),
  TEE_STATE_UNMARSHAL_FAILURE(60018, "tee state unmarshal failure"),
  TEE_STATE_MARSHAL_FAILURE(60019, "tee state marshal failure"),
  TEE_PAYLOAD_DECRYPTION_FAILURE(60020, "tee payload decryption failure"),
  TEE_PAYLOAD_ENCRYPTION_FAILURE(60021, "tee payload encryption failure"),
  TEE_EXEC_PLAIN_CONTRACT_NOT_ALLOWED(60022, "tee exec plain contract not allowed"),
  TEE_UPDATE_PLAIN_CONTRACT_NOT_ALLOWED(60023, "tee update plain contract not allowed"),
  TEE_LOCAL_CONFIDENTIAL_QUERY_TYPE_NOT_FOUND(60024, "tee local confidential query type not found"),
  TEE_LOCAL_CONFIDENTIAL_QUERY_HASH_NOT_FOUND(60025, "tee local confidential query hash not found"),
  TEE_LOCAL_CONFIDENTIAL_QUERY_NOT_PERMITTED(60026, "tee local confidential query not permitted"),
  TEE_CONFIDENTIAL_RECEIPT_DECRYPTION_FAILURE(60027, "tee confidential receipt decryption failure"),
  TEE_STATE_OBJECT_INIT_FAILURE(60028, "tee state object init failure"),
  TEE_STATE_GET_CODE_FAILURE(60029, "tee state get code failure"),
  TEE_STATE_DEL_STORAGE_FAILURE(60030, "tee state del storage failure"),
  TEE_STATE_WRONG_VM_TYPE(60031, "tee state wrong vm type"),
  TEE_STATE_SET_CODE_FAILURE(60032, "tee state set code failure"),
  TEE_QUERY_CONFIDENTIAL_TX_NOT_MATCHING_TYPE(60033, "tee query confidential tx not matching type"),
  TEE_QUERY_CONFIDENTIAL_BLOCK_EMPTY(60034, "tee query confidential block empty"),
  TEE_QUERY_CONFIDENTIAL_CALL_VMUTIL_FAILURE(60035, "tee query confidential call vm util failure"),
  TEE_QUERY_CONFIDENTIAL_NO_PERMISSION(60036, "tee query confidential no permission"),
  TEE_QUERY_CONFIDENTIAL_RLP_FAILURE(60037, "tee query confidential rlp failure"),

  /* sdk-crypto error code list */
  CRYPTO_GENERIC_ERROR(70000, "crypto generic error"),
  /**
   * Crypto codes 70000 to 70013 are contiguous.
   */
  CRYPTO_INVALID_PROVIDER(70001, "crypto invalid provider"),
  CRYPTO_INVALID_KEYTYPE(70002, "crypto invalid keytype"),
  CRYPTO_INVALID_ALGOID(70003, "crypto invalid algoid"),
  CRYPTO_INVALID_PUBKEY(70004, "crypto invalid pubkey"),
  CRYPTO_INVALID_PRIVKEY(70005, "crypto invalid privkey"),
  CRYPTO_INVALID_MESSAGE(70006, "crypto invalid message"),
  CRYPTO_INVALID_PLAINTEXT(70007, "crypto invalid plaintext"),
  CRYPTO_INVALID_CIPHERTEXT(70008, "crypto invalid ciphertext"),
  CRYPTO_INVALID_SIGNATURE(70009, "crypto invalid signature"),
  CRYPTO_INVALID_SYMMETRICKEY(70010, "crypto invalid symmetrickey"),
  CRYPTO_INVALID_FILEPATH(70011, "crypto invalid filepath"),
  CRYPTO_INVALID_KEYFILE(70012, "crypto invalid keyfile"),
  CRYPTO_INVALID_X509(70013, "crypto invalid x509"),

  /**
   * The crypto band jumps from 70013 to 70101, so every code in between resolves to the fallback.
   * The last constant declared is 70102, so looking it up walks the whole values() array, as does
   * any unknown code.
   */
  CRYPTO_ALGO_NOT_INIT(70101, "crypto algo not init"),
  CRYPTO_PROVIDER_ERROR(70102, "crypto provider error"),

  /**
   * The lone semicolon ends the constant list, which lets the last constant keep a trailing comma.
   * Fields and methods must follow it.
   */
  ;


  /**
   * Numeric code that forNumber compares and getErrorCode returns. It is set once in the
   * constructor and not reassigned anywhere in this enum.
   */
  private int value;
  /**
   * Human-readable text returned by getDesc, getErrorDesc and toString.
   */
  private String desc;

  /**
   * Enum constructors are implicitly private, so the constants above are the only instances.
   * Nothing here checks that values are unique; a repeated number would make forNumber return
   * whichever constant is declared first.
   */
  ChainErrorCode(int value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  /**
   * Overloads the compiler-generated valueOf(String), which looks up by constant name. This one
   * looks up by numeric code and delegates to forNumber, so an unknown number gives the fallback
   * object. valueOf(String) instead throws IllegalArgumentException for an unknown name.
   */
  public static IErrorCode valueOf(int value) {
    return ChainErrorCode.forNumber(value);
  }


  /**
   * Linear lookup by numeric code. The return type is IErrorCode because an unmatched number
   * yields an object that is not an enum constant. Example: forNumber(104) returns
   * TX_INSUFFICIENT_BALANCE, while forNumber(136) returns the fallback with value 136.
   */
  public static IErrorCode forNumber(int value) {
    // values() returns a fresh copy of the constant array on each call. Every lookup therefore
    // allocates, and its cost grows with the position of the match, up to a full pass for unknown
    // codes.
    for (ChainErrorCode e : ChainErrorCode.values()) {
      if (e.getErrorCode() == value) {
        return e;
      }
    }
    // A new anonymous object is created on every miss, so two lookups of the same unknown code
    // give distinct objects. Compare them by getErrorCode, not with == or equals; equals is not
    // overridden here, so it falls back to Object identity.
    return new IErrorCode() {
      @Override
      public int getErrorCode() {
        // Returns the captured method parameter, which is effectively final, so the unknown number
        // survives in the result.
        return value;
      }


      @Override
      public String getErrorDesc() {
        // Every unmatched code reports this same fixed text, so the description cannot tell one
        // unknown code from another; only getErrorCode can.
        return "My_CHAIN_ERROR_CODE";
      }


      @Override
      public boolean isSuccess() {
        // An unmatched code is never success. Since 0 always matches SUCCESS first, the fallback
        // never carries 0.
        return false;
      }


      @Override
      public String toString() {
        // Same layout as the enum's own toString. For example, forNumber(136) prints
        // ErrorCode{value=136, desc='My_CHAIN_ERROR_CODE'}, so log lines look alike for known and
        // unknown codes.
        final StringBuilder sb = new StringBuilder("ErrorCode{");
        sb.append("value=").append(value);
        sb.append(", desc='").append("My_CHAIN_ERROR_CODE").append('\'');
        sb.append('}');
        return sb.toString();
      }
    };
  }

  public String getDesc() {
    // Returns the raw desc field, whereas getErrorDesc goes through String.valueOf. For the
    // constants declared here both give the same non-null string.
    return desc;
  }

  @Override
  public int getErrorCode() {
    // The number that forNumber matches on; for SUCCESS this is 0.
    return value;
  }


  @Override
  public String getErrorDesc() {
    // String.valueOf(Object) would give the text null for a null desc rather than null itself.
    // Every constant passes a literal, so here the result equals desc.
    return String.valueOf(desc);
  }


  @Override
  public boolean isSuccess() {
    // Identity check against the single SUCCESS instance. Enum constants are singletons, so == is
    // exact and every other constant reports false.
    return this == SUCCESS;
  }

  @Override
  public String toString() {
    // Builds text like ErrorCode{value=104, desc='the sender of tx doesn't have enough money'}.
    // Because this overrides Enum.toString, the constant name does not appear in it; use name() to
    // get TX_INSUFFICIENT_BALANCE.
    final StringBuilder sb = new StringBuilder("ErrorCode{");
    sb.append("value=").append(value);
    sb.append(", desc='").append(desc).append('\'');
    sb.append('}');
    return sb.toString();
  }

}
