package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

/**
 * Handles the result of the end-key API call. Both outcomes clear the in-progress flag that was
 * set before the call.
 */
class CalleBexService2$1$3 implements ResultCallback<RestKey> {
    final CalleBexService2$1 parent;

    CalleBexService2$1$3(CalleBexService2$1 parent) {
        this.parent = parent;
    }

    @Override
    public void success(RestKey restKey) {
        CalleBexService2.access$902(parent.parent, false);
        // The key lookup is queued on the service's executor instead of running inside this
        // callback.
        CalleBexService2.access$800(parent.parent).execute(new CalleBexService2$1$3$5(this, restKey));
    }

    @Override
    public void failure(HttpStatus httpStatus, ApiCode apiCode) {
        CalleBexService2.access$902(parent.parent, false);
        // A failure goes through the same error path used when the key is missing locally.
        CalleBexService2.access$600(parent.parent, parent.callback, httpStatus, apiCode);
    }
}
