/*
 * Holds the send logic shared by transports. A subclass implements send, which returns a
 * RequestContext holding a write future and, for two-way messages, a response promise. The one-way
 * methods return or wait on the write future. The two-way methods return or wait on the response
 * promise, with an optional timeout. config lays Config values over the built-in defaults and
 * builds a TrustManagerFactory when a trust store stream is given.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.TwoWayMessageBody;

import io.netty.channel.ChannelFuture;
import io.netty.handler.ssl.SslContext;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.Promise;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTransport implements Transport {
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractTransport.class);

	private static final Protocol PROTOCOL = Protocol.PROTOCOL_1_0;
	/**
	 * Twice the processor count, e.g. 16 on an 8-processor machine.
	 */
	private static final int BIZ_THREAD_POOL_SIZE = Runtime.getRuntime()
			.availableProcessors() * 2;
	private static final int READ_IDLE_TIME = 60;
	/**
	 * Both timeouts are in milliseconds, as Config documents them: 15 s for one-way sends and 30 s
	 * for responses.
	 */
	private static final long SEND_ONE_WAY_MESSAGE_TIMEOUT = 15000;
	private static final long WAIT_RESPONSE_TIMEOUT = 30000;

	protected Protocol protocol = PROTOCOL;
	protected int bizThreadPoolSize = BIZ_THREAD_POOL_SIZE;
	protected int readIdleTime = READ_IDLE_TIME;
	protected long sendOneWayMessageTimeout = SEND_ONE_WAY_MESSAGE_TIMEOUT;
	protected long waitResponseTimeout = WAIT_RESPONSE_TIMEOUT;
	protected int socketSendBufferSize = 0;
	protected int socketRecvBufferSize = 0;
	protected boolean tcpNoDelay = false;
	protected int explicitFlushAfterFlushes = 0;

	protected EventExecutorGroup bizThreadPool;

	protected SslContext sslContext;
	protected InputStream sslKeyFile;
	protected InputStream sslCertFile;
	protected String sslKeyPassword;
	protected TrustManagerFactory trustManagerFactory;

	/**
	 * Each setting replaces its default only when Config returns non-null. The biz thread pool
	 * size must also be above zero, so a null, 0 or -1 keeps the processor-based default. The SSL
	 * key, cert and password fields are assigned unconditionally, so a null from Config clears
	 * them.
	 */
	protected void config(Config config) {
		Protocol p = config.getProtocol();
		if (p != null) {
			this.protocol = p;
		}
		Integer v = config.getBizThreadPoolSize();
		if (v != null && v > 0) {
			this.bizThreadPoolSize = v;
		}
		v = config.geReadIdleTime();
		if (v != null) {
			this.readIdleTime = v;
		}
		v = config.getSocketSendBufferSize();
		if (v != null) {
			this.socketSendBufferSize = v;
		}
		v = config.getSocketRecvBufferSize();
		if (v != null) {
			this.socketRecvBufferSize = v;
		}
		v = config.getExplicitFlushAfterFlushes();
		if (v != null) {
			this.explicitFlushAfterFlushes = v;
		}
		Long v1 = config.getSendOneWayMessageTimeout();
		if (v1 != null) {
			this.sendOneWayMessageTimeout = v1;
		}
		v1 = config.getWaitResponseTimeout();
		if (v1 != null) {
			this.waitResponseTimeout = v1;
		}
		Boolean v2 = config.isTcpNoDelay();
		if (v2 != null) {
			this.tcpNoDelay = v2;
		}
		// ssl config
		sslKeyFile = config.getSslKeyStream();
		sslCertFile = config.getSslCertStream();
		sslKeyPassword = config.getSslKeyPassword();
		InputStream trustStoreStream = config.getTrustStoreStream();
		String trustStorePassword = config.getTrustStorePassword();
		if (trustStoreStream != null) {
			// getKeyStore returns null when loading fails, and a bad trust store then fails
			// config instead of leaving trustManagerFactory unset.
			KeyStore trustStore = getKeyStore(trustStoreStream, trustStorePassword);
			if (trustStore == null) {
				throw new IllegalStateException("trust store could not be loaded");
			}
			// Uses the platform default trust manager algorithm, and failures in lookup or init
			// are wrapped as IllegalStateException too.
			try {
				this.trustManagerFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				this.trustManagerFactory.init(trustStore);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void sendPing() {
		Message ping = MessageUtil.createPingMessage(this.protocol);
		sendOneWay(ping);
	}

	@Override
	public boolean sendOneWayAndSync(Message message, long timeoutMillis) throws TimeoutException {
		ChannelFuture sendFuture = sendOneWay(message);
		if (timeoutMillis <= 0) {
			sendFuture.awaitUninterruptibly();
		} else {
			if (!sendFuture.awaitUninterruptibly(timeoutMillis)) {
				throw new TimeoutException();
			}
		}
		return sendFuture.isSuccess();
	}

	@Override
	public boolean sendOneWayAndSync(Message message) {
		try {
			return sendOneWayAndSync(message, 0);
		} catch (TimeoutException ignored) {
			// won't run here
		}
		return false;
	}

	@Override
	public ChannelFuture sendOneWay(Message message) {
		RequestContext requestContext = send(message);
		return requestContext.getSendFuture();
	}

	/**
	 * On timeout the promise is failed, so the listener in MessageHandler drops the pending seqNo.
	 * tryFailure returns false if a response or close completed it first, but the TimeoutException
	 * is still thrown.
	 */
	@Override
	public Message sendTwoWayAndSync(Message message, long timeoutMillis) throws TimeoutException {
		Promise<Message> promise = sendTwoWay(message);
		if (timeoutMillis <= 0) {
			promise.awaitUninterruptibly();
		} else {
			if (!promise.awaitUninterruptibly(timeoutMillis)) {
				TimeoutException throwable = new TimeoutException();
				TwoWayMessageBody body = (TwoWayMessageBody) message.getBody();
				logger.error("wait response timeout, seqNo = {}, timeoutMillis = {}", body.getSeqNo(), timeoutMillis);
				if (!promise.tryFailure(throwable)) {
					logger.warn("why try set response promise failure failed, seqNo = {}", body.getSeqNo());
				}
				throw throwable;
			}
		}
		try {
			// A close in MessageHandler completes pending promises with an error response, not a
			// failure, so callers can get an ERROR_RESPONSE message here rather than null.
			Message response = promise.get();
			return response;
		} catch (Exception e) {
			// a failed promise yields no response
		}
		return null;
	}

	@Override
	public Message sendTwoWayAndSync(Message message) {
		try {
			return sendTwoWayAndSync(message, 0);
		} catch (TimeoutException ignored) {
			// won't run here
		}
		return null;
	}

	@Override
	public Promise<Message> sendTwoWay(Message message) {
		RequestContext requestContext = send(message);
		return requestContext.getResponsePromise();
	}

	protected abstract RequestContext send(Message message);

	public void setSslContext(SslContext sslContext) {
		this.sslContext = sslContext;
	}

	/**
	 * Loads a key store of the JVM default type. Any exception is logged and becomes a null
	 * return, which config rejects.
	 */
	private KeyStore getKeyStore(InputStream inputStream, String password) {
		try {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			if (password != null) {
				store.load(inputStream, password.toCharArray());
			} else {
				store.load(inputStream, null);
			}
			return store;
		} catch (Exception e) {
			logger.error("get key store failed", e);
		}
		return null;
	}

	/**
	 * Static, so it returns the class default PROTOCOL_1_0, not a protocol that config may have
	 * set.
	 */
	public static Protocol getProtocol() {
		return PROTOCOL;
	}
}
