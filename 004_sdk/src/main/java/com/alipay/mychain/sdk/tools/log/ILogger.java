package com.alipay.mychain.sdk.tools.log;

/**
 * The logger the tools and network classes get from {@link LoggerFactory}: the SDK logger plus a
 * tagged info line.
 */
public interface ILogger extends com.alipay.mychain.sdk.api.logging.ILogger {

    /**
     * Logs msg at info level after the tag that names the step, e.g. the calling method.
     */
    default void info(String tag, String msg) {
        // The SDK logger fills the {} placeholders, so braces inside msg are not read as a format.
        info("[{}] {}", tag, msg);
    }
}
