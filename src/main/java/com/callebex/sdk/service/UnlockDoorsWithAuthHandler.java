/*
 * Passes the BLE events of one unlock-doors request to the caller's callback, and sends loaded
 * vehicle data through the service's shared handler. The reported unlock result may first go
 * through disableEngine, with AuthStartDisableEngineCallback carrying isEnabled onward. An error
 * gives the service a retry task.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Unlock variant whose result can be held back by an engine-disable step. Whether that happens
 * depends on csmVersion and skipEngineCheck.
 */
class UnlockDoorsWithAuthHandler extends BaseVehicleCallback {
    final BaseCalleBexService parent;
    final BleUnlockDoorsCallback callback;
    final boolean flag;
    private boolean skipEngineCheck;

    UnlockDoorsWithAuthHandler(BaseCalleBexService parent, BleUnlockDoorsCallback callback, boolean skipEngineCheck, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.skipEngineCheck = skipEngineCheck;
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

    /**
     * A null csmVersion skips the engine step. With csmVersion 11.5 and skipEngineCheck false, the
     * engine is disabled first. With 12.0, or with skipEngineCheck true, the result is reported at
     * once.
     */
    @Override
    public void onEnabledChanged(final boolean isEnabled) {
        // Below 12.0 the engine is disabled before the unlock is reported
        if (parent.csmVersion != null && parent.csmVersion < 12.0F
                && !skipEngineCheck) {
            parent.disableEngine(flag, new AuthStartDisableEngineCallback(this, isEnabled));
        } else {
            if (callback != null) callback.onUnlockPerformed(isEnabled);
        }
    }

    @Override
    public void onError(BleError error) {
        // The retry calls unlockDoors with flag and callback only, so skipEngineCheck is not
        // passed on.
        parent.configureCsmTime("unlockDoors", callback, error, new UnlockDoorsWithAuthRetryTask(this));
    }
}
