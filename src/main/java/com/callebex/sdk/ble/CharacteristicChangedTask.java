/*
 * AsyncTask that takes one changed GATT characteristic, checks it off the main thread and then
 * routes it on the UI thread by UUID. doInBackground drops a value whose wrapper, UUID or bytes
 * are null; onPostExecute then parses UUID_FOUR data as an EventValue and UUID_NINE data as an
 * RtcTime, and hands each to the matching listener on BleManager. Values with any other UUID are
 * logged and otherwise ignored.
 */
package com.callebex.sdk.ble;

import android.os.AsyncTask;
import android.util.Log;

import com.callebex.sdk.ble.uuid.GattUuids;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.tools.TypeConverter;
import com.callebex.csm.EventValue;
import com.callebex.csm.RtcTime;

final class CharacteristicChangedTask extends AsyncTask<BleManager.CharacteristicValue, Integer, BleManager.CharacteristicValue> {

    private BleManager bleManager;

    CharacteristicChangedTask(final BleManager bleManager) {
        super();
        this.bleManager = bleManager;
    }

    @Override
    protected final BleManager.CharacteristicValue doInBackground(final BleManager.CharacteristicValue[] params) {
        return validateCharacteristic(params);
    }

    @Override
    protected final void onPostExecute(final BleManager.CharacteristicValue characteristicValue) {

        // Null means the background check failed and has already logged an error, so nothing is
        // dispatched.
        if(characteristicValue != null) {
            OtaLogger.log(Log.INFO, "BleManager", "Characteristic changed : "
                    + TypeConverter.byteArrayToHexString(characteristicValue.getValue()));

            if (characteristicValue.getUuid().toString()
                    .equalsIgnoreCase(GattUuids.UUID_FOUR.toString())) {

                EventValue eventValue = new EventValue(characteristicValue.getValue());
                if (bleManager.actionCallbackHolder != null) {
                    // There is an action being processed
                    // Forward the data to the action callback
                    bleManager.getActionCallback().onEvent(eventValue);
                } else {
                    // Forward the data to the listener
                    bleManager.listener.onEvent(eventValue);
                }
            } else if (characteristicValue.getUuid().toString()
                    .equalsIgnoreCase(GattUuids.UUID_NINE.toString())) {
                RtcTime rtcTime = new RtcTime(characteristicValue.getValue());
                // The time goes to onTimeReceived only for a NEW_CHALLENGE whose time is not yet
                // set, or when the manager's mustSetTime flag forces it; any other RtcTime,
                // including a challenge with time already set and mustSetTime false, leads to
                // onStarted.
                if (rtcTime.getAction() == RtcTime.Action.NEW_CHALLENGE
                        && (!rtcTime.isTimeSet() || bleManager.mustSetTime)) {
                    // Forward the revoked time
                    bleManager.timeListener.onTimeReceived(rtcTime);
                } else {
                    // Forward a rtc time configured/time already set
                    bleManager.timeListener.onStarted();
                }
            }
        }
    }

    /**
     * Only the first element is checked and returned; any further values passed to execute are
     * ignored.
     */
    private synchronized BleManager.CharacteristicValue validateCharacteristic(BleManager.CharacteristicValue... characteristicValues){
        BleManager.CharacteristicValue returnedCharacteristic = characteristicValues[0];
        if(returnedCharacteristic == null || returnedCharacteristic.getUuid() == null || returnedCharacteristic.getValue() == null) {
            OtaLogger.log(Log.ERROR, "BleManager", "returned characteristic is null !!");
            return null;
        } else{
            return returnedCharacteristic;
        }
    }

}
