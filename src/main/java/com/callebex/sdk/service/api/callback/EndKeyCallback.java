package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Answer to ending a key.
 */
public interface EndKeyCallback extends ApiErrorCallback {
    void onEndKey(OtaKey key);
}
