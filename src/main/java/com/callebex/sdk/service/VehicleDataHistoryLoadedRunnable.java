/*
 * Delivers a loaded vehicle data history to the task's DataLoader. VehicleDataHistoryTask posts
 * this runnable to the main thread only when a loader is set.
 */
package com.callebex.sdk.service;

import java.util.List;

final class VehicleDataHistoryLoadedRunnable implements Runnable
{
    private VehicleDataHistoryTask parent;
    private List vehicleDataHistory;
    
    VehicleDataHistoryLoadedRunnable(final VehicleDataHistoryTask parent, final List vehicleDataHistory) {
        this.parent = parent;
        this.vehicleDataHistory = vehicleDataHistory;
    }
    
    @Override
    public final void run() {
        this.parent.loader.onDataLoaded(this.vehicleDataHistory);
    }
}
