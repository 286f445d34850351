/*
 * Passes the BLE events of one unlock-doors request to the caller's callback. Loaded vehicle data
 * goes through the service's shared handler, and completion and the enabled result go straight to
 * the callback when one was given. An error hands the service a retry task that can replay the
 * same unlock.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class UnlockDoorsHandler extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleUnlockDoorsCallback callback;
    /**
     * Passed back unchanged to unlockDoors when the request is retried.
     */
    final boolean flag;

    UnlockDoorsHandler(BaseCalleBexService parent, BleUnlockDoorsCallback callback, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        parent.handleCsmDataCallback("unlockDoors", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onUnlockingDoors();
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        if (callback != null) callback.onUnlockPerformed(isEnabled);
    }

    @Override
    public void onError(BleError error) {
        parent.configureCsmTime("unlockDoors", callback, error, new UnlockDoorsRetryTask(this));
    }
}
