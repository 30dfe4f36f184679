/*
 * Keeps one network connection per endpoint key, either "ip:port" or a BTN node id, plus two
 * load-balancing subsets: one for receipt queries and one for all other messages. It also tracks a
 * single optimal endpoint. startUp builds the pool: a single shared connection when neither load
 * balancing nor optimal-link is enabled, otherwise one connection per endpoint. Health reports
 * passed to updateNodeStatus land in hostStatusMap. From those reports, chooseAvailableNetworkLink
 * rebuilds the two subsets and chooseBestNetworkLink moves the optimal endpoint and notifies the
 * registered callback. Senders get a connection from getConnNetworkConnection, which hashes a seed
 * into the matching subset; both choose methods lock on the instance.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.codec.ICodec;
import com.ralralin.unionsdk.env.LoadBalanceModeType;
import com.alipay.mychain.sdk.common.LoadBalanceMsgType;
import com.alipay.mychain.sdk.domain.status.ContractNodeStatusEnum;
import com.alipay.mychain.sdk.domain.status.HostStatus;
import com.alipay.mychain.sdk.domain.status.NodeRoleEnum;
import com.alipay.mychain.sdk.utils.NetUtils;
import com.ralralin.unionsdk.btn.api.env.ChainConfig;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * @Description: 网络连接池管理器,管理底层的连接池操作，维护负载均衡和最优链接的节点信息
 */

public class ConnectionPoolManager {

    /**
     * Assigned only in startUp, so methods that log, such as addNetworkConnection and both choose
     * methods, need startUp to have run first.
     */
    private ILogger                             logger;

    /**
     * Supplies the address list, connect timeout, load-balance mode and staleness window, and the
     * block-height range that the choose methods read on every call.
     */
    private NetworkOption                       networkOption;

    /**
     * 用于管理连接池的网络层的交互操作
     */
    private final Map<String, NetworkConnection> connections     = new ConcurrentHashMap<>();

    /**
     * 交易发送通道的连接池
     */
    private final Map<String, NetworkConnection> txLoadConnections     = new ConcurrentHashMap<>();

    /**
     * 回执发送通道的连接池
     */
    private final Map<String, NetworkConnection> receiptLoadConnections     = new ConcurrentHashMap<>();

    /**
     * Key into connections, in the same format as the pool keys. startUp sets it to the first
     * configured endpoint, and only chooseBestNetworkLink changes it afterwards.
     */
    private String                              optimalLinkEndpoint = "";

    /**
     * Height recorded at the last switch of the optimal link. It starts at zero, so the first gap
     * check uses the best node's full height: with a range of 10 and a best node at height 100,
     * 100 - 0 > 10 and the link switches.
     */
    private BigInteger                          optimalLinkBlockNum = BigInteger.ZERO;

    /**
     * 上次请求的健康检查信息
     */
    private final Map<String, HostStatus>       hostStatusMap       = new ConcurrentHashMap<>();

    /**
     * Set true by the constructor, so isRunning reports true even before startUp. It is cleared by
     * a failed single connect and by shutDown.
     */
    private final AtomicBoolean                 running             = new AtomicBoolean(false);

    /**
     * May stay null. When set, it gets onConnect with a node id string in BTN mode, or with an
     * InetSocketAddress otherwise, each time the optimal endpoint is moved.
     */
    private IConnectionCallback                 optimalConnectionCallback;

    /**
     * BTN client env
     */
    private ClientEnv clientEnv;

    public ConnectionPoolManager() {
        // startUp and shutDown overwrite this flag, so its value here only matters for callers
        // that check it before startUp.
        this.running.set(true);
    }

    /**
     * 建立连接池，建立连接进行节点间的通信
     *
     * @param networkOption
     * @param sslOption
     * @param codec
     * @param msgProccessor 用于接收到网络消息进行后续的消息处理
     * @param logger
     * @return
     */
    public boolean startUp(NetworkOption networkOption, ISslOption sslOption, ICodec codec, MessageProcessor msgProccessor, ILogger logger) {
      // A null ClientEnv selects the plain socket path, so the socket address list must be
      // non-empty.
      return startUp(networkOption, sslOption, codec, msgProccessor, logger, null);
    }

  /**
   * Returns false if any connection fails to connect before its deadline. In BTN mode the
   * endpoints come from the chain config's node id list instead of the socket list.
   */
  public boolean startUp(NetworkOption networkOption, ISslOption sslOption, ICodec codec, MessageProcessor msgProccessor, ILogger logger, ClientEnv clientEnv) {
        // With BTN in use an empty socket list is accepted, because the endpoints are taken from
        // the chain config.
        if ((clientEnv == null || !clientEnv.isUseBtn()) && (networkOption.getSocketAddressList() == null
            || networkOption.getSocketAddressList().isEmpty())) {
            logger.error("【ConnectionPoolManager】socketAddressList is null");
            return false;
        }
        this.clientEnv = clientEnv;
        this.logger = logger;
        this.networkOption = networkOption;
        ChainConfig chainConfig = null;
        if (clientEnv != null && clientEnv.isUseBtn()) {
            chainConfig = clientEnv.getBtnClient().getChainConfig();
        }
        // 设置当前最优的链接为第一个endpoint
      if (clientEnv != null && clientEnv.isUseBtn()) {
          // get(0) on an empty node id list throws IndexOutOfBoundsException, so the chain config
          // must name at least one node.
          optimalLinkEndpoint = (String) chainConfig.getTotalChainNodeIdList().get(0);
      } else {
          InetSocketAddress inetSocketAddress = (InetSocketAddress) networkOption.getSocketAddressList().get(0);
          // Builds the "ip:port" key used throughout the pool; chooseBestNetworkLink later splits
          // this key on ":" to rebuild the address.
          optimalLinkEndpoint = NetUtils.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort();
      }
        // 未开启负载均衡的情况下使用单一连接
        if (!networkOption.getLoadBalanceOption().isEnable()
            && !networkOption.getOptimalNetworkLinkOption().getEnable()) {
          // Single-connection mode registers one connection object under every endpoint key, so a
          // lookup by any endpoint returns the same connection.
          if (clientEnv != null && clientEnv.isUseBtn()) {
            NetworkConnection networkConnection = new NetworkConnection(networkOption, codec, msgProccessor, logger, clientEnv);
            networkConnection.start();
            // The deadline is absolute: with a 3000 ms timeout at time 1,000,000 the connect must
            // finish by 1,003,000.
            long connectionEndTime = System.currentTimeMillis() + networkOption.getConnectTimeoutMs();
            boolean result = networkConnection.connectWithBtn(connectionEndTime);
            // Nothing has been added to connections yet, so stopping this one connection and
            // clearing running is enough to undo the attempt.
            if (!result) {
              networkConnection.stopWithBtn();
              this.running.set(false);
              return false;
            }
            this.running.set(true);
            for (int i = 0; i < chainConfig.getTotalChainNodeIdList().size(); i++) {
              String endpoint = (String) chainConfig.getTotalChainNodeIdList().get(i);
              this.addNetworkConnection(endpoint, networkConnection);
            }
          } else {
            NetworkConnection networkConnection = new NetworkConnection(networkOption, sslOption,
                codec, msgProccessor, logger);
            networkConnection.start();
            long connectionEndTime = System.currentTimeMillis() + networkOption.getConnectTimeoutMs();
            boolean result = networkConnection.connect(connectionEndTime);
            if (!result) {
              networkConnection.stop();
              this.running.set(false);
              return false;
            }
            this.running.set(true);
            for (int i = 0; i < networkOption.getSocketAddressList().size(); i++) {
              String endpoint = NetUtils.getIpAddress((InetSocketAddress) networkOption.getSocketAddressList().get(i)) + ":"
                  + ((InetSocketAddress) networkOption.getSocketAddressList().get(i)).getPort();
              this.addNetworkConnection(endpoint, networkConnection);
            }
          }
        } else {
            // 开启负载均衡后，创建多个网络连接
          if (clientEnv != null && clientEnv.isUseBtn()) {
            // Creates one connection per node. setConnectIndex(i) ties each connection to the i-th
            // node id, and that node id becomes its key.
            for (int i = 0;i < chainConfig.getTotalChainNodeIdList().size();i++) {
              NetworkConnection networkConnection = new NetworkConnection(networkOption, codec,msgProccessor, logger, clientEnv);
              networkConnection.setConnectIndex(i);
              networkConnection.startWithBtn();
              long connectionEndTime = System.currentTimeMillis() + networkOption.getConnectTimeoutMs();
              boolean result = networkConnection.connectWithBtn(connectionEndTime);
              // A single failure aborts the whole pool. The failing connection is not in
              // connections yet, so it is stopped on its own, and shutDown stops the ones already
              // added.
              if (!result) {
                String endpoint = (String) chainConfig.getTotalChainNodeIdList().get(i);
                logger.warn("[connectionpoolmanagerconnectoneendpointfailed] connectionpoolmanager connect endpoint:{} failed,so close the whole pool manager", endpoint);
                networkConnection.stopWithBtn();
                this.shutDown();
                return false;
              }
              String endpoint = (String) chainConfig.getTotalChainNodeIdList().get(i);
              this.addNetworkConnection(endpoint, networkConnection);
            }
          } else {
            // Plain path of the per-endpoint mode: one connection per socket address, keyed
            // "ip:port", with the same all-or-nothing failure rule as the BTN loop.
            for (int i = 0; i < networkOption.getSocketAddressList().size(); i++) {
              NetworkConnection networkConnection = new NetworkConnection(networkOption, sslOption,codec, msgProccessor, logger);
              networkConnection.setConnectIndex(i);
              networkConnection.start();
              long connectionEndTime = System.currentTimeMillis() + networkOption.getConnectTimeoutMs();
              boolean result = networkConnection.connect(connectionEndTime);
              if (!result) {
                String endpoint = NetUtils.getIpAddress((InetSocketAddress) networkOption.getSocketAddressList().get(i)) + ":" + ((InetSocketAddress) networkOption.getSocketAddressList().get(i)).getPort();
                logger.warn("[connectionpoolmanagerconnectoneendpointfailed] connectionpoolmanager connect endpoint:{} failed,so close the whole pool manager", endpoint);
                networkConnection.stop();
                this.shutDown();
                return false;
              }
              String endpoint = NetUtils.getIpAddress((InetSocketAddress) networkOption.getSocketAddressList().get(i)) + ":" + ((InetSocketAddress) networkOption.getSocketAddressList().get(i)).getPort();
              this.addNetworkConnection(endpoint, networkConnection);
            }
          }
            // Reached only after every endpoint connected.
            this.running.set(true);
            // 开启负载均衡后，map默认都add进去，防止定时任务刷新之前负载均衡map为空导致没有可用节点
            if (networkOption.getLoadBalanceOption().isEnable()) {
                txLoadConnections.putAll(connections);
                receiptLoadConnections.putAll(connections);
            }
        }
        return true;
    }

    /**
     * 健康检查以后对连接池内的节点的同步状态信息进行维护刷新
     */
    public void chooseAvailableNetworkLink() {
        // Shares the instance lock with chooseBestNetworkLink, so the subset rebuild and the
        // optimal-link choice never interleave.
        synchronized (this) {
            // 这段逻辑内不能对connections做remove操作，否则会导致后面的发送、接收没有可用节点
            if (logger.isDebugEnabled()) {
                logger.debug("start to choose available network link");
            }
            // Iterating a ConcurrentHashMap tolerates endpoints being added by
            // addNetworkConnection during the loop.
            Iterator<Map.Entry<String, NetworkConnection>> iterator = connections
                .entrySet()
                .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, NetworkConnection> networkConnectionEntry = iterator.next();
                HostStatus hostStatus = hostStatusMap.get(networkConnectionEntry.getKey());
                //状态或者同步时间异常
                if ( hostStatus == null || !ContractNodeStatusEnum.NODE_STATE_NORMAL.equals(hostStatus.getNodeInfo().getContractNodeStatusEnum()) ||
                 hostStatus.getTimestamp() <  System.currentTimeMillis() - networkOption.getLoadBalanceOption().getLastestElipseTimeMs() ||
                        networkConnectionEntry.getValue().getStatus() == ChannelStatus.DISCONNECTED) {
                    // A node leaves both subsets if it has no report, its state is not normal, its
                    // report is older than the staleness window, or its channel is DISCONNECTED.
                    // For example, with a 5000 ms window at time 20,000, a report stamped 14,000
                    // is below 15,000 and is dropped.
                    txLoadConnections.remove(networkConnectionEntry.getKey());
                    receiptLoadConnections.remove(networkConnectionEntry.getKey());
                    continue;
                }
                // 状态正常且同步及时的节点按负载均衡模式加入对应的负载均衡map
                if(ContractNodeStatusEnum.NODE_STATE_NORMAL.equals(hostStatus.getNodeInfo().getContractNodeStatusEnum()) &&
                        hostStatus.getTimestamp() >=  System.currentTimeMillis() - networkOption.getLoadBalanceOption().getLastestElipseTimeMs() ) {
                    // Every healthy, fresh node serves transactions whatever its role; only
                    // membership in the receipt subset depends on the mode.
                    txLoadConnections.put(networkConnectionEntry.getKey(), networkConnectionEntry.getValue());
                    // In consensus-single mode, receipt queries go only to consensus nodes. If the
                    // mode matches none of the three checks below, a node's receipt entry is left
                    // as it was, for example as copied in by startUp.
                    if(LoadBalanceModeType.CONSENSUS_SINGLE_MODE.equals(networkOption.getLoadBalanceOption().getLoadBalanceModeType())){
                        if(NodeRoleEnum.NODE_ROLE_CONSENSUS.equals(hostStatus.getNodeInfo().getNodeRoleEnum())){
                            receiptLoadConnections.put(networkConnectionEntry.getKey(), networkConnectionEntry.getValue());
                        } else{
                            receiptLoadConnections.remove(networkConnectionEntry.getKey());
                        }
                    }
                    // In non-consensus-single mode, receipt queries go only to non-consensus
                    // nodes.
                    if(LoadBalanceModeType.NONCONSENSUS_SINGLE_MODE.equals(networkOption.getLoadBalanceOption().getLoadBalanceModeType())){
                        if(NodeRoleEnum.NODE_ROLE_NONCONSENSUS.equals(hostStatus.getNodeInfo().getNodeRoleEnum())){
                            receiptLoadConnections.put(networkConnectionEntry.getKey(), networkConnectionEntry.getValue());
                        }else{
                            receiptLoadConnections.remove(networkConnectionEntry.getKey());
                        }
                    }
                    // In mixed mode, any node whose role is known serves receipts.
                    if(LoadBalanceModeType.MIXED_MODE.equals(networkOption.getLoadBalanceOption().getLoadBalanceModeType())){
                        if(!NodeRoleEnum.NODE_ROLE_UNKNOWN.equals(hostStatus.getNodeInfo().getNodeRoleEnum())){
                            receiptLoadConnections.put(networkConnectionEntry.getKey(), networkConnectionEntry.getValue());
                        }else{
                            receiptLoadConnections.remove(networkConnectionEntry.getKey());
                        }
                    }
                }
            }
        }
    }

    /**
     * 健康检查获取存活节点信息之后，选出最优节点，这个节点是向后续常态交互的关键
     */
    public void chooseBestNetworkLink() {
        synchronized (this) {
            if (logger.isDebugEnabled()) {
                logger.debug("start to choose best network link");
            }
            // An empty endpoint and a zero height mean no candidate was found.
            String endpoint = "";
            BigInteger maxBlockNum = BigInteger.ZERO;

            Iterator<Map.Entry<String, HostStatus>> iterator = hostStatusMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HostStatus> hostStatusEntry = iterator.next();
                // Only consensus nodes in the normal state are candidates; every other report is
                // skipped.
                if (!NodeRoleEnum.NODE_ROLE_CONSENSUS
                    .equals(hostStatusEntry.getValue().getNodeInfo().getNodeRoleEnum())
                    || !ContractNodeStatusEnum.NODE_STATE_NORMAL.equals(hostStatusEntry
                        .getValue().getNodeInfo().getContractNodeStatusEnum())) {
                    continue;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("[connectionpoolmanager] choose best network link,endpoint:{},blockNum:{}", hostStatusEntry.getKey(),hostStatusEntry.getValue().getLatestBlockNumber());
                }
                // Because the test is >=, a node at height 0 still qualifies, and on a tie the
                // entry met later in hash-map iteration order wins. For example, with A and B both
                // at 100, whichever comes last becomes endpoint.
                if (hostStatusEntry.getValue().getLatestBlockNumber().compareTo(maxBlockNum) >= 0) {
                    maxBlockNum = hostStatusEntry.getValue().getLatestBlockNumber();
                    endpoint = hostStatusEntry.getKey();
                }
            }
            // 将当前的高度与之前同步的高度相比较，超过配置的高度区间就需要去换链
            if (!endpoint.equalsIgnoreCase(optimalLinkEndpoint) && maxBlockNum.subtract(optimalLinkBlockNum).intValue() > networkOption.getOptimalNetworkLinkOption().getBlockNumIntervalRange()) {
                // The switch needs a different endpoint (compared ignoring case) whose height
                // exceeds the height recorded at the last switch by more than the configured
                // range. With a range of 5 and 100 recorded, a best node at 106 switches (6 > 5),
                // but one at 105 does not.
                optimalLinkEndpoint = endpoint;
                optimalLinkBlockNum = maxBlockNum;
                if(null != optimalConnectionCallback){
                    if(this.clientEnv != null && this.clientEnv.isUseBtn()){
                        this.optimalConnectionCallback.onConnect(endpoint);
                    }else {
                        // Relies on the "ip:port" key built in startUp: part 0 is the host and
                        // part 1 is the port.
                        String[] connections = endpoint.split(":");
                        InetSocketAddress address = new InetSocketAddress(connections[0], Integer.valueOf(connections[1]));
                        this.optimalConnectionCallback.onConnect(address);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.warn("[connectionpoolmanager] change best network link,optimal link endpoint:{},blockNum:{}", optimalLinkEndpoint,optimalLinkBlockNum);
                }
            }
            // 如果最优链接的节点断连了，去换链
            // Only to a node that reported: with none, endpoint is "" and the link stays as it is.
            NetworkConnection optimalConnection = getOptimalNetworkConnection();
            // This rule is independent of the height gap. If the current optimal connection is
            // missing from the pool or disconnected, the link moves to the best candidate, even
            // when that is the same endpoint, and the callback fires again.
            if (!endpoint.isEmpty() && (optimalConnection == null || optimalConnection.getStatus() == ChannelStatus.DISCONNECTED)) {
                optimalLinkEndpoint = endpoint;
                optimalLinkBlockNum = maxBlockNum;
                if(null != optimalConnectionCallback){
                    if(this.clientEnv != null && this.clientEnv.isUseBtn()){
                        this.optimalConnectionCallback.onConnect(endpoint);
                    }else {
                        String[] connections = endpoint.split(":");
                        InetSocketAddress address = new InetSocketAddress(connections[0], Integer.valueOf(connections[1]));
                        this.optimalConnectionCallback.onConnect(address);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.warn("[connectionpoolmanager] change best network link,optimal link endpoint:{},blockNum:{}", optimalLinkEndpoint,optimalLinkBlockNum);
                }
            }
        }
    }

    /**
     * Keeps only the latest report per endpoint. Both choose methods read these reports, and the
     * timestamp inside each report drives the staleness check.
     */
    public void updateNodeStatus(String endpoint, HostStatus hostStatus) {
        logger.debug("[connectionpoolmanager] update nodestatus,endpoint:{},hoststatus:{}", endpoint, hostStatus == null ? "Unknow" : hostStatus.toString());
        // null (no answer) drops the last report, so the node is not chosen until it reports again
        if (null == hostStatus) {
            hostStatusMap.remove(endpoint);
            return;
        }
        hostStatusMap.put(endpoint, hostStatus);
    }

    /**
     * put replaces any connection already stored under the same key without stopping it.
     */
    public void addNetworkConnection(String endpoint, NetworkConnection networkConnection) {
        if (logger.isDebugEnabled()) {
            logger.debug("add network connection,endpoint:{}", endpoint);
        }
        this.connections.put(endpoint, networkConnection);
    }

    /**
     * Returns null when the optimal key is not in the pool.
     */
    public NetworkConnection getOptimalNetworkConnection() {
        return connections.get(optimalLinkEndpoint);
    }

    /**
     * Returns the same value as getOptimalLinkEndpoint.
     */
    public String getOptimalEndpoint() {
        return optimalLinkEndpoint;
    }

    public NetworkConnection getNetworkConnection(String endpoint) {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException on a
        // null key.
        return (endpoint == null) ? null : connections.get(endpoint);
    }

    public boolean isRunning() {
        return this.running.get();
    }

    /**
     * Removes the endpoint only from the two subsets. The connection stays in connections, so the
     * next chooseAvailableNetworkLink can put it back.
     */
    public void removeConnecitonFromLoadbalancePool(String endpoint){
        this.txLoadConnections.remove(endpoint);
        this.receiptLoadConnections.remove(endpoint);
    }

    /**
     *
     * @param connectMap 当前定义的入参是交易发送和交易回执查询分别使用不同的连接池
     * @param seed
     * @return java.lang.String
     */
    public String loadBalance(Map<String, NetworkConnection> connectMap, byte[] seed) {
        // The index is the sum of the absolute values of at most the first 8 seed bytes, at most 8
        // * 128 = 1024. For example, seed {3, -5, 10} gives 18; with 4 entries, 18 % 4 = 2 selects
        // the third entry in iteration order. A null or empty seed selects the first entry.
        int index = 0;
        if (seed != null) {
            for (int i = 0; i < seed.length && i < 8; i++) {
                index += Math.abs(seed[i]);
            }
        }
        // 一轮负载均衡
        int szie = connectMap.size();
        if (szie == 0) {
            return null;
        }
        index = index % szie;
        int start = 0;
        Iterator<Map.Entry<String, NetworkConnection>> iter = connectMap.entrySet().iterator();
        // Skips index entries so that the next call to next() returns the chosen one. Hash-map
        // iteration order, not insertion order, decides which endpoint that is.
        while (iter.hasNext() && start != index) {
            start++;
            iter.next();
        }
        // 节点可用性判断
        if (iter.hasNext()) {
            return iter.next().getKey();
        }
        return connectMap.entrySet().iterator().next().getKey();
    }

    /**
     *
     * @param seed
     * @return com.alipay.mychain.sdk.network.NetworkConnection 回执查询使用回执连接池，其余使用交易连接池
     */
    public NetworkConnection getConnNetworkConnection(LoadBalanceMsgType loadBalanceMsgType,byte[] seed) {
        // Receipt queries draw from the receipt subset; every other message type draws from the
        // transaction subset.
        if(loadBalanceMsgType.equals(LoadBalanceMsgType.QUERY_RECEIPT)){
            String endpoint = loadBalance(receiptLoadConnections, seed);
            // The key is looked up again, so the result is null if the entry was removed between
            // the pick and this get.
            return (endpoint == null) ? null : receiptLoadConnections.get(endpoint);
        }else {
            String endpoint = loadBalance(txLoadConnections, seed);
            return (endpoint == null) ? null : txLoadConnections.get(endpoint);
        }
    }

    /**
     * Makes the same choice as getConnNetworkConnection but returns only the endpoint key.
     */
    public String getConnEndpoint(LoadBalanceMsgType loadBalanceMsgType,byte[] seed) {
        if(loadBalanceMsgType.equals(LoadBalanceMsgType.QUERY_RECEIPT)){
            return loadBalance(receiptLoadConnections, seed);
        }else {
            return loadBalance(txLoadConnections, seed);
        }
    }

    public String getOptimalLinkEndpoint() {
        return optimalLinkEndpoint;
    }

    // 换链机制需要在这里去注册
    public void registerEventHandler(IConnectionCallback connectionCallback) {
        // Holds a single callback; a later registration replaces the earlier one.
        this.optimalConnectionCallback = connectionCallback;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the pool itself.
     */
    public Map<String, NetworkConnection> getConnections() {
        return connections;
    }

    /**
     * Calls stop on every entry, so in single-connection mode the one shared connection is stopped
     * once per endpoint key. Entries in connections and hostStatusMap are kept; only the two
     * subsets are cleared. The method always returns true.
     */
    public boolean shutDown() {
        this.running.set(false);
        Iterator<Map.Entry<String, NetworkConnection>> iterator = connections.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NetworkConnection> entry = iterator.next();
            entry.getValue().stop();
        }
        this.txLoadConnections.clear();
        this.receiptLoadConnections.clear();
        return true;
    }
}
