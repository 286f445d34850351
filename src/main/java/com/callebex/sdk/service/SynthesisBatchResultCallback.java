/*
 * Receives the API result for one batch of vehicle synthesis rows sent by SyncVehicleDataRunnable,
 * which shares its batch iterator with each callback. Success marks the batch SYNCHRONIZED.
 * Failure resets it to NEW so it can be sent again.
 */
package com.callebex.sdk.service;

import android.util.Log;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.SyncState;

import java.util.Iterator;
import java.util.List;

final class SynthesisBatchResultCallback implements ResultCallback
{
    private List list;
    private SyncVehicleDataRunnable owner;
    private Iterator iterator;
    
    SynthesisBatchResultCallback(final SyncVehicleDataRunnable owner, final List list, final Iterator iterator) {
        this.owner = owner;
        this.list = list;
        this.iterator = iterator;
    }
    
    @Override
    public final void success(final Object o) {
        OtaLogger.log(Log.INFO, "CalleBexService", "Vehicle Data correctly synchronized");
        VehicleSynthesisService.setSyncState(this.list, SyncState.SYNCHRONIZED);
        // The owner's callback is reached only if the shared iterator has no more elements when
        // this result arrives. Results that arrive while batches remain only update their rows'
        // state and log.
        if (this.owner.callback != null && !this.iterator.hasNext()) {
            this.owner.callback.onVehicleDataSync();
        }
    }
    
    @Override
    public final void failure(final HttpStatus httpStatus, final ApiCode apiCode) {
        OtaLogger.log(Log.ERROR, "CalleBexService", "Vehicle not correctly synchronized");
        VehicleSynthesisService.setSyncState(this.list, SyncState.NEW);
        if (this.owner.callback != null && !this.iterator.hasNext()) {
            this.owner.service.dispatchApiFailure(this.owner.callback, httpStatus, apiCode);
        }
    }
}
