package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.SyncState;

import java.util.Iterator;
import java.util.List;

/**
 * Result of uploading one batch of vehicle data. The iterator is shared with the loop that sends
 * the batches.
 */
final class CalleBexService2$7$4 implements ResultCallback
{
    private List list;
    private CalleBexService2$7 owner;
    private Iterator iterator;
    
    CalleBexService2$7$4(final CalleBexService2$7 owner, final List list, final Iterator iterator) {
        this.owner = owner;
        this.list = list;
        this.iterator = iterator;
    }
    
    @Override
    public final void success(final Object o) {
        OtaLogger.log(4, "CalleBexService", "Vehicle Data correctly synchronized");
        CalleBexService2.access$1000(this.owner.service);
        // Marked SYNCHRONIZED so later syncs do not send this batch again.
        VehicleSynthesisService.setSyncState(this.list, SyncState.SYNCHRONIZED);
        // Only a response that arrives once the iterator has no items left notifies the caller,
        // giving one signal rather than one per batch.
        if (this.owner.callback != null && !this.iterator.hasNext()) {
            this.owner.callback.onVehicleDataSync();
        }
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        OtaLogger.log(6, "CalleBexService", "Vehicle not correctly synchronized");
        CalleBexService2.access$1000(this.owner.service);
        // Reset to NEW so the batch is picked up by the next sync.
        VehicleSynthesisService.setSyncState(this.list, SyncState.NEW);
        if (this.owner.callback != null && !this.iterator.hasNext()) {
            CalleBexService2.access$600(this.owner.service, this.owner.callback, httpStatus, apiCode);
        }
    }
}
