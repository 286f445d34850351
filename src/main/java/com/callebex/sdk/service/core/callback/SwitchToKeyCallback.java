package com.callebex.sdk.service.core.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * The key now in use; null when the switch failed.
 */
public interface SwitchToKeyCallback {
    void onKeySwitched(OtaKey key);
}
