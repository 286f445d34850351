package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Unlock variant whose result can be held back by an engine-disable step. Whether that happens
 * depends on access$1300 and skipEngineCheck.
 */
class CalleBexService2$14 extends BaseVehicleCallback {
    final CalleBexService2 parent;
    final BleUnlockDoorsCallback callback;
    final boolean flag;
    private boolean skipEngineCheck;

    CalleBexService2$14(CalleBexService2 parent, BleUnlockDoorsCallback callback, boolean skipEngineCheck, boolean flag) {
        this.parent = parent;
        this.callback = callback;
        this.skipEngineCheck = skipEngineCheck;
        this.flag = flag;
    }

    @Override
    public void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
        CalleBexService2.access$1800(parent, "unlockDoors", callback, vehicleSynthesis);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onUnlockingDoors();
    }

    @Override
    public void onEnabledChanged(final boolean isEnabled) {
        // Below 12.0 the engine is disabled before the unlock is reported
        if (CalleBexService2.access$1300(parent) != null && CalleBexService2.access$1300(parent) < 12.0F
                && !skipEngineCheck) {
            // The same flag is passed on to disableEngine.
            parent.disableEngine(flag, new CalleBexService2$14$1(this, isEnabled));
        } else {
            if (callback != null) callback.onUnlockPerformed(isEnabled);
        }
    }

    @Override
    public void onError(BleError error) {
        CalleBexService2.access$1900(parent, "unlockDoors", callback, error, new CalleBexService2$14$5(this));
    }
}
