package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaVehicle;

import java.util.List;

/**
 * Answer to reading the vehicles. The service calls both methods; a caller overrides the one it
 * listens to.
 */
public abstract class GetVehiclesCallback implements ApiErrorCallback {

    public void onGetVehicles(List<OtaVehicle> vehicles) {
    }

    public void onGetFreeVehicles(List<OtaVehicle> vehicles, List<Long> idsWithDevice) {
    }
}
