/*
 * Receives the result of sending a batch of log actions. Success deletes the sent rows through
 * LogActionsSentRunnable. Failure resets the batch's rows to NEW so a later LogRunnable includes
 * them again. Both steps run on the database executor.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.database.service.LogActionService;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

final class LogActionsResultCallback implements ResultCallback
{
    final LogRunnable parent;
    final List actions;
    
    LogActionsResultCallback(final LogRunnable parent, final List actions) {
        this.parent = parent;
        this.actions = actions;
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        this.parent.service.databaseExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // Resetting to NEW clears the in-progress state that LogRunnable checks, so the
                // next run can send again.
                LogActionService.setSyncState(actions, SyncState.NEW);
            }
        });
    }
    
    @Override
    public final void success(final Object o) {
        this.parent.service.databaseExecutor.execute(new LogActionsSentRunnable(this));
    }
}
