/*
 * Runs on the database executor after an update-key call succeeds. It stores the updated key,
 * refreshes the service's used key when the update touched it, and posts the converted key to the
 * main thread for onUpdateKey.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.ApiKeyService;

final class KeyUpdatedRunnable implements Runnable
{
    final UpdateKeyResultCallback parent;
    private RestKey key;
    
    KeyUpdatedRunnable(final UpdateKeyResultCallback parent, final RestKey key) {
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key updateKey = ApiKeyService.updateKey(this.key);
        final Key selectedKey = KeyFinder.findUsedKey();
        // The used key is replaced only when the updated key matches the selected one by otaId;
        // otherwise the in-memory used key is left as it was.
        if (selectedKey != null && updateKey != null && updateKey.getOtaId().equals(selectedKey.getOtaId())) {
            this.parent.service.setUsedKey(selectedKey);
        }
        this.parent.service.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                parent.callback.onUpdateKey(DataConverter.toOtaKey(updateKey));
            }
        });
    }
}
