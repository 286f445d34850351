package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.ApiKeyService;

/**
 * Stores the token response on the executor, then reports the updated key to the caller.
 */
final class TokensGeneratedRunnable implements Runnable
{
    final GenerateTokensResultCallback this$0;
    private RestKey key;
    
    TokensGeneratedRunnable(final GenerateTokensResultCallback this$0, final RestKey key) {
        this.this$0 = this$0;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key generateTokens = ApiKeyService.generateTokens(this.key);
        final CalleBexService2 service = this.this$0.service;
        // The selected key is read again after the write, so the service gets the stored state,
        // not the one from before the token update.
        service.setUsedKey(KeyFinder.findUsedKey());
        final TokensGeneratedRunnable system$39$5 = this;
        this.this$0.service.mainThread.post((Runnable)new Runnable() {
            @Override
            public final void run() {
                // The callback is used without a null check, unlike the get-key path.
                system$39$5.this$0.callback.onTokensUpdated(DataConverter.toOtaKey(generateTokens));
            }
        });
    }
}
