/*
 * Wraps a BleError in a Throwable that code shrinking leaves intact because of @Keep; it carries
 * no message, and toString shows only the error.
 */
package com.callebex.sdk.rx.exception;

import androidx.annotation.Keep;

import com.callebex.sdk.service.ble.enumerator.BleError;

@Keep
public class OtaBleException extends Throwable {

    /** BLE error type */
    public final BleError bleError;

    public OtaBleException(BleError bleError) {
        this.bleError = bleError;
    }

    @Override
    public String toString() {
        return "OtaBleException{" +
                "bleError=" + bleError +
                '}';
    }
}
