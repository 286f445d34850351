/*
 * Posted to the main thread by SwitchToKeyTask to report the switched key through onKeySwitched;
 * the key is null when the target was missing or not enabled.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;

class KeySwitchedRunnable implements Runnable {
    private SwitchToKeyTask owner;
    private Key key;

    KeySwitchedRunnable(SwitchToKeyTask owner, Key key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.callback.onKeySwitched(DataConverter.toOtaKey(key));
    }
}
