package com.callebex.sdk.service;

import android.util.Log;

import com.activeandroid.query.Select;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.core.converter.VehicleSynthesisHelper;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.request.OtaKeyRequest;

import java.util.List;

/**
 * Ends the key matching the request's otaId or extId. It fails locally when no stored key matches.
 * Otherwise it calls the end-key API with the key's unsynced vehicle syntheses attached.
 */
class EndKeyTask implements Runnable {
    final BaseCalleBexService parent;
    final EndKeyCallback callback;
    private OtaKeyRequest otaKeyRequest;

    EndKeyTask(BaseCalleBexService parent, OtaKeyRequest otaKeyRequest, EndKeyCallback callback) {
        this.parent = parent;
        this.otaKeyRequest = otaKeyRequest;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Look for key
        Key keyToDisable = KeyIdentityLookup.findKey(otaKeyRequest.getOtaId(), otaKeyRequest.getExtId());
        // Check whether or not the key has been found
        if (keyToDisable == null) {
            // Key could not be found
            OtaLogger.log(Log.ERROR, "CalleBexService", "You are trying to end a key which is not anymore in the SDK");
            // A missing key is reported as HTTP_OK with ERROR_SDK_OBJECT_NOT_FOUND, because no
            // request was sent.
            parent.dispatchApiFailure(callback, HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_OBJECT_NOT_FOUND);
        } else {
            // Flag that a call to the API is in progress
            parent.endingBooking = true;
            // The key being ended has the same otaId as the current one
            if ((parent.mUsedKey != null)
                    && (parent.mUsedKey.getOtaId().equals(otaKeyRequest.getOtaId()))) {
                parent.killBluetooth();
            }
            // Call the API
            final SdkKeyRequest sdkKeyRequest = new SdkKeyRequest(otaKeyRequest);
            //Get all associated Vehicle Synthesis of the key and put them in sdkKeyRequest API object
            List<VehicleSynthesis> vehicleSynthesisList;
            // A key without a vehicle still reaches the API. In that case convertSynthesisList
            // receives null instead of a list.
            if (keyToDisable.getVehicle() == null) {
                OtaLogger.log(Log.ERROR, "VehicleSynthesisService", "Vehicle is null in Key object");
                vehicleSynthesisList = null;
            } else {
                long keyId = keyToDisable.getId();
                long vehicleId = keyToDisable.getVehicle().getId();
                // Only syntheses still in SyncState.NEW for both this vehicle and this key are
                // attached. Already-synced ones are left out.
                vehicleSynthesisList = new Select().from(VehicleSynthesis.class)
                        .where("Vehicle = ? AND SyncState = ? AND Key = ?", vehicleId, SyncState.NEW, keyId)
                        .execute();
            }
            sdkKeyRequest.setVehicleSynthesisList(VehicleSynthesisHelper.convertSynthesisList(vehicleSynthesisList));
            // The in-progress flag set above is cleared in both branches of EndKeyResultCallback.
            parent.mApi.endKey(sdkKeyRequest, new EndKeyResultCallback(this));
        }
    }
}
