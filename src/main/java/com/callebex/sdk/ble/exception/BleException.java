package com.callebex.sdk.ble.exception;

import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * A BLE operation that could not run, with the error to report.
 */
public class BleException extends Exception {

    private final BleError error;

    public BleException(BleError error, String message) {
        super(message);
        this.error = error;
    }

    public BleError getError() {
        return error;
    }
}
