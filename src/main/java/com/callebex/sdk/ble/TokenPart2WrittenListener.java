/*
 * Write callback for the second token of a vehicle action; once that write is done it starts the
 * reader task, but only when the action needs confirmation.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.gatt.TokenWriteCallback;
import com.callebex.sdk.core.tool.OtaLogger;

final class TokenPart2WrittenListener implements TokenWriteCallback {

    private VehicleActionTask task;

    TokenPart2WrittenListener(final VehicleActionTask task) {
        this.task = task;
    }

    @Override
    public final void onWritten() {
        OtaLogger.log(Log.DEBUG, "BleManager", "token part 2 written !");

        if (task.confirmationRequired) {
            task.bleManager.readerTask.startReading();
        }
    }

}
