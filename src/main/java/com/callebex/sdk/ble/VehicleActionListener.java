/*
 * Action callback created for one VehicleActionTask that turns each outcome from the vehicle into
 * a call on the task's callback, posted to BleManager's handler. Confirmation, synthesis,
 * completion and error outcomes first store the hasMoreEvents flag on the manager; events seen
 * during the action go to the manager's general listener instead. The class is its own Runnable,
 * used for the confirmation case to call onComplete.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.exception.BleException;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventValue;
import com.callebex.csm.VehicleAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class VehicleActionListener extends BleActionCallback implements Runnable {

    final VehicleActionTask task;

    /**
     * The task passes its confirmationRequired flag as awaitActionCallback; the base class gets it
     * with the action, while the task supplies the manager and the final callback.
     */
    VehicleActionListener(final VehicleActionTask task,
                          final boolean awaitActionCallback,
                          final VehicleAction vehicleAction) {
        super(awaitActionCallback, vehicleAction);
        this.task = task;
    }

    @Override
    public final void onConfirmed(final boolean hasMoreEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager","onActionReceived::has other events? " + String.valueOf(hasMoreEvents));

        task.bleManager.setHasPendingEvents(hasMoreEvents);

        // Forward the callback
        task.bleManager.handler.post(this);
    }

    @Override
    public final void onSynthesisReady(final VehicleSynthesis vehicleSynthesis,
                                       final boolean hasMoreEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager","onVehicleCsmDataReceived::has other events? " + String.valueOf(hasMoreEvents));

        task.bleManager.setHasPendingEvents(hasMoreEvents);

        // Forward the vehicle data
        task.bleManager.handler.post(new VehicleSynthesisTask(this, vehicleSynthesis));
    }

    @Override
    public final void onActionDone(final boolean enabled,
                                   final boolean hasMoreEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager","onActionPerformed::has other events? " + String.valueOf(hasMoreEvents));

        task.bleManager.setHasPendingEvents(hasMoreEvents);

        // Forward the action
        task.bleManager.handler.post(new ActionCompletionTask(this, enabled));
    }

    @Override
    public final void onActionEvent(final EventValue event) {
        // Expects a non-null event, as its toString is called for the log.
        OtaLogger.log(Log.DEBUG, "BleManager","onOtherOperation: " + event.toString());
        task.bleManager.handler.post(new OtherOperationTask(this, event));
    }

    @Override
    public final void onActionError(final BleError errorType,
                                    final boolean hasMoreEvents) {
        // Unlike the other outcomes, this is not posted here; it goes to reportError with a
        // BleException naming the action and whether more events follow.
        task.bleManager.setHasPendingEvents(hasMoreEvents);
        // Forward the error
        task.bleManager.reportError("doVehicleAction",
               task.callback,
               new BleException(errorType,
                       "An error occurred when trying to perform the operation "
                               + task.action + ", "
                               + (hasMoreEvents ? "Other events are expected" : "No more events are expected")));
    }

    @Override
    public final void run() {
        task.callback.onComplete();
    }

}
