package com.callebex.sdk.core.listener;

/**
 * Marks the SDK service as the holder of the session's authentication.
 */
public interface OtaAuthListener {
}
