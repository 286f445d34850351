/*
 * Reads the vehicle data history of one key from the service on the thread that runs it. It then
 * posts the list to the main thread for the loader.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.List;

final class VehicleDataHistoryTask implements Runnable
{
    private BaseCalleBexService service;
    final DataLoader loader;
    private OtaKey key;
    
    VehicleDataHistoryTask(final BaseCalleBexService service, final OtaKey key, final DataLoader loader) {
        this.service = service;
        this.key = key;
        this.loader = loader;
    }
    
    @Override
    public final void run() {
        final List<OtaVehicleData> vehicleDataHistory = this.service.getVehicleDataHistory(this.key);
        // With no loader, the history is still read but then dropped, and nothing is posted.
        if (this.loader != null) {
            this.service.mainThread.post(new VehicleDataHistoryLoadedRunnable(this, vehicleDataHistory));
        }
    }
}
