/*
 * Passes the BLE events of one unnamedActionOne request to the caller's callback. Loaded vehicle
 * data goes through the service's shared handler, and completion calls onUnnamedActionOne when a
 * callback was given. An error hands the service a retry task made from this listener.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class UnnamedActionOneListener extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleUnnamedActionOneCallback callback;
    /**
     * Read by the retry task, which calls unnamedActionOne with the same value.
     */
    final boolean flag;

    UnnamedActionOneListener(BaseCalleBexService parent, BleUnnamedActionOneCallback callback, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        parent.handleCsmDataCallback("unnamedActionOne", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onUnnamedActionOne();
    }

    @Override
    public void onError(BleError error) {
        parent.configureCsmTime("unnamedActionOne", callback, error, new UnnamedActionOneRetryTask(this));
    }
}
