package com.callebex.sdk.core.converter;

import com.callebex.csm.EventByte;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.object.DoorsState;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

/**
 * Reads the vehicle's events, in their packed or extended form, as SDK operations and states.
 */
public final class EventConverter {

    private EventConverter() {
    }

    public static OtaOperation toOperation(EventByte eventByte) {
        // The extended form wins when present; the packed operation matches only if its
        // String.valueOf text equals one of the case labels.
        String operation = eventByte.getOperationExtended() != null ? eventByte.getOperationExtended().name()
                : String.valueOf(eventByte.getOperation());
        // Matching is exact, so a name spelt or cased differently from a label yields UNKNOWN.
        switch (operation) {
            case "LOCK": return OtaOperation.LOCK_DOORS;
            case "UNLOCK": return OtaOperation.UNLOCK_DOORS;
            case "ENGINE_READY": return OtaOperation.ENABLE_ENGINE;
            case "END": return OtaOperation.DISABLE_ENGINE;
            case "ENGINE_STARTED": return OtaOperation.ENGINE_START;
            case "ENGINE_STOPED": return OtaOperation.ENGINE_STOP;
            case "UNNAMED_ACTION_ONE": return OtaOperation.UNNAMED_ACTION_ONE;
            case "UNNAMED_ACTION_TWO": return OtaOperation.UNNAMED_ACTION_TWO;
            case "UNNAMED_ACTION_THREE": return OtaOperation.UNNAMED_ACTION_THREE;
            case "UNNAMED_ACTION_FOUR": return OtaOperation.UNNAMED_ACTION_FOUR;
            case "UNNAMED_ACTION_FIVE": return OtaOperation.UNNAMED_ACTION_FIVE;
            case "UNNAMED_ACTION_SIX": return OtaOperation.UNNAMED_ACTION_SIX;
            default: return OtaOperation.UNKNOWN;
        }
    }

    /** OK and the grace period are OK, a finished operation is COMPLETED, any other status FAILED. */
    public static OtaState toState(EventByte eventByte) {
        // Both revoked statuses map to REVOKED, which isSuccess treats as failure; e.g.
        // REVOKED_KEY gives REVOKED, while any name not listed gives FAILED.
        switch (statusName(eventByte)) {
            case "OK":
            case "TEMPORARY_KEY_OK":
            case "GRACE_PERIOD":
                return OtaState.OK;
            case "OPERATION_DONE":
                return OtaState.COMPLETED;
            case "REVOKED":
            case "REVOKED_KEY":
                return OtaState.REVOKED;
            default:
                return OtaState.FAILED;
        }
    }

    /** The error that a failed status reports, or null when the status names none. */
    public static BleError toBleError(EventByte eventByte) {
        // Several statuses share one error, e.g. NO_KEY and INVALID_KEY both give KEY_INVALID.
        // Success statuses such as OK fall to the default and give null.
        switch (statusName(eventByte)) {
            case "NOT_TIME_SET": return BleError.NO_TIME_SET;
            case "NO_KEY":
            case "INVALID_KEY": return BleError.KEY_INVALID;
            case "TOO_EARLY": return BleError.KEY_TOO_EARLY;
            case "TOO_LATE":
            case "TEMPORARY_KEY_EXPIRED": return BleError.KEY_TOO_LATE;
            case "BAD_VIN": return BleError.BAD_VIN;
            case "INCORRECT_MILEAGE": return BleError.KEY_INCORRECT_MILEAGE;
            case "OUT_OF_RANGE":
            case "DEVICE_OUT_OFF_RANGE": return BleError.OUT_OF_RANGE;
            case "INTERNAL_ERROR": return BleError.INTERNAL_ERROR;
            case "TOKENS_NOT_MATCHING": return BleError.TOKENS_NOT_MATCHING;
            default: return null;
        }
    }

    /** The status of either form of the event, by name. */
    private static String statusName(EventByte eventByte) {
        return eventByte.getStatusExtended() != null ? eventByte.getStatusExtended().name()
                : String.valueOf(eventByte.getStatus());
    }

    /**
     * REVOKED, FAILED, UNKNOWN-free nulls and any other state count as failure.
     */
    public static boolean isSuccess(OtaState state) {
        return state == OtaState.OK || state == OtaState.COMPLETED;
    }

    public static OtaEvent toEvent(EventByte eventByte) {
        // Operation and state are derived independently, so an UNKNOWN operation can still carry
        // an OK state.
        return new OtaEvent(toOperation(eventByte), toState(eventByte));
    }

    /** Puts a successful door or engine event onto the synthesis; a null synthesis stays null. */
    public static Synthesis applyEvent(Synthesis synthesis, EventByte eventByte) {
        // The synthesis is changed in place and the same instance returned; failed events and
        // other operations leave it untouched, e.g. a successful ENGINE_STOP sets engineRunning
        // false.
        if (synthesis != null && isSuccess(toState(eventByte))) {
            switch (toOperation(eventByte)) {
                case LOCK_DOORS: synthesis.setDoorsLocked(true); break;
                case UNLOCK_DOORS: synthesis.setDoorsLocked(false); break;
                case ENGINE_START: synthesis.setEngineRunning(true); break;
                case ENGINE_STOP: synthesis.setEngineRunning(false); break;
                default:
            }
        }
        return synthesis;
    }

    /** The doors after the event, else as the synthesis reports them. */
    public static DoorsState toDoorsState(Synthesis synthesis, EventByte eventByte) {
        OtaOperation operation = toOperation(eventByte);
        // A successful lock or unlock decides the doors without reading the synthesis, so a null
        // synthesis is fine on this path.
        if (isSuccess(toState(eventByte)) && operation == OtaOperation.LOCK_DOORS) {
            return DoorsState.LOCKED;
        } else if (isSuccess(toState(eventByte)) && operation == OtaOperation.UNLOCK_DOORS) {
            return DoorsState.UNLOCKED;
        } else if (synthesis != null && synthesis.isSynthesisValid()) {
            return synthesis.isDoorsLocked() ? DoorsState.LOCKED : DoorsState.UNLOCKED;
        }
        return DoorsState.UNKNOWN;
    }
}
