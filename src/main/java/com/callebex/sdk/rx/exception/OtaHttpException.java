/*
 * Wraps an HttpStatus in a Throwable kept through code shrinking by @Keep; it is built without a
 * message, so getMessage returns null and toString prints only the status.
 */
package com.callebex.sdk.rx.exception;

import androidx.annotation.Keep;

import com.callebex.sdk.network.conf.HttpStatus;

@Keep
public class OtaHttpException extends Throwable {

    /** HTTP error type */
    public final HttpStatus httpStatus;

    public OtaHttpException(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    @Override
    public String toString() {
        return "OtaHttpException{" +
                "httpStatus=" + httpStatus +
                '}';
    }
}
