package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;
import com.callebex.sdk.database.service.KeyIdentityLookup;

import java.util.List;

/**
 * Stores the keys returned by the API, then reports the list from syncKeys to the GetKeysCallback.
 */
class CalleBexService2$2$3 implements Runnable {
    final CalleBexService2$2 parent;
    private List<RestKey> list;

    CalleBexService2$2$3(CalleBexService2$2 parent, List<RestKey> list) {
        this.parent = parent;
        this.list = list;
    }

    @Override
    public void run() {
        CalleBexService2.access$700(parent.parent);
        final List<Key> keys = ApiKeyService.syncKeys(list);
        // The current key may no longer be stored after the sync
        if (CalleBexService2.access$000(parent.parent) != null) {
            CalleBexService2.access$100(parent.parent);
            // Matches by otaId only. The extId is not checked here.
            if (KeyIdentityLookup.findKey(CalleBexService2.access$000(parent.parent).getOtaId(), null) == null) {
                CalleBexService2.access$200(parent.parent);
            }
        }
        if (parent.callback != null) {
            final CalleBexService2$2$3 self = this;
            // onGetKeys is handed to post() instead of being called from this runnable.
            CalleBexService2.access$500(parent.parent).post(new Runnable() {
                @Override
                public void run() {
                    self.parent.callback.onGetKeys(DataConverter.toDtoList(keys));
                }
            });
        }
    }
}
