package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Answer to reading one key.
 */
public interface GetKeyCallback extends ApiErrorCallback {
    void onGetKey(OtaKey key);
}
