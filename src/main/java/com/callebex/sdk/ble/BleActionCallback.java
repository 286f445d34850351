/*
 * Tracks one vehicle action over BLE from its first event to an optional completion, reporting
 * progress through abstract callbacks. The constructor picks the expected operation and arms timer
 * 0. onEvent filters events by operation, records the first matching one as lastEvent, and then
 * confirms or ends the action; door operations also wait on timer 1 for a COMPLETED event.
 * setSynthesis and the first event may arrive in either order, and whichever comes second applies
 * lastEvent to the synthesis. Timeouts end the action with an error or an incomplete result.
 */
package com.callebex.sdk.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.core.converter.EventConverter;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventByte;
import com.callebex.csm.EventValue;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.csm.VehicleAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

/**
 * @hide
 **/
abstract class BleActionCallback extends TimerRegistry {

    /**
     * When true, isDone reports true for as long as no synthesis has been set, even after an event
     * has arrived.
     */
    private final boolean confirmationRequired;
    private VehicleSynthesis synthesis;
    private EventValue lastEvent;
    /**
     * Set only by the first COMPLETED event after lastEvent; once set, the door case in isDone no
     * longer applies.
     */
    private EventValue completedEvent;

    /**
     * Events that map to any other operation are forwarded to onActionEvent and do not change this
     * action's state.
     */
    private final OtaOperation operation;

    /**
     * Starts no action timer and expects the UNKNOWN operation.
     */
    public BleActionCallback() {
        super("SdkBleActionCallback");
        confirmationRequired = false;
        operation = OtaOperation.UNKNOWN;
    }

    public BleActionCallback(boolean hasConfirmation, VehicleAction vehicleAction) {
        super("SdkBleActionCallback");
        confirmationRequired = hasConfirmation;

        // Engine, door and unmatched actions use the shorter limit of 6000; the six UNNAMED
        // actions keep 12000.
        int TIME_OUT_ACTION = 6000;
        int timeout = 12000;

        switch (vehicleAction) {
            case UNNAMED_ACTION_ONE:
                operation = OtaOperation.UNNAMED_ACTION_ONE;
                break;
            case UNNAMED_ACTION_TWO:
                operation = OtaOperation.UNNAMED_ACTION_TWO;
                break;
            case UNNAMED_ACTION_THREE:
                operation = OtaOperation.UNNAMED_ACTION_THREE;
                break;
            case UNNAMED_ACTION_FOUR:
                operation = OtaOperation.UNNAMED_ACTION_FOUR;
                break;
            case UNNAMED_ACTION_FIVE:
                operation = OtaOperation.UNNAMED_ACTION_FIVE;
                break;
            case UNNAMED_ACTION_SIX:
                operation = OtaOperation.UNNAMED_ACTION_SIX;
                break;
            case ENABLE_ENGINE:
                timeout = TIME_OUT_ACTION;
                operation = OtaOperation.ENABLE_ENGINE;
                break;
            case DISABLE_ENGINE:
                timeout = TIME_OUT_ACTION;
                operation = OtaOperation.DISABLE_ENGINE;
                break;
            case LOCK_DOORS:
                timeout = TIME_OUT_ACTION;
                operation = OtaOperation.LOCK_DOORS;
                break;
            case UNLOCK_DOORS:
            // Both unlock variants track UNLOCK_DOORS, so events for either one match.
            case UNLOCK_DOORS_NO_AUTH_START:
                timeout = TIME_OUT_ACTION;
                operation = OtaOperation.UNLOCK_DOORS;
                break;
            default:
                operation = OtaOperation.UNKNOWN;
                timeout = TIME_OUT_ACTION;
                break;
        }

        OtaLogger.log(Log.DEBUG, "SdkBleActionCallback", "callback listening for action: " + operation);

        // Timer 0 bounds the wait for the first matching event: onEvent stops it, and if it fires
        // first, onTimeout reports TIME_OUT_ACTION.
        startTimer(0, timeout);
    }

    public abstract void onActionDone(boolean wasComplete, boolean synthesisDone);

    public abstract void onActionEvent(EventValue event);

    public abstract void onActionError(BleError otaErrorModel, boolean synthesisDone);

    public abstract void onSynthesisReady(VehicleSynthesis synthesis, boolean synthesisDone);

    public abstract void onConfirmed(boolean synthesisDone);

    /**
     * Stops both timers before reporting, so neither can fire a second result afterwards.
     */
    public final void onError(BleError otaError) {
        stopAllTimers();
        onActionError(otaError, false);
    }

    public final void setSynthesis(VehicleSynthesis syn) {
        synthesis = syn;

        // Acts only once both pieces are present; if the event came first, the synthesis is
        // updated here, otherwise onEvent updates it.
        if (synthesis != null && (lastEvent != null)) {
            updateSynthesis();
            onSynthesisReady(synthesis, isDone());

        }
    }

    public final void onEvent(EventValue event) {
        int timeout = 3000;
        EventValue currentEvent = event;

        // Events of another operation are only forwarded, except ENABLE_ENGINE events while disabling the engine
        if (operation != EventConverter.toOperation(event.getEventByte())) {
            if (!(operation == OtaOperation.DISABLE_ENGINE && EventConverter.toOperation(event.getEventByte()) == OtaOperation.ENABLE_ENGINE)) {
                onActionEvent(event);
                return;
            }
        }

        // An OPERATION_DONE status on the first event is stored as an OK event for the same
        // operation and action id, then confirmed at once. Control falls through with lastEvent
        // set, so the original event reaches the COMPLETED check below; if it is not COMPLETED, it
        // is logged as a duplicate.
        if ((lastEvent == null) && (event.getEventByte().getStatusExtended() == EventByte.StatusExtended.OPERATION_DONE)) {
            stopTimer(0);

            lastEvent = new EventValue(new EventByte((event.getEventByte()).getOperationExtended(), EventByte.StatusExtended.OK), event.getActionId());

            if (synthesis != null) {
                updateSynthesis();
                onSynthesisReady(synthesis, isDone());

            }

            onConfirmed(isDone());
        }

        // The first matching event decides the outcome: confirmed, failed with a specific
        // BleError, or done.
        if (lastEvent == null) {
            stopTimer(0);
            lastEvent = currentEvent;

            if (synthesis != null) {
                updateSynthesis();
                onSynthesisReady(synthesis, isDone());
            }

            // A revoked ENABLE_ENGINE event counts as accepted
            if ((EventConverter.toState(event.getEventByte()) == OtaState.OK) ||
                    (EventConverter.toOperation(currentEvent.getEventByte()) == OtaOperation.ENABLE_ENGINE &&
                    (EventConverter.toState(currentEvent.getEventByte()) == OtaState.REVOKED))) {
                onConfirmed(isDone());

                // Door operations wait for a completion event
                if ((operation == OtaOperation.UNLOCK_DOORS) || (operation == OtaOperation.LOCK_DOORS)) {
                    // Timer 1 bounds the wait for the COMPLETED event; if it fires, onTimeout
                    // reports onActionDone(false, false).
                    startTimer(1, timeout);
                }

            } else if (EventConverter.toBleError(lastEvent.getEventByte()) != null) {
                // A status that names a key or clock problem ends the action with that error.
                onError(EventConverter.toBleError(lastEvent.getEventByte()));
            } else {
                // Any other state ends the action, and EventConverter.isSuccess decides whether it
                // counts as complete.
                onActionDone(EventConverter.isSuccess(EventConverter.toState(lastEvent.getEventByte())), isDone());
            }

            return;

        }

        // Only the first COMPLETED event after lastEvent counts; later ones reach the duplicate
        // warning.
        if ((completedEvent == null) && (EventConverter.toState(event.getEventByte()) == OtaState.COMPLETED)) {

            stopTimer(1);

            completedEvent = event;
            onActionDone(true, isDone());

            return;
        }

        OtaLogger.log(Log.WARN, "SdkBleActionCallback", "duplicated EventByte: " + event.getEventByte().toString());
    }

    @Override
    public final void onTimeout(int timerId) {
        // Timeout results are delivered on the main looper instead of on the thread that fired the
        // timer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                switch (timerId) {
                    case 0:
                        OtaLogger.log(Log.ERROR, "Action", "Time out for action");
                        onActionError(BleError.TIME_OUT_ACTION, false);
                        break;
                    case 1:
                        OtaLogger.log(Log.ERROR, "Action", "Time out for confirmation");
                        onActionDone(false, false);
                        break;
                    default:
                        OtaLogger.log(Log.ERROR, "Action", "onTimeOutReached ID#" + timerId);

                }

            }
        });

    }

    /**
     * Copies the action id, operation and state of lastEvent into the synthesis and applies the
     * event to its inner Synthesis. When getSynthesisData is null, applyEvent receives null
     * instead of the current inner synthesis.
     */
    private void updateSynthesis() {
        if ((lastEvent != null) && (synthesis != null)) {

            synthesis.setActionId(lastEvent.getActionId());
            Synthesis subSynthesis = null;
            if (synthesis.getSynthesisData() != null) {
                subSynthesis = synthesis.getSynthesis();
            }
            synthesis.setSynthesis(EventConverter.applyEvent(subSynthesis, lastEvent.getEventByte()));
            synthesis.setOperation(EventConverter.toOperation(lastEvent.getEventByte()));
            synthesis.setState(EventConverter.toState(lastEvent.getEventByte()));
        }
    }

    /**
     * Computes the synthesisDone flag passed to the callbacks. Example: an OK LOCK event with no
     * COMPLETED event yet gives true; after COMPLETED arrives, with a synthesis set, the same
     * event gives false.
     */
    private boolean isDone() {
        if (lastEvent == null) {
            return true;
        }

        if (confirmationRequired && (synthesis == null)) {
            return true;
        }

        if (((lastEvent.getEventByte().getStatusExtended() == EventByte.StatusExtended.OK) || (lastEvent.getEventByte().getStatusExtended() == EventByte.StatusExtended.GRACE_PERIOD)) && ((lastEvent.getEventByte().getOperationExtended() == EventByte.OperationExtended.LOCK) || (lastEvent.getEventByte().getOperationExtended() == EventByte.OperationExtended.UNLOCK)) && (completedEvent == null)) {
            return true;
        }

        return false;
    }
}
