/*
 * Runs on the database executor after the end-key call succeeds. It looks up the stored key by the
 * returned otaId and resolves it through KeyIdentityLookup. It then posts the resolved key to the
 * main thread for the EndKeyTask's callback.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.KeyIdentityLookup;

class KeyEndedRunnable implements Runnable {
    final EndKeyResultCallback parent;
    private RestKey restKey;

    KeyEndedRunnable(EndKeyResultCallback parent, RestKey restKey) {
        this.parent = parent;
        this.restKey = restKey;
    }

    @Override
    public void run() {
        final Key key = KeyFinder.findByOtaId(restKey.getOtaId());
        // A key that is no longer stored yields null, and that null is then passed to toOtaKey.
        final Key newEnabledKey = (key == null) ? null : KeyIdentityLookup.resolveKey(key);
        if (parent.parent.callback != null) {
            parent.parent.parent.mainThread.post(new Runnable() {
                @Override
                public void run() {
                    parent.parent.callback.onEndKey(DataConverter.toOtaKey(newEnabledKey));
                }
            });
        }
    }
}
