package com.callebex.sdk.service;
import android.app.Service;
import android.os.Build;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CalleBexListener, OtaAuthListener
{
    // Control-flow state shared by the class's methods
    static int flowState = 1;
    static int flowStateShadow;
    com.callebex.sdk.api.Api mApi;
    private com.callebex.sdk.security.SecurityManager mOtaSecurityManager;
    /**
     * A single thread runs database loads one at a time, in the order they were submitted.
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();

    // Origin of a logged entry
    enum LogSource {
        CSM,
        EXTERNAL,
        INTERNAL
    }

    /**
     * Validation runs before the authentication check, so invalid input throws even when a session
     * is already open. When already authenticated, the callback fires at once without any network
     * call.
     */
    protected void openSession(OtaSessionRequest sessionRequest, AuthenticateCallback authenticateCallback) {
        if(sessionRequest == null) {
            throw new IllegalArgumentException("OtaSessionRequest object cannot be null");
        } else if(!sessionRequest.isValid()) {
            throw new IllegalArgumentException("OtaSessionRequest has missing mandatory fields");
        } else if(this.getSecurityManager().isAuthenticated()) {
            // Already authenticated: no new session is opened
            if(authenticateCallback != null) {
                authenticateCallback.onAuthenticated();
            }
        } else {
            this.openInternalSession(sessionRequest, authenticateCallback);
        }
    }

    private void openInternalSession(OtaSessionRequest otaSessionRequest, final AuthenticateCallback callback) {
        SdkSessionRequest sdkSessionRequest = new SdkSessionRequest(otaSessionRequest);
        // Only the language code is sent, for example "fr" for a French default locale, not the
        // country.
        sdkSessionRequest.setLocale(Locale.getDefault().getLanguage());
        // The device token is stored before the request is sent, so it stays set even when the
        // call fails.
        this.getSecurityManager().setDeviceToken(otaSessionRequest.getDeviceToken());
        this.mApi.openSession(sdkSessionRequest, new ResultCallback() {
            @Override
            public final void success(Object o) {
                if(callback != null) {
                    callback.onAuthenticated();
                }

            }

            @Override
            public final void failure(HttpStatus httpStatus, ApiCode apiCode) {
                CalleBexService2.this.handleApiError(callback, httpStatus, apiCode);
            }
        });
    }

    protected void closeSession() {
        // The token is discarded; this call is only for the reset it triggers.
        this.getAccessDeviceToken(true);
    }

    protected String getAccessDeviceToken() {
        return this.getAccessDeviceToken(false);
    }

    /**
     * With true, SDK values are reset before the token is read, so the returned value reflects the
     * state after the reset.
     */
    protected String getAccessDeviceToken(boolean shouldResetIfNonAuthenticatedException) {
        if(shouldResetIfNonAuthenticatedException) {
            this.resetSdkValues();
        }

        return this.getSecurityManager().getAccessDeviceToken();
    }

    /**
     * Requires authentication and a non-null key. Every lookup miss (no otaId, no stored key, no
     * vehicle, no rows) yields an empty list rather than null.
     */
    protected List<OtaVehicleData> getVehicleDataHistory(OtaKey otaKey) {
        if(!this.getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        } else if(otaKey == null) {
            throw new IllegalArgumentException("OtaKey input object parameter is not supposed to be null");
        } else {
            List vehicleSynthesis;
            if(otaKey.getOtaId() == null) {
                OtaLogger.log(6, "VehicleSynthesisService", "otaId is null in given object, abort command");
                vehicleSynthesis = new ArrayList();
            } else {
                com.callebex.sdk.database.Key key = KeyFinder.findByOtaId(otaKey.getOtaId().longValue());
                if(key == null) {
                    OtaLogger.log(6, "VehicleSynthesisService", "No key found with given parameter, abort command");
                    vehicleSynthesis = new ArrayList();
                } else if(key.getVehicle() == null) {
                    OtaLogger.log(6, "VehicleSynthesisService", "Vehicle is null in Key object");
                    vehicleSynthesis = new ArrayList();
                } else {
                    // Newest rows first, by descending _id.
                    vehicleSynthesis = (new Select()).from(com.callebex.sdk.database.VehicleSynthesis.class).where("Vehicle = ?", new Object[]{Long.valueOf(key.getVehicle().getId().longValue())}).orderBy("_id DESC").execute();
                    if(vehicleSynthesis == null || vehicleSynthesis.size() == 0) {
                        OtaLogger.log(5, "VehicleSynthesisService", "No vehicle data history found");
                        vehicleSynthesis = new ArrayList();
                    }
                }
            }

            List<OtaVehicleData> vehicleSynthesis1 = DataConverter.toVehicleDataList(vehicleSynthesis);
            return vehicleSynthesis1;
        }
    }

    /**
     * Returns -1 for a null or unknown key, and otherwise the number of stored virtual keys, which
     * may be 0. Unlike the data getters, this does not require authentication.
     */
    protected int getRemainingTokenAmount(OtaKey otaKey) {
        if(otaKey == null) {
            return -1;
        } else {
            Model keyModel = KeyIdentityLookup.findKey(otaKey.getOtaId(), otaKey.getExtId());
            if(keyModel == null) {
                return -1;
            } else {
                List virtualKeys = (new Select()).from(com.callebex.sdk.database.VirtualKey.class).where("Key = ?", new Object[]{Long.valueOf(keyModel.getId().longValue())}).execute();
                return virtualKeys == null?0:virtualKeys.size();
            }
        }
    }

    /**
     * Unlike the history lookup, a null otaId throws here. A missing key or missing synthesis is
     * only logged, and null is passed to the converter.
     */
    protected OtaLastVehicleData getLastVehicleData(OtaKey otaKey) {
        if(!this.getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        } else if(otaKey == null) {
            throw new IllegalArgumentException("OtaKey input object parameter is not supposed to be null");
        } else {
            if(otaKey.getOtaId() == null) {
                throw new IllegalArgumentException("otaId is null in given object, abort command");
            } else {
                LastVehicleSynthesis lastVehicleSynthesis = null;
                com.callebex.sdk.database.Key key = KeyFinder.findByOtaId(otaKey.getOtaId().longValue());
                String lastVehicleData;
                if(key == null) {
                    lastVehicleData = "LastVehicleSynthesisService";
                    String obj = "No key found with given parameter, abort command";
                    OtaLogger.log(6, lastVehicleData, obj);
                } else {
                    if(key.getVehicle() != null && key.getVehicle().getLastVehicleSynthesis() != null) {
                        lastVehicleSynthesis = key.getVehicle().getLastVehicleSynthesis();
                    } else {
                        lastVehicleData = "LastVehicleSynthesisService";
                        String message = "Last vehicle data not available";
                        OtaLogger.log(5, lastVehicleData, message);
                    }
                }

                OtaLastVehicleData otaLastVehicleData = DataConverter.toLastVehicleData(lastVehicleSynthesis);
                return otaLastVehicleData;
            }
        }
    }

    /**
     * Authentication is checked on the caller's thread before scheduling. The check is repeated
     * when the task runs; if the session has lapsed by then, the exception is thrown on the
     * executor thread and the loader is never called.
     */
    protected void getVehicleDataHistory(final OtaKey otaKey, final DataLoader<List<OtaVehicleData>> vehicleDataLoader) {
        if(this.getSecurityManager().isAuthenticated()) {
            // The history is read from the database off the caller's thread
            this.databaseExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    vehicleDataLoader.onLoaded(CalleBexService2.this.getVehicleDataHistory(otaKey));
                }
            });
        } else {
            throw new CoreException("The SDK is not authenticated.");
        }
    }

    /**
     * Created on first use and reused for the rest of this service's life.
     */
    private com.callebex.sdk.security.SecurityManager getSecurityManager() {
        if(this.mOtaSecurityManager == null) {
            this.mOtaSecurityManager = new com.callebex.sdk.security.SecurityManager();
        }

        return this.mOtaSecurityManager;
    }

    public boolean isDeviceSupportBle() {
        // The BLE feature query needs API level 18; lower levels report false without querying the
        // package manager.
        return Build.VERSION.SDK_INT < 18?false:this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

}
