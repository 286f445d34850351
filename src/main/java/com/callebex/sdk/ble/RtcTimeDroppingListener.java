/*
 * Time callback that throws away all three notifications, received time, start and error, logging
 * each at debug level as a dropped event; the error value appears in its log line, the received
 * RtcTime does not.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.TimeCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.RtcTime;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class RtcTimeDroppingListener implements TimeCallback {

    private BleManager bleManager;

    RtcTimeDroppingListener(final BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public final void onTimeReceived(final RtcTime rtcTime) {
        OtaLogger.log(Log.DEBUG, "BleManager", "RtcTime::onRtcTimeRevoked dropped event");
    }

    @Override
    public final void onStarted() {
        OtaLogger.log(Log.DEBUG, "BleManager", "RtcTime::onRtcConfigured dropped event");
    }

    @Override
    public final void onError(BleError error) {
        OtaLogger.log(Log.DEBUG, "BleManager", "RtcTime::onSdkBleError " + error + " dropped event");
    }

}
