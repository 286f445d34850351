/*
 * Wraps an NfcError in a Throwable, kept through shrinking by @Keep; NfcSingles passes one to
 * onError whenever the NFC callback reports an error.
 */
package com.callebex.sdk.rx.exception;

import androidx.annotation.Keep;

import com.callebex.sdk.service.nfc.enumerator.NfcError;

@Keep
public class OtaNfcException extends Throwable {

    /** NFC error type */
    public final NfcError nfcError;

    public OtaNfcException(NfcError nfcError) {
        this.nfcError = nfcError;
    }

    @Override
    public String toString() {
        return "OtaNfcException{" +
                "nfcError=" + nfcError +
                '}';
    }
}
