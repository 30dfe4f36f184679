/*
 * Declares a subclass of ClientNetwork that adds nothing to its parent.
 */
package com.alipay.mychain.sdk.network;

public class HttpClientNetwork extends ClientNetwork {

}
