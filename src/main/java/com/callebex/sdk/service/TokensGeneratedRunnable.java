/*
 * Generates tokens for one key on the thread that runs it and refreshes the service's used key
 * from the database. It then posts the converted key to the main thread, so onTokensUpdated is
 * delivered there.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.ApiKeyService;

final class TokensGeneratedRunnable implements Runnable
{
    final GenerateTokensResultCallback parent;
    private RestKey key;
    
    TokensGeneratedRunnable(final GenerateTokensResultCallback parent, final RestKey key) {
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key generateTokens = ApiKeyService.generateTokens(this.key);
        final BaseCalleBexService service = this.parent.service;
        service.setUsedKey(KeyFinder.findUsedKey());
        this.parent.service.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                // The anonymous Runnable can read generateTokens only because that local is final.
                parent.callback.onTokensUpdated(DataConverter.toOtaKey(generateTokens));
            }
        });
    }
}
