/*
 * Contract for error codes: numeric code, success flag, description.
 */
package com.ralralin.unionsdk.exception.errorCode;

public interface IErrorCode {
    int getErrorCode();

    boolean isSuccess();

    String getErrorDesc();

    @Override
    String toString();
}
