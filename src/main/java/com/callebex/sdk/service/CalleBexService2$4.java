package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

/**
 * Response handler for fetching one key. Database work for a success is moved to the service
 * executor.
 */
final class CalleBexService2$4 implements ResultCallback
{
    final CalleBexService2 service;
    final GetKeyCallback callback;
    
    CalleBexService2$4(final CalleBexService2 service, final GetKeyCallback callback) {
        this.service = service;
        this.callback = callback;
    }
    
    @Override
    public final void success(final Object o) {
        CalleBexService2.access$800(this.service).execute(new CalleBexService2$4$2(this, (RestKey)o));
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        // Failures go to the shared error path together with the caller's callback.
        CalleBexService2.access$600(this.service, this.callback, httpStatus, apiCode);
    }
}
