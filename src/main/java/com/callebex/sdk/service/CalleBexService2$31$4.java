package com.callebex.sdk.service;

import java.util.List;

/**
 * Hands the loaded vehicle data history to the loader. It is posted, not called directly by the
 * loading task.
 */
final class CalleBexService2$31$4 implements Runnable
{
    private CalleBexService2$31 parent;
    private List vehicleDataHistory;
    
    CalleBexService2$31$4(final CalleBexService2$31 parent, final List vehicleDataHistory) {
        this.parent = parent;
        this.vehicleDataHistory = vehicleDataHistory;
    }
    
    @Override
    public final void run() {
        this.parent.loader.onDataLoaded(this.vehicleDataHistory);
    }
}
