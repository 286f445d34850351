/*
 * Sets one upload state on each given vehicle data record and saves each one right away, one
 * database write per record. An empty list does nothing.
 */
package com.callebex.sdk.database.service;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

/**
 * Upload state of the stored vehicle data.
 */
public class VehicleSynthesisService {

    public static void setSyncState(List<VehicleSynthesis> syntheses, SyncState syncState) {
        for (VehicleSynthesis synthesis : syntheses) {
            synthesis.setSyncState(syncState);
            synthesis.save();
        }
    }
}
