/*
 * Handles the token-generation API result. A success passes the returned key to
 * TokensGeneratedRunnable on the service's database executor. A failure is forwarded, with the
 * caller's callback, to the service's dispatchApiFailure.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

final class GenerateTokensResultCallback implements ResultCallback
{
    final BaseCalleBexService service;
    final GenerateTokensCallback callback;
    
    GenerateTokensResultCallback(final BaseCalleBexService service, final GenerateTokensCallback callback) {
        this.service = service;
        this.callback = callback;
    }
    
    @Override
    public final void success(final Object o) {
        // The interface is used raw, so the payload arrives as Object; a value that is not a
        // RestKey would throw ClassCastException here.
        final RestKey restKey = (RestKey)o;
        this.service.databaseExecutor.execute(new TokensGeneratedRunnable(this, restKey));
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        this.service.dispatchApiFailure(this.callback, httpStatus, apiCode);
    }
}
