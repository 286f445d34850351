package com.callebex.sdk.service;

import java.util.List;

/**
 * Hands the local keys to the loader. It is posted, not called directly by the loading task.
 */
final class CalleBexService2$34$4 implements Runnable
{
    private CalleBexService2$34 parent;
    private List keys;
    
    CalleBexService2$34$4(final CalleBexService2$34 parent, final List keys) {
        this.parent = parent;
        this.keys = keys;
    }
    
    @Override
    public final void run() {
        this.parent.loader.onDataLoaded(this.keys);
    }
}
