package com.alipay.mychain.sdk.api.logging;

/**
 * Logger handed to the network and task classes. Messages use slf4j "{}" placeholders; a
 * Throwable given as the last argument is logged with its stack trace.
 */
public interface ILogger {

    /**
     * Lets callers skip building costly arguments when debug output is off.
     */
    boolean isDebugEnabled();

    boolean isErrorEnabled();

    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);
}
