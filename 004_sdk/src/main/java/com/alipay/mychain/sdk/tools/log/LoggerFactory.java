package com.alipay.mychain.sdk.tools.log;

import com.alipay.mychain.sdk.api.logging.Slf4jLogger;

/**
 * Hands out the SDK logger, backed by slf4j under the name "com.alipay.mychain.sdk".
 */
public class LoggerFactory {

    /**
     * One logger for the whole SDK, made when the class loads. Every caller gets this same
     * instance.
     */
    private static final ILogger LOGGER = new SdkLogger();

    public static ILogger getLogger() {
        return LOGGER;
    }

    private static class SdkLogger extends Slf4jLogger implements ILogger {
        SdkLogger() {
            super(org.slf4j.LoggerFactory.getLogger("com.alipay.mychain.sdk"));
        }
    }
}
