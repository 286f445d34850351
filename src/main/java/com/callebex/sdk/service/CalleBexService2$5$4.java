package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.ApiKeyService;

/**
 * Stores the updated key on the executor and reports it to the caller.
 */
final class CalleBexService2$5$4 implements Runnable
{
    final CalleBexService2$5 this$0;
    private RestKey key;
    
    CalleBexService2$5$4(final CalleBexService2$5 this$0, final RestKey key) {
        this.this$0 = this$0;
        this.key = key;
    }
    
    @Override
    public final void run() {
        CalleBexService2.access$700(this.this$0.service);
        final Key updateKey = ApiKeyService.updateKey(this.key);
        CalleBexService2.access$100(this.this$0.service);
        final Key selectedKey = KeyFinder.findUsedKey();
        // The service is given the selected key only when the update hit that same key id. A
        // missing selection or a null result skips this step.
        if (selectedKey != null && updateKey != null && updateKey.getOtaId().equals(selectedKey.getOtaId())) {
            CalleBexService2.access$300(this.this$0.service, selectedKey);
        }
        final CalleBexService2$5$4 system$5$4 = this;
        CalleBexService2.access$500(this.this$0.service).post((Runnable)new Runnable() {
            @Override
            public final void run() {
                // The callback is used without a null check, unlike the get-key path.
                system$5$4.this$0.callback.onUpdateKey(DataConverter.toOtaKey(updateKey));
            }
        });
    }
}
