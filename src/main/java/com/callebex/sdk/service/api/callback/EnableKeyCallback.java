package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Answer to enabling a key.
 */
public interface EnableKeyCallback extends ApiErrorCallback {
    void onEnableKey(OtaKey key);
}
