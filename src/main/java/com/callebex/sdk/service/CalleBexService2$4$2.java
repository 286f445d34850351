package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;

/**
 * Stores the fetched key on the executor, then reports it to the caller if there is one.
 */
final class CalleBexService2$4$2 implements Runnable
{
    final CalleBexService2$4 this$0;
    private RestKey key;
    
    CalleBexService2$4$2(final CalleBexService2$4 this$0, final RestKey key) {
        this.this$0 = this$0;
        this.key = key;
    }
    
    @Override
    public final void run() {
        CalleBexService2.access$700(this.this$0.service);
        final Key key = ApiKeyService.getKey(this.key);
        // The callback is optional. The key is stored even when no one is notified.
        if (this.this$0.callback != null) {
            final CalleBexService2$4$2 system$4$2 = this;
            CalleBexService2.access$500(this.this$0.service).post((Runnable)new Runnable() {
                @Override
                public final void run() {
                    system$4$2.this$0.callback.onGetKey(DataConverter.toOtaKey(key));
                }
            });
        }
    }
}
