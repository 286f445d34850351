package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.KeyIdentityLookup;

/**
 * Looks up the ended key by otaId and reports it through the EndKeyCallback that was passed with
 * the end-key request.
 */
class CalleBexService2$1$3$5 implements Runnable {
    final CalleBexService2$1$3 parent;
    private RestKey restKey;

    CalleBexService2$1$3$5(CalleBexService2$1$3 parent, RestKey restKey) {
        this.parent = parent;
        this.restKey = restKey;
    }

    @Override
    public void run() {
        CalleBexService2.access$700(parent.parent.parent);
        final Key key = KeyFinder.findByOtaId(restKey.getOtaId());
        // If no key is stored, resolveKey is skipped and onEndKey receives the conversion of null.
        final Key newEnabledKey = (key == null) ? null : KeyIdentityLookup.resolveKey(key);
        if (parent.parent.callback != null) {
            final CalleBexService2$1$3$5 self = this;
            // The result is handed to post() instead of being called from this runnable.
            CalleBexService2.access$500(parent.parent.parent).post(new Runnable() {
                @Override
                public void run() {
                    self.parent.parent.callback.onEndKey(DataConverter.toOtaKey(newEnabledKey));
                }
            });
        }
    }
}
