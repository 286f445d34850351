/*
 * Deletes log actions after a successful send, selecting them by the SYNC_IN_PROGRESS state rather
 * than by the list that was sent.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Delete;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.service.object.SyncState;

final class LogActionsSentRunnable implements Runnable
{
    private LogActionsResultCallback parent;
    
    LogActionsSentRunnable(final LogActionsResultCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        new Delete().from(LogAction.class).where("SyncState = ?", new Object[] { SyncState.SYNC_IN_PROGRESS }).execute();
    }
}
