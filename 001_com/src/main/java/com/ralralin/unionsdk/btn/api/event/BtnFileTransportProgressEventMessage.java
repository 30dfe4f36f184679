/*
 * Event reporting file transfer progress: which kind of progress step occurred, the total content
 * length and how many bytes have been received so far.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.api.enums.FileProgressEventTypeEnums;
import com.ralralin.unionsdk.event.EventMessage;

public class BtnFileTransportProgressEventMessage extends EventMessage {

  private FileProgressEventTypeEnums fileProgressEventTypeEnums;
  /**
   * Both lengths are boxed, so they stay null until set and must be checked before unboxing.
   */
  private Long totalContentLength;
  private Long haveReceivedContentLength;

  public FileProgressEventTypeEnums getFileProgressEventTypeEnums() {
    return fileProgressEventTypeEnums;
  }

  public void setFileProgressEventTypeEnums(
      FileProgressEventTypeEnums fileProgressEventTypeEnums) {
    this.fileProgressEventTypeEnums = fileProgressEventTypeEnums;
  }

  public Long getTotalContentLength() {
    return totalContentLength;
  }

  public void setTotalContentLength(Long totalContentLength) {
    this.totalContentLength = totalContentLength;
  }

  public Long getHaveReceivedContentLength() {
    return haveReceivedContentLength;
  }

  public void setHaveReceivedContentLength(Long haveReceivedContentLength) {
    this.haveReceivedContentLength = haveReceivedContentLength;
  }
}
