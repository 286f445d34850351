/*
 * Progress callback that discards connection progress and failures, only logging them; failures
 * are logged at error level with the error and the progress value, which the message labels as
 * rssi.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.ProgressCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class ConnectionDroppingCallback implements ProgressCallback {

    private BleManager bleManager;

    ConnectionDroppingCallback(final BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public final void onProgress(int progress) {
        OtaLogger.log(Log.DEBUG, "BleManager", "ConnectionCallback::onConnected dropped event");
    }

    @Override
    public final void onFailure(int progress,
                                BleError error) {
        OtaLogger.log(Log.ERROR, "BleManager", "ConnectionCallback::onConnectionError dropped event: " + error + ", rssi:" + progress);
    }

}
