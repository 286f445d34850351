package com.callebex.sdk.service.core.exception;

/**
 * The SDK cannot run the call in its present state, for example before a session is open.
 */
public class CoreException extends RuntimeException {

    public CoreException(String message) {
        super(message);
    }
}
