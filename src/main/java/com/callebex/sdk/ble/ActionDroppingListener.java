/*
 * Action callback that swallows every outcome it gets: each method logs the event as dropped
 * instead of forwarding it. Four of its five methods still pass the hasOtherEvents flag to
 * BleManager.setHasPendingEvents, so the manager's pending-events state stays in step even though
 * no caller is told of the result.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventValue;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class ActionDroppingListener extends BleActionCallback {

    private BleManager bleManager;

    /**
     * The manager is kept only to update its pending-events flag.
     */
    ActionDroppingListener(final BleManager bleManager) {
        super();
        this.bleManager = bleManager;
    }

    @Override
    public final void onConfirmed(final boolean hasOtherEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionReceived " + ((hasOtherEvents) ? "has other event" : "") + " dropped event");
        bleManager.setHasPendingEvents(hasOtherEvents);
    }

    @Override
    public final void onSynthesisReady(final VehicleSynthesis vehicleSynthesis,
                                       final boolean hasOtherEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionPerformed " + ((hasOtherEvents) ? "has other event" : "") + " dropped event");
        bleManager.setHasPendingEvents(hasOtherEvents);
    }

    /**
     * The enabled value only appears in the log line and is not passed on.
     */
    @Override
    public final void onActionDone(final boolean enabled,
                                   final boolean hasOtherEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionPerformed " + enabled + ((hasOtherEvents) ? " and has other event" : "") + " dropped event");
        bleManager.setHasPendingEvents(hasOtherEvents);
    }

    /**
     * An event carries no pending flag, so no manager state changes here; it is only logged.
     */
    @Override
    public final void onActionEvent(final EventValue event) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onOtherOperation dropped event");
    }

    @Override
    public final void onActionError(final BleError errorType,
                                    final boolean hasOtherEvents) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Action::onActionError " + errorType + ((hasOtherEvents) ? " and has other event" : "") + " dropped event");
        bleManager.setHasPendingEvents(hasOtherEvents);
    }

}
