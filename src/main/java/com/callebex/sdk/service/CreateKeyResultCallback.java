/*
 * Relays a key creation call: a success is cast to RestKey and handed to KeyCreatedRunnable on the
 * service's database executor, and a failure goes with its HTTP status and API code to
 * dispatchApiFailure.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

final class CreateKeyResultCallback implements ResultCallback
{
    final BaseCalleBexService service;
    final CreateKeyCallback callback;
    
    CreateKeyResultCallback(final BaseCalleBexService service, final CreateKeyCallback callback) {
        this.service = service;
        this.callback = callback;
    }
    
    @Override
    public final void success(final Object o) {
        // The cast holds only if the call yields a RestKey; anything else throws
        // ClassCastException here.
        final RestKey restKey = (RestKey)o;
        this.service.databaseExecutor.execute(new KeyCreatedRunnable(this, restKey));
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        this.service.dispatchApiFailure(this.callback, httpStatus, apiCode);
    }
}
