/*
 * Passes the BLE events of one unnamedActionTwo request to the caller's callback. Loaded vehicle
 * data goes through the service's shared handler, and completion calls onUnnamedActionTwo when a
 * callback was given. An error hands the service a retry task built from this listener. A null
 * callback is passed to the service as it is.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class UnnamedActionTwoListener extends BaseVehicleCallback
{
    final BaseCalleBexService service;
    final BleUnnamedActionTwoCallback callback;
    /**
     * Read by the retry task, which calls unnamedActionTwo with the same value.
     */
    final boolean flag;
    
    UnnamedActionTwoListener(final BaseCalleBexService service, final BleUnnamedActionTwoCallback callback, final boolean flag) {
        super();
        this.service = service;
        this.callback = callback;
        this.flag = flag;
    }
    
    @Override
    public final void onVehicleLoaded(final VehicleSynthesis vehicleSynthesis) {
        this.service.handleCsmDataCallback("unnamedActionTwo", this.callback, vehicleSynthesis);
    }
    
    @Override
    public final void onComplete() {
        if (this.callback != null) {
            this.callback.onUnnamedActionTwo();
        }
    }
    
    @Override
    public final void onError(final BleError bleError) {
        this.service.configureCsmTime("unnamedActionTwo", this.callback, bleError, new UnnamedActionTwoRetryTask(this));
    }
}
