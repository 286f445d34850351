/*
 * Loads the service's local keys on whichever thread runs this task. When a DataLoader was given,
 * it posts them to the main thread through LocalKeysLoadedRunnable.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.object.response.OtaKey;

import java.util.List;

final class LocalKeysTask implements Runnable
{
    private BaseCalleBexService service;
    final DataLoader loader;
    
    LocalKeysTask(final BaseCalleBexService service, final DataLoader loader) {
        this.service = service;
        this.loader = loader;
    }
    
    @Override
    public final void run() {
        // The keys are read even when loader is null.
        final List<OtaKey> localKeys = this.service.getLocalKeys();
        if (this.loader != null) {
            this.service.mainThread.post(new LocalKeysLoadedRunnable(this, localKeys));
        }
    }
}
