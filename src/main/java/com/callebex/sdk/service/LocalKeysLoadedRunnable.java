/*
 * Posted to the main thread by LocalKeysTask to hand the loaded local keys to the task's
 * DataLoader.
 */
package com.callebex.sdk.service;

import java.util.List;

final class LocalKeysLoadedRunnable implements Runnable
{
    private LocalKeysTask parent;
    private List keys;
    
    LocalKeysLoadedRunnable(final LocalKeysTask parent, final List keys) {
        this.parent = parent;
        this.keys = keys;
    }
    
    @Override
    public final void run() {
        this.parent.loader.onDataLoaded(this.keys);
    }
}
