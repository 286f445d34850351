/*
 * Throwable with a text message; ServiceSingles emits it when a key lookup, used key or vehicle
 * data comes back null.
 */
package com.callebex.sdk.rx.exception;

import androidx.annotation.Keep;

@Keep
public class OtaNotFoundException extends Throwable {

    /** Creates the exception with the given message */
    public OtaNotFoundException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "OtaNotFoundException{" +
                "message=" + getMessage() +
                '}';
    }
}
