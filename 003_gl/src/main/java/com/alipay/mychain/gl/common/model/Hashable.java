/*
 * Exposes an object's identifying Hash through one accessor; TransactionBO implements it.
 */
package com.alipay.mychain.gl.common.model;

public interface Hashable {

    Hash getHash();

}
