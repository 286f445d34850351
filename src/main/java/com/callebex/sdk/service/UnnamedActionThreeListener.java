/*
 * Passes the BLE events of one unnamedActionThree request to the caller's callback. Loaded vehicle
 * data goes through the service's shared handler, and completion calls onUnnamedActionThree when a
 * callback was given. An error hands the service a retry task built from this listener.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class UnnamedActionThreeListener extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleUnnamedActionThreeCallback callback;
    /**
     * Read by the retry task, which calls unnamedActionThree with the same value.
     */
    final boolean flag;

    UnnamedActionThreeListener(BaseCalleBexService parent, BleUnnamedActionThreeCallback callback, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        parent.handleCsmDataCallback("unnamedActionThree", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onUnnamedActionThree();
    }

    @Override
    public void onError(BleError error) {
        parent.configureCsmTime("unnamedActionThree", callback, error, new UnnamedActionThreeRetryTask(this));
    }
}
