/*
 * Holds one transaction entity together with a flag saying whether it was blocked and a text
 * reason for rejection, read and changed through plain getters and setters.
 */
package com.alipay.mychain.gl.common.model.event;

import com.alipay.mychain.gl.common.model.entity.TransactionDO;

public class TransactionEvent {

  private TransactionDO transactionDO;
  private String bizType;
  /**
   * blocked and rejectReason are independent: nothing here requires a reason when blocked is true
   * or clears it when blocked is false.
   */
  private boolean blocked;
  private String rejectReason;

  public TransactionEvent(TransactionDO transactionDO, boolean blocked, String rejectReason) {
    this.transactionDO = transactionDO;
    this.blocked = blocked;
    this.rejectReason = rejectReason;
  }

  public TransactionDO getTransactionDO() {
    return transactionDO;
  }

  public void setTransactionDO(TransactionDO transactionDO) {
    this.transactionDO = transactionDO;
  }

  public boolean isBlocked() {
    return blocked;
  }

  public void setBlocked(boolean blocked) {
    this.blocked = blocked;
  }

  public String getRejectReason() {
    return rejectReason;
  }

  public void setRejectReason(String rejectReason) {
    this.rejectReason = rejectReason;
  }

  @Override
  public String toString() {
    // The entity is printed through TransactionDO's own toString, and only rejectReason is wrapped
    // in quotes.
    return "TransactionEvent{" +
        "transactionDO=" + transactionDO +
        ", blocked=" + blocked +
        ", rejectReason='" + rejectReason + '\'' +
        '}';
  }
}
