package com.callebex.sdk.service;

import android.app.Service;
import android.os.Build;
import android.util.Log;

import androidx.annotation.CallSuper;
import com.activeandroid.query.Select;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.api.Api;
import com.callebex.sdk.api.dto.request.SdkVehicleRequest;
import com.callebex.sdk.ble.callback.FinishedCallback;
import com.callebex.sdk.ble.callback.PositionCallback;
import com.callebex.sdk.ble.callback.ProgressCallback;
import com.callebex.sdk.ble.callback.TimeCallback;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.RtcTime;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleScanCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaVehicleData;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Bound Android service behind the SDK. Every public operation checks authentication first and
 * throws CoreException when it fails, before any argument or BLE check.
 */
public class CalleBexService2 extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        CalleBexListener,
        OtaAuthListener {

    // Control-flow counters
    static int oddCounter = 1;
    static int evenCounter;

    Api mApi;

    // Origin of an event passed to the event log
    enum LogSource {
        CSM,
        EXTERNAL,
        INTERNAL
    }

    // Key currently in use
    Key mUsedKey;
    Executor databaseExecutor = Executors.newSingleThreadExecutor();

    // **********************************************************************************************
    // Methods calls

    protected OtaVehicleData getLastVehicleData() {

        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Test usedKey
        if (mUsedKey == null) {
            // A missing key returns null, unlike the authentication failure, which throws.
            OtaLogger.log(Log.ERROR, "CalleBexService", "No used key for now...");
            return null;
        }

        VehicleSynthesis vehicleSynthesis = null;

        // Test vehicle
        if (mUsedKey.getVehicle() == null) {
            // A missing vehicle is logged, not thrown, and a null synthesis goes on to the
            // converter.
            OtaLogger.log(Log.ERROR, "VehicleSynthesisService", "Vehicle is null in Key object");
        } else {
            // Get vehicle data from DB
            long vehicleId = mUsedKey.getVehicle().getId();
            // Rows are ordered by descending _id, so executeSingle returns the newest synthesis
            // stored for this vehicle.
            vehicleSynthesis = new Select().from(VehicleSynthesis.class).where("Vehicle = ?", vehicleId).orderBy("_id DESC").executeSingle();
        }

        // Convert vehicle data
        return DataConverter.toVehicleData(vehicleSynthesis);
    }

    protected synchronized void syncVehicleData(final SyncVehicleDataCallback syncVehicleDataCallback) {

        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // The single-thread executor runs sync tasks one at a time in submission order. The
        // synchronized modifier covers only the check and the submission, not the task.
        databaseExecutor.execute(new SyncVehicleDataTask(this, syncVehicleDataCallback));
    }

    protected void getVehicles(OtaVehicleRequest vehicleRequest, final GetVehiclesCallback callback) {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Parameters
        if (vehicleRequest == null) {
            throw new IllegalArgumentException("OtaVehicleRequest object cannot be null");
        }
        if (!vehicleRequest.isValid()) {
            throw new IllegalArgumentException("OtaVehicleRequest has missing mandatory fields");
        }

        // Only page and size are forwarded to the API request.
        SdkVehicleRequest SdkVehicleRequest = new SdkVehicleRequest();
        SdkVehicleRequest.setPage(vehicleRequest.getPage());
        SdkVehicleRequest.setSize(vehicleRequest.getSize());

        mApi.getVehicles(SdkVehicleRequest, new GetVehiclesResultCallback(this, callback));
    }

    /**
     * Requests a secured RTC time for the vehicle of the used key.
     * Does nothing if the time, the used key or its vehicle is missing.
     * @param rtcTime rtc time whose random value is sent
     * @param setRtcTimeCallback callback to send result of setSecuredRtcTime
    */
    private void setSecuredRtcTime(RtcTime rtcTime, final TimeCallback setRtcTimeCallback)
    {
        // In each early return the callback is never called, so the caller gets no result.
        if (rtcTime == null)
            return;
        else if (mUsedKey == null)
            return;
        else if (mUsedKey.getVehicle() == null)
            return;
        else
            mApi.getSecuredRtcTime(mUsedKey.getVehicle().getRemoteId(), rtcTime.getRandom(), new SecuredRtcTimeCallback(this, setRtcTimeCallback));
    }


    @CallSuper
    protected void scan(final BleScanCallback bleScanCallback)
    {
        // The scan mode depends on the Android version
        scan(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2 : 0, bleScanCallback);
    }


    /**
     * Overrides must call super. Without a BLE manager the scan reports TOKENS_EMPTY, and with a
     * null callback it does nothing.
     */
    @CallSuper
    protected void scan(int modeScanning, final BleScanCallback bleScanCallback)
    {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Scan
        if (getBleManager() == null)
        {
            if(bleScanCallback != null)
                bleScanCallback.onBleError(BleError.TOKENS_EMPTY);
        }
        else
            getBleManager().startScan(new FinishedCallback() {
                @Override
                public void onDeviceFound() {
                    if(bleScanCallback != null)
                        bleScanCallback.onDeviceFound();
                }

                @Override
                public void onError(BleError bleError) {
                    if(bleScanCallback != null)
                        bleScanCallback.onBleError(bleError);
                }
            });
    }

    @CallSuper
    protected void stopScanning()
    {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Stop scan
        if (getBleManager() != null) {
            getBleManager().stopScan();
        }
    }

    @CallSuper
    protected void connect(boolean showNotification, final BleConnectionCallback bleConnectionCallback) {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Same rule as scanning: no BLE manager means TOKENS_EMPTY, or silence when the callback
        // is null.
        if (getBleManager() == null) {
            if (bleConnectionCallback != null) {
                bleConnectionCallback.onBleError(BleError.TOKENS_EMPTY);
            }
            return;
        }

        // Connect
        getBleManager().connect(new ConnectListener(CalleBexService2.this, showNotification, bleConnectionCallback));
    }

    /**
     * Static nested class, so it holds the service only through the explicit reference passed in.
     */
    private static final class ConnectListener implements ProgressCallback, PositionCallback {

        private CalleBexService2 service;
        private boolean showNotification;
        private BleConnectionCallback callback;

        ConnectListener(CalleBexService2 service, boolean showNotification, BleConnectionCallback callback) {
            this.service = service;
            this.showNotification = showNotification;
            this.callback = callback;
        }

        @Override
        public void onProgress(int rssi) {
            // Clear the versions from any earlier connection, so a failed version read leaves them
            // null rather than stale.
            service.csmVersion = null;
            service.bleVersion = null;
            service.logEvent("connect", "showNotification::" + showNotification, LogSource.EXTERNAL, "onConnected", "RSSI:" + rssi, true);
            if (showNotification) {
                service.showNotification();
            }

            // The connect callback fires only after the version read ends, whether it succeeds or
            // fails. This listener receives the result as a PositionCallback.
            service.mBleManager.readVersions((PositionCallback) this);
        }

        @Override
        public void onFailure(int rssi, BleError error) {
            service.logEvent("connect", "showNotification::" + showNotification, LogSource.EXTERNAL, "onConnectionError::" + error, "RSSI:" + rssi, false);
            if (callback != null) {
                callback.onBleError(error);
            }
        }

        @Override
        public void onPositionChanged(Float latitude, Float longitude) {
            // The version read reports through the position callback: latitude carries the CSM
            // version and longitude the BLE version.
            service.csmVersion = latitude;
            service.bleVersion = longitude;

            if (callback != null) {
                callback.onConnected();
            }
        }

        @Override
        public void onPositionError(BleError bleError) {
            // A failed version read still counts as connected. The versions stay null from
            // onProgress.
            if (callback != null) {
                callback.onConnected();
            }
        }
    }

    @CallSuper
    protected void connect(BleConnectionCallback bleConnectionCallback)
    {
        // Connecting without a flag always shows the notification.
        connect(true, bleConnectionCallback);
    }

}
