/*
 * Range callback that ignores signal readings and errors, only logging them at debug level as
 * dropped; readings log both the rssi and the tx power values.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.RangeCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class RssiDroppingCallback implements RangeCallback {

    private BleManager bleManager;

    RssiDroppingCallback(final BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public final void onRangeChanged(int rssi, int txPower) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Rssi::onRssiRead dropped event: " + rssi + ", tx: " + txPower);
    }

    @Override
    public final void onError(BleError error) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Rssi::onSdkBleError " + error + " dropped event");
    }

}
