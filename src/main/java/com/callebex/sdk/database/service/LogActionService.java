/*
 * Marks each given log action with one upload state and saves it at once, one write per row. An
 * empty list changes nothing.
 */
package com.callebex.sdk.database.service;

import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

/**
 * Upload state of the stored action log.
 */
public class LogActionService {

    public static void setSyncState(List<LogAction> actions, SyncState syncState) {
        for (LogAction action : actions) {
            action.setSyncState(syncState);
            action.save();
        }
    }
}
