/*
 * Ends the disable-engine step of an unlock run by UnlockDoorsWithAuthHandler: success reports the
 * unlock outcome given at construction, and a BLE error goes to configureCsmTime with a retry
 * task.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

class AuthStartDisableEngineCallback extends BleDisableEngineCallback {
    final UnlockDoorsWithAuthHandler parent;
    private boolean unlocked;

    AuthStartDisableEngineCallback(UnlockDoorsWithAuthHandler parent, boolean unlocked) {
        this.parent = parent;
        this.unlocked = unlocked;
    }

    @Override
    public void onDisableEngine() {
        // The unlock result reaches the caller only after the engine step; with no callback it is
        // dropped.
        if (parent.callback != null) parent.callback.onUnlockPerformed(unlocked);
    }

    @Override
    public void onBleError(BleError error) {
        parent.parent.configureCsmTime("unlockDoors", parent.callback, error, new AuthStartDisableEngineRetryTask(this));
    }
}
