/*
 * Reads settings from a Properties object, looking each one up under the construction prefix
 * joined with a dot. Numeric and boolean values are parsed on every call, file settings are opened
 * as new streams, and the protocol name is resolved through Protocol.PROTOCOL_MAP. Each getter
 * returns null when its key is absent. parseAddress is a separate static helper that turns a host
 * and port string into a socket address.
 */
package com.alipay.mychain.gl.biz.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Properties;

public class PropertyConfig implements Config {
    private static final String SPACE = " ";
    private static final String COLON = ":";

    private static final String SSL_KEY = "ssl_key";

    private static final String SSL_CERT = "ssl_cert";

    private static final String SSL_KEY_PASSWORD = "ssl_key_password";

    private static final String TRUST_STORE = "trust_store";
    private static final String TRUST_STORE_PASSWORD = "trust_store_password";

    private static final String PROTOCOL = "protocol";

    public static final String BIZ_THREAD_POOL_SIZE = "biz_thread_pool_size";

    private static final String READ_IDLE_TIME = "read_idle_time";

    private static final String SEND_ONE_WAY_MESSAGE_TIMEOUT = "send_one_way_message_timeout";

    private static final String WAIT_RESPONSE_TIMEOUT = "wait_response_timeout";

    public static final String SOCKET_SEND_BUFFER_SIZE = "socket_send_buffer_size";

    public static final String SOCKET_RECV_BUFFER_SIZE = "socket_recv_buffer_size";

    public static final String TCP_NO_DELAY = "tcp_no_delay";

    public static final String EXPLICIT_FLUSH_AFTER_FLUSHES = "explicit_flush_after_flushes";

    private String prefix;
    protected Properties properties;

    public PropertyConfig(String prefix, Properties properties) {
        this.prefix = prefix;
        this.properties = properties;
    }

    @Override
    public String getSslKey() {
        return properties.getProperty(key(SSL_KEY));
    }

    /**
     * Opens a new stream on each call, which the caller owns and must close. Null means either
     * that the key is absent or that the file could not be opened; the two cases are not told
     * apart.
     */
    @Override
    public InputStream getSslKeyStream() {
        if (getSslKey() == null) {
            return null;
        }

        try {
            return new FileInputStream(getSslKey());
        } catch (FileNotFoundException e) {
        }

        return null;
    }

    @Override
    public String getSslCert() {
        return properties.getProperty(key(SSL_CERT));
    }

    @Override
    public InputStream getSslCertStream() {
        if (getSslCert() == null) {
            return null;
        }

        try {
            return new FileInputStream(getSslCert());
        } catch (FileNotFoundException e) {
        }

        return null;
    }

    @Override
    public String getSslKeyPassword() {
        return properties.getProperty(key(SSL_KEY_PASSWORD));
    }

    @Override
    public String getTrustStore() {
        return properties.getProperty(key(TRUST_STORE));
    }

    @Override
    public InputStream getTrustStoreStream() {
        if (getTrustStore() == null) {
            return null;
        }

        try {
            return new FileInputStream(getTrustStore());
        } catch (FileNotFoundException e) {
        }

        return null;
    }

    @Override
    public String getTrustStorePassword() {
        return properties.getProperty(key(TRUST_STORE_PASSWORD));
    }

    @Override
    public Protocol getProtocol() {
        // Null both when the key is absent and when the name is not in PROTOCOL_MAP, where only
        // "1.0" is registered.
        String protocol = properties.getProperty(key(PROTOCOL));
        if (protocol == null) {
            return null;
        }

        return Protocol.PROTOCOL_MAP.get(protocol);
    }

    @Override
    public Integer getBizThreadPoolSize() {
        return this.getInt(key(BIZ_THREAD_POOL_SIZE));
    }

    @Override
    public Integer geReadIdleTime() {
        return this.getInt(key(READ_IDLE_TIME));
    }

    @Override
    public Long getSendOneWayMessageTimeout() {
        return getLong(key(SEND_ONE_WAY_MESSAGE_TIMEOUT));
    }

    @Override
    public Long getWaitResponseTimeout() {
        return getLong(key(WAIT_RESPONSE_TIMEOUT));
    }

    @Override
    public Integer getSocketSendBufferSize() {
        return getInt(key(SOCKET_SEND_BUFFER_SIZE));
    }

    @Override
    public Integer getSocketRecvBufferSize() {
        return getInt(key(SOCKET_RECV_BUFFER_SIZE));
    }

    @Override
    public Boolean isTcpNoDelay() {
        return getBoolean(key(TCP_NO_DELAY));
    }

    @Override
    public Integer getExplicitFlushAfterFlushes() {
        return getInt(key(EXPLICIT_FLUSH_AFTER_FLUSHES));
    }

    /**
     * With prefix "client" and key ssl_key this gives "client.ssl_key".
     */
    public static String key(String prefix, String key) {
        return prefix + "." + key;
    }

    protected String key(String key) {
        return key(prefix, key);
    }

    /**
     * A value that is present but not a decimal integer, e.g. "8k", throws NumberFormatException
     * to the caller; unlike the stream getters, this failure is not turned into null.
     */
    protected Integer getInt(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }

        return Integer.parseInt(value);
    }

    protected Long getLong(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }

        return Long.parseLong(value);
    }

    /**
     * Any present value other than "true", in any letter case, parses as false rather than
     * failing.
     */
    protected Boolean getBoolean(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }

        return Boolean.parseBoolean(value);
    }

    public static SocketAddress parseAddress(String value) {
        if (value == null) {
            return null;
        }
        String[] value1 = null;
        if (value.contains(SPACE)) {
            value1 = value.split(SPACE);
        } else if (value.contains(COLON)) {
            value1 = value.split(COLON);
        }
        if (value1 == null || value1.length < 2) {
            return null;
        }

        String ipS = value1[0];
        String portS = value1[1];

        try {
            int port = Integer.parseInt(portS);
            return new InetSocketAddress(ipS, port);
        } catch (Exception e) {

        }

        return null;
    }
}
