/*
 * Callback for the service's enableEngine action: vehicle data read during it goes to
 * handleCsmDataCallback under the name enableEngine, completion tells the caller's
 * BleEnableEngineCallback, and a BLE error goes to configureCsmTime with an EnableEngineRetryTask
 * built from this object.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class EnableEngineActionCallback extends BaseVehicleCallback
{
    final BaseCalleBexService service;
    final BleEnableEngineCallback callback;
    /**
     * Kept beside the callback so a retry calls enableEngine with the same arguments.
     */
    final boolean flag;
    
    EnableEngineActionCallback(final BaseCalleBexService service, final BleEnableEngineCallback callback, final boolean flag) {
        super();
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }
    
    @Override
    public final void onVehicleLoaded(final VehicleSynthesis vehicleSynthesis) {
        this.service.handleCsmDataCallback("enableEngine", this.callback, vehicleSynthesis);
    }
    
    @Override
    public final void onComplete() {
        // The caller's callback may be null; completion is then silent.
        if (this.callback != null) {
            this.callback.onEnableEngine();
        }
    }
    
    @Override
    public final void onError(final BleError bleError) {
        this.service.configureCsmTime("enableEngine", this.callback, bleError, new EnableEngineRetryTask(this));
    }
}
