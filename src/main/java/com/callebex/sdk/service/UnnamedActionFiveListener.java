/*
 * Passes the BLE events of one unnamedActionFive request to the caller's callback. Loaded vehicle
 * data goes through the service's shared handler, and completion calls onUnnamedActionFive when a
 * callback was given. An error hands the service a retry task built from this listener.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class UnnamedActionFiveListener extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleUnnamedActionFiveCallback callback;
    /**
     * Read by the retry task, which calls unnamedActionFive with the same value.
     */
    final boolean flag;

    UnnamedActionFiveListener(BaseCalleBexService parent, BleUnnamedActionFiveCallback callback, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        parent.handleCsmDataCallback("unnamedActionFive", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onUnnamedActionFive();
    }

    @Override
    public void onError(BleError error) {
        parent.configureCsmTime("unnamedActionFive", callback, error, new UnnamedActionFiveRetryTask(this));
    }
}
