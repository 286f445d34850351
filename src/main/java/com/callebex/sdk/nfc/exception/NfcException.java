package com.callebex.sdk.nfc.exception;

import com.callebex.sdk.service.nfc.enumerator.NfcError;

/**
 * An NFC read that could not be done, with the error to report.
 */
public class NfcException extends Exception {

    private final NfcError error;

    public NfcException(String message, NfcError error) {
        super(message);
        this.error = error;
    }

    public NfcError getError() {
        return error;
    }
}
