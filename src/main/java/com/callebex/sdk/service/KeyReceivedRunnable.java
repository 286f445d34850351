/*
 * Runs on the database executor after a get-key call succeeds. ApiKeyService.getKey handles the
 * returned key, and the converted result is posted to the main thread for onGetKey.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;

final class KeyReceivedRunnable implements Runnable
{
    final GetKeyResultCallback parent;
    private RestKey key;
    
    KeyReceivedRunnable(final GetKeyResultCallback parent, final RestKey key) {
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key key = ApiKeyService.getKey(this.key);
        // Without a callback the key is still handled by getKey, but nothing is posted.
        if (this.parent.callback != null) {
            this.parent.service.mainThread.post(new Runnable() {
                @Override
                public final void run() {
                    parent.callback.onGetKey(DataConverter.toOtaKey(key));
                }
            });
        }
    }
}
