package com.callebex.sdk.service;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.object.response.OtaKey;

/**
 * Switches the service to the stored key with the given otaId, but only if that key is already
 * enabled.
 */
class SwitchToKeyTask implements Runnable {
    final SwitchToKeyCallback callback;
    private BaseCalleBexService service;
    private OtaKey otaKey;

    SwitchToKeyTask(BaseCalleBexService otaKeyService, OtaKey otaKey, SwitchToKeyCallback callback) {
        this.service = otaKeyService;
        this.otaKey = otaKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Look for key to switch to
        Key key = KeyIdentityLookup.findKey(otaKey.getOtaId(), null);
        // Check whether or not the key has been found and is already enabled
        if (key != null && key.isEnabled()) {
            // Find the key in use and unselect it
            Key currentlyUsedKey = KeyFinder.findUsedKey();
            // The previous key is unselected before the target is selected. If findUsedKey
            // returns the target's own row, that order still leaves the target selected.
            if (currentlyUsedKey != null) {
                currentlyUsedKey.setSelected(false);
                currentlyUsedKey.save();
            }
            // Select the key we're switching to
            key.setSelected(true);
            key.save();
        } else {
            // A key that is found but disabled is treated the same as a missing one.
            key = null;
        }
        // Check whether or not the key to switch to has been found and is enabled in the DB
        if (key == null) {
            OtaLogger.log(Log.ERROR, "CalleBexService", "Key has not been found or is not yet enabled!");
        } else {
            if (service.mUsedKey != null) {
                service.killBluetooth();
            }
            service.setUsedKey(key);
        }
        // Send this new key as a callback
        if (callback != null) {
            // The last argument records whether the service holds a current key after the switch.
            service.log("switchToKey", "OtaId:" + otaKey.getOtaId(), BaseCalleBexService.LogSource.EXTERNAL, "onKeyUsed", "", service.mUsedKey != null);
            // The callback fires even when the switch failed, with a null key.
            service.mainThread.post(new KeySwitchedRunnable(this, key));
        }
    }
}
