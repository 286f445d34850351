/*
 * Wraps an ApiCode in a Throwable for reactive error channels, and @Keep keeps it through code
 * shrinking; toString prints only that code.
 */
package com.callebex.sdk.rx.exception;

import androidx.annotation.Keep;

import com.callebex.sdk.network.conf.ApiCode;

@Keep
public class OtaApiException extends Throwable {

    /** API code of the error */
    public final ApiCode apiCode;

    public OtaApiException(ApiCode code) {
        this.apiCode = code;
    }

    @Override
    public String toString() {
        return "OtaApiException{" +
                "apiCode=" + apiCode +
                '}';
    }
}
