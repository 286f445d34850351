package com.callebex.sdk.service;

import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;

/**
 * Delivers the switch result. The key is null when no enabled key matched.
 */
class CalleBexService2$13$1 implements Runnable {
    private CalleBexService2$13 owner;
    private Key key;

    CalleBexService2$13$1(CalleBexService2$13 owner, Key key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.callback.onKeySwitched(DataConverter.toOtaKey(key));
    }
}
