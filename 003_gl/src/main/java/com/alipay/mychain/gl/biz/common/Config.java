package com.alipay.mychain.gl.biz.common;

import java.io.InputStream;

/**
 * The {@code Config} is an abstract configuration used for configuring a transport.
 * <p/>
 * This configuration is an abstract, I.e, it should not aimed to a specific implementation. One can
 * build different kind of {@code Transport} by different configurations.
 */
public interface Config {

	/**
	 * the SSL key file name
	 */
	String getSslKey();

	/**
	 * the SSL key input stream; this, not getSslKey, is what AbstractTransport reads
	 */
	public InputStream getSslKeyStream();

	/**
	 * the SSL certificate chain file name
	 */
	String getSslCert();

	/**
	 * the SSL certificate chain input stream
	 */
	public InputStream getSslCertStream();

	/**
	 * password for the SSL key stream
	 */
	public String getSslKeyPassword();

	/**
	 * the SSL certificate trust store file name
	 */
	String getTrustStore();
	/**
	 * the SSL certificate trust store input stream
	 */
	public InputStream getTrustStoreStream();

	/**
	 * trust store password; when null the store is loaded without an integrity check
	 */
	public String getTrustStorePassword();

	

	/**
	 * returns the protocol version.
	 * eg: Protocol.PROTOCOL_1_0
	 */
	Protocol getProtocol();
	
	/**
	 * returns the size of the biz thread pool
	 */
	Integer getBizThreadPoolSize();
	
	/**
	 * when no message is read from the remote terminal within the read idle time (60s by default),
	 * a ping is sent; if no pong is received within the next idle period,
	 * the connection is closed
	 * 
	 * @return seconds
	 */
	Integer geReadIdleTime();

	/**
	 * timeout for sending a one-way message synchronously
	 * 
	 * @return milliseconds
	 */
	Long getSendOneWayMessageTimeout();
	
	/**
	 * timeout for waiting for the response of a two-way message
	 * 
	 * @return milliseconds
	 */
	Long getWaitResponseTimeout();
	
	/**
	 * SoSndbuf(number of bytes available for write to operating system)
	 */
	Integer getSocketSendBufferSize();

	/**
	 * SoRcvbuf.
	 */
	Integer getSocketRecvBufferSize();
	
	/**
	 * noDelay
	 */
	Boolean isTcpNoDelay();
	
	/**
	 * If there's small amount of writes, can wait to decide whether to write.
	 */
	Integer getExplicitFlushAfterFlushes();
}
