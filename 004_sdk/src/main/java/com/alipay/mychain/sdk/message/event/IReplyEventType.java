/*
 * Lets each event reply report which EventDataType its payload holds.
 */
package com.alipay.mychain.sdk.message.event;

public interface IReplyEventType {
    EventDataType getType();
}
