package com.callebex.sdk.service;

import com.activeandroid.query.Delete;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.service.object.SyncState;

/**
 * Success path of a log upload, run on the service executor.
 */
final class CalleBexService2$32$1$3 implements Runnable
{
    private CalleBexService2$32$1 parent;
    
    CalleBexService2$32$1$3(final CalleBexService2$32$1 parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        CalleBexService2.access$2700(this.parent.this$0.service);
        // Removes every row still marked SYNC_IN_PROGRESS, which is the batch just sent. Rows
        // logged meanwhile stay NEW and are kept.
        new Delete().from(LogAction.class).where("SyncState = ?", new Object[] { SyncState.SYNC_IN_PROGRESS }).execute();
    }
}
