/*
 * Runnable that reports a connection failure to the holder's callback when run, using -1 as the
 * progress value together with the stored error.
 */
package com.callebex.sdk.ble;

import com.callebex.sdk.service.ble.enumerator.BleError;

final class ErrorCallbackTask implements Runnable {

    private ConnectionCallbackHolder holder;

    private BleError error;

    ErrorCallbackTask(final ConnectionCallbackHolder holder,
                      final BleError error) {
        this.holder = holder;
        this.error = error;
    }

    @Override
    public final void run() {
        this.holder.callback.onFailure(-1, this.error);
    }
}
