/*
 * Keeps the pool of TCP connections for one client. The pool is built at startup from the
 * configured master and slave addresses, then looked up by callers either in pool order or by
 * endpoint. Startup tries addresses in list order and stops trying further addresses of a type
 * once one of that type connects. After startup the pool holds the first address tried of each
 * type, whether or not it connected, plus the one of each type that did connect. Lookups,
 * heartbeat lookup, removal and later saves all scan the same copy-on-write list.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.api.enums.NetSocketAddressTypeEnum;
import com.ralralin.unionsdk.btn.api.env.BtnNetSocketAddress;
import com.ralralin.unionsdk.btn.api.env.BtnNetworkOption;
import com.ralralin.unionsdk.env.ISslOption;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.network.MessageProcessor;
import com.ralralin.unionsdk.network.connection.ConnectionPoolManager;
import com.ralralin.unionsdk.network.connection.TcpConnection;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 每个客户端能够创建多条连接
 */
public class BtnConnectionPoolManager extends ConnectionPoolManager {

    /**
     * Copy-on-write, so the scans below iterate over a snapshot and are not disturbed when startup
     * removes an entry or another thread saves one. Order is insertion order, which
     * getConnection(boolean) relies on to pick the first fitting connection.
     */
    private final List<TcpConnection> tcpConnectionList = new CopyOnWriteArrayList<>();

    private static final Logger logger = LoggerFactory.getLogger(BtnConnectionPoolManager.class);

    public boolean startup(NetworkOption networkOption,
                           ISslOption iSslOption,
                           MessageProcessor messageProcessor,
                           TimerTaskManager timerTaskManager,
                           String nodeId) {
        // Delegates with a new NodeGroupIsRegisterObserver, which every connection created by that
        // startup run shares.
        return startup(networkOption, iSslOption, messageProcessor, timerTaskManager, nodeId, new NodeGroupIsRegisterObserver());
    }

    public boolean startup(NetworkOption networkOption,
                           ISslOption iSslOption,
                           MessageProcessor messageProcessor,
                           TimerTaskManager timerTaskManager,
                           String nodeId,
                           NodeGroupIsRegisterObserver nodeGroupIsRegisterObserver) {
        // The option must be a BtnNetworkOption; any other NetworkOption makes this cast throw
        // ClassCastException.
        List<BtnNetSocketAddress> btnSocketAddressList = ((BtnNetworkOption) networkOption).getBtnSocketAddressList();

        int sucessCount = 0;
        // The register flags turn true once an address of that type connects. The counts record
        // how many addresses of that type were attempted. The PreEndpoint strings hold the last
        // saved endpoint of each type.
        boolean masterIsRegister = false;
        boolean slaveIsRegister = false;
        int masterCount = 0;
        int slaveCount = 0;
        String masterPreEndpoint = "";
        String slavePreEndpoint = "";
        for (int i = 0; i < btnSocketAddressList.size(); i++) {
            BtnNetSocketAddress btnNetSocketAddress = btnSocketAddressList.get(i);
            boolean masterFlag = btnNetSocketAddress.getNetSocketAddressTypeEnum().getValue() == NetSocketAddressTypeEnum.MASTER.getValue();
            boolean slaveFlag = btnNetSocketAddress.getNetSocketAddressTypeEnum().getValue() == NetSocketAddressTypeEnum.SLAVE.getValue();
            // 单独处理主slave的连接情况
            if (masterIsRegister && masterFlag) {
                logger.info("master ip is success, so continue to next, success endpoint : {}", masterPreEndpoint);
                continue;
            } else if (slaveIsRegister && slaveFlag) {
                logger.info("slave ip is success, so continue to next, success endpoint : {}", slavePreEndpoint);
                continue;
            } else {
                if (masterFlag) {
                    masterCount++;
                }
                if (slaveFlag) {
                    slaveCount++;
                }
                // Each attempt gets its own connection object, tagged with its index in the
                // address list.
                BtnTcpConnection tcpConnection = new BtnTcpConnection(networkOption, iSslOption, messageProcessor, timerTaskManager, nodeId, nodeGroupIsRegisterObserver);
                tcpConnection.setConnectIndex(i);
                // An init failure returns false at once instead of trying the next address; a
                // connect failure below only logs and moves on.
                boolean start = tcpConnection.init();
                InetSocketAddress socketAddress = btnNetSocketAddress.getNetSocketAddress();
                String endpoint = socketAddress.getHostName() + ":" + socketAddress.getPort();
                if (!start) {
                    logger.error("【BtnConnectionPoolManager】endpoint {} tcpConncetion init failed", endpoint);
                    return false;
                }
                tcpConnection.setBtnNetSocketAddress(btnNetSocketAddress);
                boolean connect = tcpConnection.connect();
                if (connect) {
                    logger.info("【BtnConnectionPoolManager】endpoint {} tcpConncetion start sucess", endpoint);
                    sucessCount++;
                    if (masterFlag) {
                        masterIsRegister = true;
                        // 非首个主地址连接成功时，移除排在连接池首位的此前主地址连接
                        if (masterCount > 1) {
                            // Only the head of the list is checked. The list cannot be empty here,
                            // because the first master attempted is always saved. Example: with
                            // masters A then B, A fails and is saved; B connects, so masterCount
                            // is 2. If the head's endpoint equals A, A is removed, and then B is
                            // saved below.
                            final Iterator<TcpConnection> iterator = tcpConnectionList.iterator();
                            BtnTcpConnection btnTcpConnectionInner = (BtnTcpConnection) iterator.next();
                            if (masterPreEndpoint.equals(btnTcpConnectionInner.getEndpoint())) {
                                tcpConnectionList.remove(btnTcpConnectionInner);
                            }
                        }
                    }
                    if (slaveFlag) {
                        slaveIsRegister = true;
                        // 非首个slave地址连接成功时，移除排在连接池首位的此前slave地址连接
                        if (slaveCount > 1) {
                            // Same head check as for masters, so a failed first slave that sits
                            // behind another entry is not compared and stays in the pool.
                            final Iterator<TcpConnection> iterator = tcpConnectionList.iterator();
                            BtnTcpConnection btnTcpConnectionInner = (BtnTcpConnection) iterator.next();
                            if (slavePreEndpoint.equals(btnTcpConnectionInner.getEndpoint())) {
                                tcpConnectionList.remove(btnTcpConnectionInner);
                            }
                        }
                    }
                } else {
                    logger.error("【BtnConnectionPoolManager】endpoint {} tcpConncetion start failed", endpoint);
                }
                // The first address of each type is saved even when its connect failed. A later
                // address reaches this point with masterIsRegister (or slaveIsRegister) true only
                // when it has just connected, so failed later addresses are never saved.
                if (masterFlag && (masterCount == 1 || masterIsRegister)) {
                    masterPreEndpoint = endpoint;
                    saveConnection(endpoint, tcpConnection, null);
                }
                if (slaveFlag && (slaveCount == 1 || slaveIsRegister)) {
                    slavePreEndpoint = endpoint;
                    saveConnection(endpoint, tcpConnection, null);
                }
                // Startup ends as soon as both a master and a slave are connected. Reaching the
                // last address with no success at all shuts down every saved connection and
                // returns false. With at least one success the loop runs out and returns true,
                // even if only one type connected.
                if (masterIsRegister && slaveIsRegister) {
                    return true;
                } else if (i == (btnSocketAddressList.size() - 1) && sucessCount == 0) {
                    shutDown();
                    logger.error("【BtnConnectionPoolManager】all tcpConncetion start failed");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Disconnects and shuts down each pooled connection, but leaves them all in the list.
     */
    public void shutDown() {
        for (TcpConnection tcpConnection : tcpConnectionList) {
            tcpConnection.disConnect();
            tcpConnection.shutDown();
        }
    }

    /**
     * 获取链接池中的连接，顺序输出
     */
    public TcpConnection getConnection(boolean nodeRegister) {
        logger.trace("当前活动的链接数：{}", tcpConnectionList.size());

        // Walks the list in order. With nodeRegister false, the first active connection is
        // returned. With true, only an active connection that is node-registered and of master
        // type qualifies. An empty list, or one where every connection is inactive, gives null.
        // Otherwise, when nothing qualifies, the last connection visited is returned. Example:
        // [active slave, inactive master] with true skips the slave, counts the master as inactive
        // (1 of 2) and returns the master.
        BtnTcpConnection btnTcpConnectionTemp = null;
        int size = tcpConnectionList.size();
        int sizeTemp = 0;
        for (TcpConnection tcpConnection : tcpConnectionList) {
            btnTcpConnectionTemp = (BtnTcpConnection) tcpConnection;
            logger.trace("endpoint:{}, tcp的存活状态：{}", btnTcpConnectionTemp.getEndpoint(), btnTcpConnectionTemp.channelIsActive(null));
            logger.trace("endpoint:{}, tcp的ip：{}:{}", btnTcpConnectionTemp.getEndpoint(), btnTcpConnectionTemp.getBtnNetSocketAddress().getNetSocketAddress().getHostName(), btnTcpConnectionTemp.getBtnNetSocketAddress().getNetSocketAddress().getPort());
            logger.trace("endpoint:{}, tcp的节点注册状态：{}", btnTcpConnectionTemp.getEndpoint(), btnTcpConnectionTemp.isNodeRegisterStatus());
            if (btnTcpConnectionTemp.channelIsActive(null)) {
                if (nodeRegister) {
                    if (btnTcpConnectionTemp.isNodeRegisterStatus() && btnTcpConnectionTemp.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getValue() == NetSocketAddressTypeEnum.MASTER.getValue()) {
                        logger.trace("endpoint:{}, 获取到了master节点", btnTcpConnectionTemp.getEndpoint());
                        return btnTcpConnectionTemp;
                    }
                } else {
                    return btnTcpConnectionTemp;
                }

            } else {
                // Counts inactive connections; null comes back here only when every connection in
                // the snapshot is inactive.
                sizeTemp++;
                if (size == sizeTemp) {
                    return null;
                }
            }
        }
        return btnTcpConnectionTemp;
    }

    /**
     * 获取链接池中的连接，通过地址指定
     */
    public TcpConnection getConnection(String endpoint) {
        // Rejects a blank endpoint and anything that does not split into exactly two parts on ':'.
        // For example, "host:8080" passes while "host" is rejected.
        if (StringUtils.isWhitespace(endpoint) || endpoint.split(":").length != 2) {
            logger.error("【BtnConnectionPoolManager】getConnection () for endpoint: {} but ip:port format error", endpoint);
            return null;
        }
        BtnTcpConnection btnTcpConnection = null;
        for (TcpConnection tcpConnection : tcpConnectionList) {
            btnTcpConnection = (BtnTcpConnection) tcpConnection;

            // Matches on host name plus port taken from the stored socket address, not on
            // getEndpoint(); the first match in list order wins.
            if (endpoint.equals(btnTcpConnection.getBtnNetSocketAddress().getNetSocketAddress().getHostName() + ":" + btnTcpConnection.getBtnNetSocketAddress().getNetSocketAddress().getPort())) {
                return btnTcpConnection;
            }
        }
        return null;
    }

    /**
     * 给心跳服务提供的获取连接方法，通过地址指定，不管连接是否是注册成功的，是否真正连接上，都有可能
     */
    public TcpConnection getConnectionForHeartBeart(String endpoint) {
        // Same format check as getConnection(String), but this one matches on getEndpoint() and
        // ignores channel activity and register status. A bad format and a missing match both fall
        // through to the same error log and a null result.
        if (!StringUtils.isWhitespace(endpoint) && endpoint.split(":").length == 2) {
            BtnTcpConnection btnTcpConnectionInner = null;
            for (TcpConnection tcpConnection : tcpConnectionList) {
                btnTcpConnectionInner = (BtnTcpConnection) tcpConnection;

                if (endpoint.equals(btnTcpConnectionInner.getEndpoint())) {
                    return btnTcpConnectionInner;
                }
            }
        }
        logger.error("【BtnConnectionPoolManager】endpoint:{}, getConnectionForHeartBeart (String endpoint) for endpoint but ip:port format error", endpoint);
        return null;
    }

    public boolean removeConnection(String endpoint) {
        // The lookup goes through getConnection(String), so it matches by host name and port.
        BtnTcpConnection btnTcpConnection = (BtnTcpConnection) getConnection(endpoint);
        if (btnTcpConnection != null) {
            // The connection is disconnected and marked unregistered but stays in the list, so
            // later lookups can still return it.
            btnTcpConnection.disConnect();
            BtnTcpConnection btnTcpConnectionInner = null;
            // This scan only confirms that some pooled entry has the same getEndpoint(). The
            // status change is applied to the connection found by the lookup above.
            for (TcpConnection tcpConnection : tcpConnectionList) {
                btnTcpConnectionInner = (BtnTcpConnection) tcpConnection;

                if (endpoint.equals(btnTcpConnectionInner.getEndpoint())) {
                    logger.warn("【BtnConnectionPoolManager】 ip:port = {}, 已断开连接，修改该连接上节点的状态为false", endpoint);
                    btnTcpConnection.setNodeRegisterStatus(false);
                    break;
                }
            }
            logger.info("【BtnConnectionPoolManager】remove connection ip:port = {}", endpoint);
            return true;
        }

        // Returns true whether or not a connection matched.
        return true;
    }

    /**
     * When a connection is given, it takes its register status from the map's "nodeRegResult"
     * entry, if a map is passed, and is appended without any duplicate check. When the connection
     * is null, the first pooled connection whose getEndpoint() equals endpoint has its status
     * updated; nothing changes if none matches. Always returns true.
     */
    public boolean saveConnection(String endpoint, BtnTcpConnection btnTcpConnection, Map<String, Boolean> nodeAndNodeGroupStatus) {
        logger.info("【BtnConnectionPoolManager】save connection ip:port = {}", endpoint);
        if (btnTcpConnection != null) {
            if (nodeAndNodeGroupStatus != null) {
                btnTcpConnection.setNodeRegisterStatus(nodeAndNodeGroupStatus.get("nodeRegResult"));
            }
            tcpConnectionList.add(btnTcpConnection);
            return true;
        } else {
            BtnTcpConnection btnTcpConnectionInner = null;
            for (TcpConnection tcpConnection : tcpConnectionList) {
                btnTcpConnectionInner = (BtnTcpConnection) tcpConnection;

                if (endpoint.equals(btnTcpConnectionInner.getEndpoint())) {
                    if (nodeAndNodeGroupStatus != null) {
                        btnTcpConnectionInner.setNodeRegisterStatus(nodeAndNodeGroupStatus.get("nodeRegResult"));
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Returns the live pool list, not a copy, so changes made through it affect the pool.
     */
    public List<TcpConnection> getTcpConnectionList() {
        return tcpConnectionList;
    }

}
