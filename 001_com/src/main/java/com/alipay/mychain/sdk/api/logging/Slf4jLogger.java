/*
 * Adapts ILogger to an slf4j Logger by forwarding each call unchanged, so placeholder formatting,
 * level checks and handling of a trailing Throwable are all done by slf4j.
 */
package com.alipay.mychain.sdk.api.logging;

import org.slf4j.Logger;

/**
 * Default {@link ILogger}: passes every call to an slf4j logger.
 */
public class Slf4jLogger implements ILogger {

    private final Logger logger;

    public Slf4jLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    @Override
    public void debug(String format, Object... args) {
        // The args array is passed as the varargs array itself, so slf4j receives its elements as
        // separate arguments and not as one Object[].
        logger.debug(format, args);
    }

    @Override
    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    @Override
    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }

    @Override
    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
