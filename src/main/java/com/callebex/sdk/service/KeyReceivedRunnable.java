package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;

/**
 * Stores the fetched key on the executor, then reports it to the caller if there is one.
 */
final class KeyReceivedRunnable implements Runnable
{
    final GetKeyResultCallback this$0;
    private RestKey key;
    
    KeyReceivedRunnable(final GetKeyResultCallback this$0, final RestKey key) {
        this.this$0 = this$0;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key key = ApiKeyService.getKey(this.key);
        // The callback is optional. The key is stored even when no one is notified.
        if (this.this$0.callback != null) {
            final KeyReceivedRunnable system$4$2 = this;
            this.this$0.service.mainThread.post((Runnable)new Runnable() {
                @Override
                public final void run() {
                    system$4$2.this$0.callback.onGetKey(DataConverter.toOtaKey(key));
                }
            });
        }
    }
}
