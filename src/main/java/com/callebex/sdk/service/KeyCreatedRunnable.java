package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;

/**
 * Stores the created key on the executor and reports it to the caller. The selected key is not
 * touched here.
 */
final class KeyCreatedRunnable implements Runnable
{
    final CreateKeyResultCallback this$0;
    private RestKey key;
    
    KeyCreatedRunnable(final CreateKeyResultCallback this$0, final RestKey key) {
        this.this$0 = this$0;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key createKey = ApiKeyService.createKey(this.key);
        final KeyCreatedRunnable system$40$5 = this;
        this.this$0.service.mainThread.post((Runnable)new Runnable() {
            @Override
            public final void run() {
                // The callback is used without a null check, unlike the get-key path.
                system$40$5.this$0.callback.onCreateKey(DataConverter.toOtaKey(createKey));
            }
        });
    }
}
