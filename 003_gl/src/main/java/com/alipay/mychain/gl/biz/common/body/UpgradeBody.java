/*
 * Upgrade message body with no payload, using the inherited empty encoding.
 */
package com.alipay.mychain.gl.biz.common.body;

public class UpgradeBody extends EmptyMessageBody {
}
