/*
 * Copies the ids, vehicle, begin and end dates and the enable-now flag of an OtaKeyRequest into
 * the ConfKeyRequest fields the SDK sends.
 */
package com.callebex.sdk.api.dto.request;

import com.callebex.sdk.network.conf.object.request.ConfKeyRequest;
import com.callebex.sdk.service.object.request.OtaKeyRequest;

/**
 * The key request the SDK sends, built from the application's OtaKeyRequest.
 */
public class SdkKeyRequest extends ConfKeyRequest {

    public SdkKeyRequest(OtaKeyRequest otaKeyRequest) {
        setOtaId(otaKeyRequest.getOtaId());
        setExtId(otaKeyRequest.getExtId());
        setVehicleId(otaKeyRequest.getVehicleId());
        setBeginDate(otaKeyRequest.getBeginDate());
        setEndDate(otaKeyRequest.getEndDate());
        setEnableNow(otaKeyRequest.isEnableNow());
    }
}
