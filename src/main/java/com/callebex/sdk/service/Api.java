/*
 * Declares the calls the SDK service makes to its server, plus the settings those calls depend on.
 * Server calls report their results through the callback passed with each request, not through
 * return values. Only the environment, timeout, app id and token methods answer directly.
 * BaseCalleBexService has protected methods with these same signatures, and its key and vehicle
 * calls throw CoreException when the SDK is not authenticated.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;

/**
 * The SDK service's calls to the SDK server and its environment.
 */
public interface Api {

    void configureEnvironment(Url url);

    /**
     * In the service's version, false means nothing changed: both values are already stored, or
     * one is outside the inclusive range 8 to 60 (61, for example).
     */
    boolean configureNetworkTimeouts(int connectionTimeout, int readTimeout);

    String getAppId();

    void openSession(OtaSessionRequest otaSessionRequest, AuthenticateCallback callback);

    void closeSession();

    String getAccessDeviceToken();

    /**
     * In the service's version, true first erases local vehicles and keys and clears
     * authentication, then reads the token.
     */
    String getAccessDeviceToken(boolean refresh);

    void debugSetAccessDevice(String accessDeviceId, String basicToken);

    void createKey(OtaKeyRequest request, CreateKeyCallback callback);

    void enableKey(OtaKeyRequest request, EnableKeyCallback callback);

    void updateKey(OtaKeyRequest request, UpdateKeyCallback callback);

    void generateVirtualKeys(OtaKeyRequest request, GenerateTokensCallback callback);

    void endKey(OtaKeyRequest request, EndKeyCallback callback);

    void getKey(OtaKeyRequest request, GetKeyCallback callback);

    void getKeys(GetKeysCallback callback);

    void syncVehicleData(SyncVehicleDataCallback callback);

    void getVehicles(OtaVehicleRequest otaVehicleRequest, GetVehiclesCallback callback);
}
