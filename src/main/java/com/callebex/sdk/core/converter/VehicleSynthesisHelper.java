/*
 * Turns stored VehicleSynthesis records into RestSynthesis upload objects, one per record in the
 * same order, and copies the action log into a new list. Both methods dereference their argument,
 * so neither accepts a null list.
 */
package com.callebex.sdk.core.converter;

import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.network.conf.object.rest.RestSynthesis;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Builds what the server is sent from the stored vehicle data and action log.
 */
public final class VehicleSynthesisHelper {

    private VehicleSynthesisHelper() {
    }

    public static List<RestSynthesis> convertSynthesisList(List<VehicleSynthesis> syntheses) {
        List<RestSynthesis> restSyntheses = new ArrayList<>();
        for (VehicleSynthesis synthesis : syntheses) {
            RestSynthesis restSynthesis = new RestSynthesis();
            restSynthesis.setRawSynthesis(synthesis.getRawData());
            restSynthesis.setGpsLatitude(synthesis.getLatitude());
            restSynthesis.setGpsLongitude(synthesis.getLongitude());
            restSynthesis.setGpsCaptureDate(synthesis.getPositionDate() == null ? null : new DateTime(synthesis.getPositionDate()));
            // Every record is flagged as BLE-captured, whatever way its data was read.
            restSynthesis.setIsBleCaptured(true);
            // Operation and state are sent by enum name, or as null when not set.
            restSynthesis.setOperationCode(synthesis.getOperation() == null ? null : synthesis.getOperation().name());
            restSynthesis.setOperationState(synthesis.getState() == null ? null : synthesis.getState().name());
            // A missing action id is sent as 0 rather than null.
            restSynthesis.setEventRollingId(synthesis.getActionId() == null ? 0 : synthesis.getActionId());
            restSyntheses.add(restSynthesis);
        }
        return restSyntheses;
    }

    /** The log entries are sent as they are stored. */
    public static List<LogAction> toActions(List<LogAction> actions) {
        // The copy is shallow: the entries are the same objects, but adding to or removing from
        // the result leaves the caller's list unchanged.
        return new ArrayList<>(actions);
    }
}
