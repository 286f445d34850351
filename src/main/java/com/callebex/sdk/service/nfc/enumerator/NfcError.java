package com.callebex.sdk.service.nfc.enumerator;

/**
 * Failure of an NFC read.
 */
public enum NfcError {
    FEATURE_NOT_AVAILABLE,
    NO_OPERATION
}
