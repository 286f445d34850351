package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Answer to generating the virtual keys of a key.
 */
public interface GenerateTokensCallback extends ApiErrorCallback {
    void onTokensUpdated(OtaKey key);
}
