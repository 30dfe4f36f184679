/*
 * Reads client connection settings from a Properties object. Each setting is looked up under a key
 * that the inherited key method builds from the prefix, which is "biz.sdk" unless another one is
 * passed in. Address strings are turned into SocketAddress values by the inherited parseAddress.
 */
package com.alipay.mychain.gl.biz.sdk;

import com.alipay.mychain.gl.biz.common.PropertyConfig;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ClientPropertyConfig extends PropertyConfig implements ClientConfig {

    public static final String PREFIX = "biz.sdk";
    public static final String PRIMARY = "primary";
    public static final String BACKUPS = "backups";

    private static final String PRIMARY_AUTO_RECONNECT_INTERVAL = "primary_auto_reconnect_interval";

    public ClientPropertyConfig(Properties properties) {
        super(PREFIX, properties);
    }

    public ClientPropertyConfig(String prefix, Properties properties) {
        super(prefix, properties);
    }

    /**
     * hostname:port格式，如 203.0.113.1:1000
     */
    @Override
    public SocketAddress getPrimary() {
        String value = properties.getProperty(key(PRIMARY));
        return parseAddress(value);
    }

    /**
     * hostname1:port1;hostname2:port2格式，如 203.0.113.1:1000;203.0.113.2:1000
     */
    @Override
    public List<SocketAddress> getBackups() {
        String value = properties.getProperty(key(BACKUPS));
        // Returns null when the backups key is absent, but an empty list when the key is present
        // and no entry yields an address.
        if (value == null) {
            return null;
        }
        // Entries are split on semicolons, and any entry for which parseAddress returns null is
        // skipped rather than added.
        String[] value1 = value.split(";");
        List<SocketAddress> socketAddresses = new ArrayList<>();
        for (String s : value1) {
            SocketAddress socketAddress = parseAddress(s);
            if (socketAddress != null) {
                socketAddresses.add(socketAddress);
            }
        }
        return socketAddresses;
    }

    @Override
    public Integer getPrimaryAutoReconnectInterval() {
        // Parsing and conversion of the value are left to the inherited getInt.
        return getInt(key(PRIMARY_AUTO_RECONNECT_INTERVAL));
    }
}
