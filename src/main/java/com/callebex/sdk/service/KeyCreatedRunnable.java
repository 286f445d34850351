/*
 * Runs on the database executor after a successful create-key call. It stores the returned key
 * through ApiKeyService.createKey, then posts the converted key to the main thread for the
 * caller's onCreateKey.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;

final class KeyCreatedRunnable implements Runnable
{
    final CreateKeyResultCallback parent;
    private RestKey key;
    
    KeyCreatedRunnable(final CreateKeyResultCallback parent, final RestKey key) {
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public final void run() {
        // The stored key is held in a final local so the posted Runnable can read it.
        final Key createKey = ApiKeyService.createKey(this.key);
        this.parent.service.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                parent.callback.onCreateKey(DataConverter.toOtaKey(createKey));
            }
        });
    }
}
