/*
 * Records one log action in the database and then tries to send every stored log action to the API
 * as one batch. Rows move from NEW to SYNC_IN_PROGRESS before the send. LogActionsResultCallback
 * later deletes them or resets them to NEW. Any row already in progress blocks a new send, so only
 * one batch is in flight at a time.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.core.converter.VehicleSynthesisHelper;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.service.LogActionService;
import com.callebex.sdk.service.object.SyncState;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

final class LogRunnable implements Runnable
{
    final BaseCalleBexService service;
    private String label;
    private BaseCalleBexService.LogSource source;
    private String detail;
    private String extra;
    private String extraDetail;
    private boolean success;
    
    LogRunnable(final BaseCalleBexService service, final String label, final BaseCalleBexService.LogSource source, final String detail, final String extra, final String extraDetail, final boolean success) {
        this.service = service;
        this.label = label;
        this.source = source;
        this.detail = detail;
        this.extra = extra;
        this.extraDetail = extraDetail;
        this.success = success;
    }
    
    @Override
    public final void run() {
        try {
            Long keyId;
            // The key id is left null when no key is in use.
            if (this.service.mUsedKey == null) {
                keyId = null;
            }
            else {
                // The used key's otaId, not its database id, is stored as the key id.
                keyId = this.service.mUsedKey.getOtaId();
            }
            final LogAction logAction = new LogAction();
            logAction.setSyncState(SyncState.NEW);
            logAction.setDate(DateTime.now().toDate());
            logAction.setLabel(label);
            logAction.setKeyId(keyId);
            logAction.setSource(source.name());
            logAction.setDetail(detail);
            logAction.setExtra(extra);
            logAction.setExtraDetail(extraDetail);
            logAction.setSuccess(success);
            logAction.save();
            // The rows read back include the action saved just above.
            final List<LogAction> storedActions = new Select().from(LogAction.class).execute();
            List<LogAction> list = new ArrayList<LogAction>();
            for (final LogAction logAction2 : storedActions) {
                // a sync already in progress: send nothing this time
                if (logAction2.getSyncState() == SyncState.SYNC_IN_PROGRESS) {
                    // Example: stored rows NEW, SYNC_IN_PROGRESS, NEW give a null list and no
                    // request. The NEW rows wait for a run after the earlier batch has been
                    // deleted or reset.
                    list = null;
                    break;
                }
                list.add(logAction2);
            }
            if (list != null && !list.isEmpty()) {
                final SdkLogRequest sdkLogRequest = new SdkLogRequest();
                sdkLogRequest.setActions(VehicleSynthesisHelper.toActions(list));
                // Rows are marked before the API call, so a LogRunnable that runs meanwhile sees
                // the in-progress state and sends nothing.
                LogActionService.setSyncState(list, SyncState.SYNC_IN_PROGRESS);
                this.service.mApi.sendLogActions(sdkLogRequest, new LogActionsResultCallback(this, list));
            }
        }
        catch (Exception ex) {}
    }
}
