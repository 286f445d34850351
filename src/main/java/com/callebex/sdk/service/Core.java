/*
 * Declares the local side of the SDK: selecting a key with useKey or switchToKey, reading stored
 * keys and vehicle data, and tracking tokens and authentication. Several reads come in two forms,
 * one returning the value directly and one delivering it through a DataLoader.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.core.callback.UseKeyCallback;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;
import java.util.List;

/**
 * The SDK service's local keys, session state and stored vehicle data.
 */
public interface Core {

    void enablePhoneGpsPosition(boolean enable);

    void useKey(OtaKey otaKey, UseKeyCallback callback);

    List<OtaVehicleData> getVehicleDataHistory(OtaKey otaKey);

    void getVehicleDataHistory(OtaKey otaKey, DataLoader<List<OtaVehicleData>> callback);

    /**
     * This keyed form returns OtaLastVehicleData, while the no-argument form at the end returns
     * OtaVehicleData.
     */
    OtaLastVehicleData getLastVehicleData(OtaKey otaKey);

    OtaKey getUsedKey();

    void getLocalKeys(DataLoader<List<OtaKey>> callback);

    List<OtaKey> getLocalKeys();

    OtaKey getOtaKey(Long key, String licensePlate);

    boolean isAuthenticated();

    int getRemainingTokenAmount(OtaKey otakey);

    boolean cleanTokens(OtaKey otakey);

    void switchToKey(OtaKey otaKey, SwitchToKeyCallback callback);

    OtaVehicleData getLastVehicleData();
}
