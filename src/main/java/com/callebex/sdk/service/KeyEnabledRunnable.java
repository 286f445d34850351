/*
 * Runs on the database executor after a successful enable-key call. It stores the enabled key and
 * refreshes the service's used key from the key selected in the database. It then posts the
 * converted enabled key to the main thread for onEnableKey.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.ApiKeyService;

final class KeyEnabledRunnable implements Runnable
{
    final EnableKeyResultCallback parent;
    private RestKey key;
    
    KeyEnabledRunnable(final EnableKeyResultCallback parent, final RestKey key) {
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public final void run() {
        final Key enableKey = ApiKeyService.enableKey(this.key);
        final BaseCalleBexService service = this.parent.service;
        // The used key becomes whatever findUsedKey returns, which may differ from the key just
        // enabled.
        service.setUsedKey(KeyFinder.findUsedKey());
        this.parent.service.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                parent.callback.onEnableKey(DataConverter.toOtaKey(enableKey));
            }
        });
    }
}
