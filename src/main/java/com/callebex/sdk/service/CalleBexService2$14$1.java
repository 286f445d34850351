package com.callebex.sdk.service;

import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Runs after disableEngine. It reports the unlock result captured earlier, so onUnlockPerformed
 * arrives only after the engine step.
 */
class CalleBexService2$14$1 extends BleDisableEngineCallback {
    final CalleBexService2$14 parent;
    private boolean unlocked;

    CalleBexService2$14$1(CalleBexService2$14 parent, boolean unlocked) {
        this.parent = parent;
        this.unlocked = unlocked;
    }

    @Override
    public void onDisableEngine() {
        if (parent.callback != null) parent.callback.onUnlockPerformed(unlocked);
    }

    @Override
    public void onBleError(BleError error) {
        CalleBexService2.access$1900(parent.parent, "unlockDoors", parent.callback, error, new CalleBexService2$14$1$1(this));
    }
}
