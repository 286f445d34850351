/*
 * Passes the BLE events of one unnamedActionFour request to the caller's callback. Loaded vehicle
 * data goes through the service's shared handler, and completion calls onUnnamedActionFour only if
 * a callback exists. An error gives the service a retry task built from this listener.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class UnnamedActionFourListener extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleUnnamedActionFourCallback callback;
    /**
     * Read by the retry task, which calls unnamedActionFour with the same value.
     */
    final boolean flag;

    UnnamedActionFourListener(BaseCalleBexService parent, BleUnnamedActionFourCallback callback, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        parent.handleCsmDataCallback("unnamedActionFour", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onUnnamedActionFour();
    }

    @Override
    public void onError(BleError error) {
        parent.configureCsmTime("unnamedActionFour", callback, error, new UnnamedActionFourRetryTask(this));
    }
}
