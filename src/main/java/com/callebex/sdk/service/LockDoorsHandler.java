/*
 * Adapts BLE vehicle events from a lockDoors request to the caller's BleLockDoorsCallback. Loaded
 * vehicle data goes to the service's handleCsmDataCallback, and progress and lock results go
 * straight to the callback. Errors go to configureCsmTime with a LockDoorsRetryTask that can
 * re-issue the same request.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class LockDoorsHandler extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleLockDoorsCallback callback;
    /**
     * Passed back unchanged to lockDoors when the request is retried.
     */
    final boolean flag;

    LockDoorsHandler(BaseCalleBexService parent, BleLockDoorsCallback callback, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        parent.handleCsmDataCallback("lockDoors", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onLockingDoors();
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        if (callback != null) callback.onLockPerformed(isEnabled);
    }

    @Override
    public void onError(BleError error) {
        parent.configureCsmTime("lockDoors", callback, error, new LockDoorsRetryTask(this));
    }
}
