/*
 * Handles the server's answer to a key update. A success casts the payload to RestKey and hands it
 * to the service's database executor through KeyUpdatedRunnable, so the database work runs on that
 * executor. A failure goes to the service's shared API-failure dispatch together with the caller's
 * callback.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

final class UpdateKeyResultCallback implements ResultCallback
{
    final BaseCalleBexService service;
    final UpdateKeyCallback callback;
    
    UpdateKeyResultCallback(final BaseCalleBexService service, final UpdateKeyCallback callback) {
        this.service = service;
        this.callback = callback;
    }
    
    @Override
    public final void success(final Object o) {
        final RestKey restKey = (RestKey)o;
        this.service.databaseExecutor.execute(new KeyUpdatedRunnable(this, restKey));
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        this.service.dispatchApiFailure(this.callback, httpStatus, apiCode);
    }
}
