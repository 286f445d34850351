package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;

/**
 * Stores the created key on the executor and reports it to the caller. The selected key is not
 * touched here.
 */
final class CalleBexService2$40$5 implements Runnable
{
    final CalleBexService2$40 this$0;
    private RestKey key;
    
    CalleBexService2$40$5(final CalleBexService2$40 this$0, final RestKey key) {
        this.this$0 = this$0;
        this.key = key;
    }
    
    @Override
    public final void run() {
        CalleBexService2.access$700(this.this$0.service);
        final Key createKey = ApiKeyService.createKey(this.key);
        final CalleBexService2$40$5 system$40$5 = this;
        CalleBexService2.access$500(this.this$0.service).post((Runnable)new Runnable() {
            @Override
            public final void run() {
                // The callback is used without a null check, unlike the get-key path.
                system$40$5.this$0.callback.onCreateKey(DataConverter.toOtaKey(createKey));
            }
        });
    }
}
