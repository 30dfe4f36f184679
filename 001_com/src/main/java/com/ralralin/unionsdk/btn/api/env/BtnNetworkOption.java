/*
 * Builds the list of chain node endpoints from master and optional slave addresses, given as IPs
 * sharing one port, as one ';'-separated "ip:port" string, or as a list of "ip:port" strings. Each
 * overload first rejects a blank or empty master input. It then appends every parsed address to
 * the list from getSocketAddressList and, with its MASTER or SLAVE tag, to btnSocketAddressList,
 * and finally passes the list back through setSocketAddressList. Masters are added before slaves
 * in every overload. btnSocketAddressList is never cleared, so repeated calls add to what is
 * already there.
 */
package com.ralralin.unionsdk.btn.api.env;

import com.ralralin.unionsdk.btn.api.enums.NetSocketAddressTypeEnum;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.exception.ChainException;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BtnNetworkOption extends NetworkOption {
    /**
     * Tagged copy of each address added through this class, in the order added; it is final and
     * never cleared, so entries from every call accumulate.
     */
    private final List<BtnNetSocketAddress> btnSocketAddressList = new ArrayList<>();
    private static final String ALL_SPLIT_SYMBOL = ";";
    private static final String IP_AND_PORT_SPLIT_SYMBOL = ":";

    /**
     * Every IP in masterIps, split on ';', gets masterPort, and every slave IP gets slavePort; for
     * example "hostA;hostB" with one port yields two MASTER entries. Slaves are optional.
     */
    public void setSocketAddressList(String masterIps, Integer masterPort, String slaveIps, Integer slavePort) {
        List<InetSocketAddress> socketAddressList = getSocketAddressList();
        if (StringUtils.isBlank(masterIps)) {
            throw new ChainException(ChainErrorCode.REQUEST_PARAM_VALID_FAILED.getErrorCode(), "masterIps error");
        }

        // A null masterPort is unboxed here and fails with NullPointerException before any entry
        // is added.
        if (masterPort <= 0) {
            throw new ChainException(ChainErrorCode.REQUEST_PARAM_VALID_FAILED.getErrorCode(), "masterPort error");
        }

        String[] masterIpsArr = masterIps.split(ALL_SPLIT_SYMBOL);
        for (String masterIp : masterIpsArr) {
            // The tokens are not trimmed; new InetSocketAddress tries to resolve the host name and
            // throws IllegalArgumentException for a port outside 0 to 65535.
            InetSocketAddress masterSocketAddress = new InetSocketAddress(masterIp, masterPort);
            socketAddressList.add(masterSocketAddress);

            BtnNetSocketAddress btnNetSocketAddress = new BtnNetSocketAddress(NetSocketAddressTypeEnum.MASTER, masterSocketAddress);
            btnSocketAddressList.add(btnNetSocketAddress);
        }

        if (StringUtils.isNotBlank(slaveIps)) {
            // slavePort is only checked when slave IPs are present; a blank slaveIps skips slaves
            // whatever slavePort is.
            if (slavePort == null || slavePort <= 0) {
                throw new ChainException(ChainErrorCode.REQUEST_PARAM_VALID_FAILED.getErrorCode(), "slavePort error");
            }
            String[] slaveIpsArr = slaveIps.split(ALL_SPLIT_SYMBOL);
            for (String slavaIp : slaveIpsArr) {
                InetSocketAddress slaveSocketAddress = new InetSocketAddress(slavaIp, slavePort);
                socketAddressList.add(slaveSocketAddress);

                BtnNetSocketAddress btnNetSocketAddress = new BtnNetSocketAddress(NetSocketAddressTypeEnum.SLAVE, slaveSocketAddress);
                btnSocketAddressList.add(btnNetSocketAddress);
            }
        }

        // Hands the extended list back to the parent so its setter sees the full master-then-slave
        // set.
        setSocketAddressList(socketAddressList);
    }


    /**
     * 设置链上节点连接 ip、端口和对应的节点类型（主节点、从节点）
     *
     * @param masterIpAndPorts 主节点 ip 和端口参数， 支持多个主节点， 格式示例, ip:port;ip1:port1
     * @param slaveIpAndPorts  从节点 ip 和端口参数， 支持多个从节点， 格式示例, ip:port;ip1:port1
     */
    public void setSocketAddressList(String masterIpAndPorts, String slaveIpAndPorts) {
        List<InetSocketAddress> socketAddressList = getSocketAddressList();
        if (StringUtils.isBlank(masterIpAndPorts)) {
            throw new ChainException(ChainErrorCode.REQUEST_PARAM_VALID_FAILED.getErrorCode(), "masterIpAndPorts ip and port not null");
        }

        // Masters are parsed before the optional slaves, so this call's MASTER entries come first
        // in both lists.
        parseAddress(masterIpAndPorts, socketAddressList, NetSocketAddressTypeEnum.MASTER);

        if (StringUtils.isNotBlank(slaveIpAndPorts)) {
            parseAddress(slaveIpAndPorts, socketAddressList, NetSocketAddressTypeEnum.SLAVE);
        }

        setSocketAddressList(socketAddressList);
    }

    /**
     * 设置链上节点连接 ip、端口和对应的节点类型（主节点、从节点）
     *
     * @param btnMasterIpAndPortList 主节点 ip 和端口参数， 支持多个主节点， 每个元素格式为 ip:port
     * @param btnSlaveIpAndPortList  从节点 ip 和端口参数， 支持多个从节点， 每个元素格式为 ip:port
     */
    public void setSocketAddressList(List<String> btnMasterIpAndPortList, List<String> btnSlaveIpAndPortList) {
        List<InetSocketAddress> socketAddressList = getSocketAddressList();
        // A null or empty master list is rejected, while a null or empty slave list just means no
        // slaves.
        if (btnMasterIpAndPortList == null || btnMasterIpAndPortList.isEmpty()) {
            throw new ChainException(ChainErrorCode.REQUEST_PARAM_VALID_FAILED.getErrorCode(), "master ip and port not null");
        }

        // The list is turned into an array so that the array overload of parseAddress does the
        // parsing.
        parseAddress(btnMasterIpAndPortList.toArray(new String[btnMasterIpAndPortList.size()]), socketAddressList, NetSocketAddressTypeEnum.MASTER);

        if (btnSlaveIpAndPortList != null && !btnSlaveIpAndPortList.isEmpty()) {
            parseAddress(btnSlaveIpAndPortList.toArray(new String[btnSlaveIpAndPortList.size()]), socketAddressList, NetSocketAddressTypeEnum.SLAVE);
        }

        setSocketAddressList(socketAddressList);
    }

    /**
     * Splits on ';' and delegates; "hostA:1;hostB:2" gives two tokens. A trailing ';' adds
     * nothing, since String.split drops trailing empty strings, but an empty token in the middle
     * fails the ip:port check.
     */
    private void parseAddress(String ipAndPorts, List<InetSocketAddress> socketAddressList, NetSocketAddressTypeEnum addressTypeEnum) {
        String[] ipAndPortArr = ipAndPorts.split(ALL_SPLIT_SYMBOL);
        parseAddress(ipAndPortArr, socketAddressList, addressTypeEnum);
    }

    private void parseAddress(String[] ipAndPortArr, List<InetSocketAddress> socketAddressList, NetSocketAddressTypeEnum addressTypeEnum) {
        for (String ipAndPort : ipAndPortArr) {
            // Values without a port ("host" or "host:") give one part, and IPv6 literals, which
            // contain colons, give more than two; both are rejected.
            String[] arr = ipAndPort.split(IP_AND_PORT_SPLIT_SYMBOL);
            if (arr == null || arr.length != 2) {
                throw new ChainException(ChainErrorCode.REQUEST_PARAM_VALID_FAILED.getErrorCode(), "The IP and port formats are incorrect");
            }
            // Host and port are trimmed. A non-numeric port makes Integer.valueOf throw
            // NumberFormatException, and any entries parsed before a failing token stay in both
            // lists.
            InetSocketAddress socketAddress = new InetSocketAddress(arr[0].trim(), Integer.valueOf(arr[1].trim()));
            socketAddressList.add(socketAddress);

            BtnNetSocketAddress btnNetSocketAddress = new BtnNetSocketAddress(addressTypeEnum, socketAddress);
            btnSocketAddressList.add(btnNetSocketAddress);
        }
    }

    /**
     * Returns the live internal list, so changes a caller makes to it change this option's state.
     */
    public List<BtnNetSocketAddress> getBtnSocketAddressList() {
        return btnSocketAddressList;
    }
}
