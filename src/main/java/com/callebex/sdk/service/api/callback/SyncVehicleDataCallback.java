package com.callebex.sdk.service.api.callback;

/**
 * Answer to uploading the vehicle data.
 */
public interface SyncVehicleDataCallback extends ApiErrorCallback {
    void onVehicleDataSync();
}
