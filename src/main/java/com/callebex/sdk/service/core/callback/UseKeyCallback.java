package com.callebex.sdk.service.core.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * The key now in use.
 */
public interface UseKeyCallback {
    void onKeyUsed(OtaKey key);
}
