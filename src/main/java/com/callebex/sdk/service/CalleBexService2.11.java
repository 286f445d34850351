package com.callebex.sdk.service;
import android.app.Service;
import android.os.Bundle;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.api.Api;
import com.callebex.sdk.ble.callback.VehicleCallback;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.converter.EventConverter;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventValue;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.database.service.LogActionService;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.object.DoorsState;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;
import com.callebex.sdk.service.object.response.OtaVehicleData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CalleBexListener, OtaAuthListener {
    static int roundCounter = 1;
    static int roundParity;

    /**
     * APIs
     */
    Api mApi;

    /**
     * Single-thread executor for database work
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();

    private HashMap<Integer, NfcEventCallback> mNfcEventCallback = new HashMap<>();

    private void stopKeepServiceAlive() {
        try {
            // Passing true also removes the foreground notification. Any failure is ignored.
            stopForeground(true);
        } catch (Exception e) {
            return;
        }
    }

    public OtaKey getOtaKey(Long otaId, String extId) {

        // The authentication check comes before argument validation. An unauthenticated call fails
        // with CoreException even when both ids are null.
        if (!getSecurityManager().isAuthenticated()) {
            String logMessage = "The SDK is not authenticated.";

            throw new CoreException(logMessage);
        }

        // Either id alone is enough for the lookup, but at least one must be non-null.
        if (otaId == null && extId == null) {
            throw new IllegalArgumentException("otaId or extId should be present");
        }

        return DataConverter.toOtaKey(KeyIdentityLookup.findKey(otaId, extId));
    }

    final synchronized void log(String appId, String source, LogSource logSource, String date, String results, boolean debug) {
        // The write is queued on the single database thread, so log entries are persisted in call
        // order, away from the caller's thread.
        databaseExecutor.execute(
                new LogRunnable(this, source, logSource, results, appId, date, debug));
    }

    /**
     * Resets the sync state of all stored log actions to NEW
     */
    private void resetLogState() {
        final CalleBexService2 service = this;
        // Runs on the single-thread database executor, so this reset is ordered after any log
        // writes queued before it. Any exception is swallowed.
        databaseExecutor.execute(new Runnable() {
            @Override
            public final void run() {

                try {
                    logActionsOf(service);
                    List<LogAction> logActions = new Select()
                            .from(LogAction.class)
                            .execute();

                    if (logActions != null && !logActions.isEmpty()) {
                        logActionsOf(service);
                        LogActionService.setSyncState(logActions, SyncState.NEW);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBluetoothOff() {
        try {
            // If shutdown throws, the foreground state is left as it is.
            getBleManager().shutdown();
            stopKeepServiceAlive();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onNfcAction(EventValue eventValue, VehicleSynthesis vehicleSynthesis) {
        OtaEvent otaEvent = EventConverter.toEvent(eventValue.getEventByte());
        OtaVehicleData vehicleData = DataConverter.toVehicleData(vehicleSynthesis);
        // Every registered callback gets the event, and null entries are skipped. The synthesis is
        // saved only after all callbacks have returned.
        Iterator iterator = mNfcEventCallback.values().iterator();
        while (iterator.hasNext()) {
            NfcEventCallback callback = (NfcEventCallback) iterator.next();
            if (callback != null) {
                callback.onNfcEvent(otaEvent, vehicleData);
            }
        }
        saveSynthesis(vehicleSynthesis);
    }
    /**
     * Configures network timeouts for API operations.
     * Values are stored in security manager.
     *
     * @param connectTimeout Http connect timeout (between 8 and 60)
     * @param readTimeout    Http read timeout (between 8 and 60)
     * @return true if values are set successfully, otherwise false;
     */
    public boolean configureNetworkTimeouts(int connectTimeout, int readTimeout) {
        // Proceeds if either stored timeout differs from the new value. When both match, the
        // method logs and returns false, so false can also mean nothing was changed.
        if (getSecurityManager().getReadTimeout(20L) != readTimeout || getSecurityManager().getConnectTimeout(10L) != connectTimeout) {

            // Both bounds are inclusive: 8 and 60 are accepted, 7 and 61 are rejected. The connect
            // timeout is checked first, so when both are out of range only its warning is logged.
            if (connectTimeout <= 60 && connectTimeout >= 8) {
                if (readTimeout <= 60 && readTimeout >= 8) {
                    // The values are stored in the security manager before the API is
                    // reconfigured.
                    getSecurityManager().setReadTimeout(readTimeout);
                    getSecurityManager().setConnectTimeout(connectTimeout);
                    mApi.configureNetworkTimeouts(connectTimeout, readTimeout);
                    return true;
                } else {
                    String readTimeoutLog = "Read timeout not in min max value (8<<Value<<60";
                    OtaLogger.log(Log.WARN, "CalleBexService", readTimeoutLog);
                    return false;
                }
            } else {
                String connectTimeoutLog = "Connect timeout not in min max value (8<<Value<<60";
                OtaLogger.log(Log.WARN, "CalleBexService", connectTimeoutLog);
                return false;
            }
        } else {
            String sameValueLog = "Same value referenced for timeouts, no need to initialize again!";
            OtaLogger.log(Log.WARN, "CalleBexService", sameValueLog);
        }
        return false;
    }

    protected void enablePhoneGpsPosition(boolean enableGPS) {
        getSecurityManager().setGpsEnabled(enableGPS);
    }

    protected boolean cleanTokens(OtaKey key) {
        if (key == null) {
            return false;
        }

        // Returns false for a null key or a key with no stored record. Otherwise the record is
        // removed by its database id.
        Model model = KeyIdentityLookup.findKey(key.getOtaId(), key.getExtId());

        if (model == null) return false;

        KeyIdentityLookup.remove(model.getId().longValue());
        return true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    public static abstract class Task {
        public abstract void execute();
    }

    enum LogSource {
        CSM, EXTERNAL, INTERNAL
    }

    /**
     * Receives the result of a synthesis read that follows a vehicle event. Listeners are notified
     * of the operation and state whether the read succeeds or fails.
     */
    final class SynthesisCallback implements VehicleCallback, Runnable {
        final EventValue eventValue;

        private SynthesisCallback(EventValue eventValue) {
            this.eventValue = eventValue;
        }

        @Override
        public final void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
            OtaLogger.log(Log.DEBUG, "CalleBexService", "Vehicle synthesis read, saving...");
            OtaOperation postOperation = EventConverter.toOperation(eventValue.getEventByte());
            OtaState state = EventConverter.toState(eventValue.getEventByte());

            // The synthesis is stored only when it has a description. A null or description-less
            // synthesis is still logged, with "Error", and still notified.
            if (vehicleSynthesis != null && vehicleSynthesis.getDescription() != null) {
                DoorsState doors = EventConverter.toDoorsState(vehicleSynthesis.getVehicleData(), eventValue.getEventByte());
                vehicleSynthesis.setOperation(postOperation);
                vehicleSynthesis.setState(state);
                vehicleSynthesis.setDoors(doors);
                vehicleSynthesis.setActionId(eventValue.getActionId().intValue());
                // The engine counts as running only after an ENGINE_START that reports OK. Every
                // other operation or state marks it as not running.
                vehicleSynthesis.getVehicleData().setEngineRunning(postOperation == OtaOperation.ENGINE_START
                        && state == OtaState.OK);
                saveSynthesisOf(CalleBexService2.this, vehicleSynthesis);
            }
            String desc = vehicleSynthesis == null || vehicleSynthesis.getDescription() == null ? "Error"
                    : vehicleSynthesis.getDescription();

            logEntry(CalleBexService2.this, "listenBleEvent", "Registered listeners:" + listenersOf(CalleBexService2.this).size(), LogSource.CSM, "onActionPerformed",
                    "Op:" + postOperation + ",St:" + state + ",Synth:" + desc, false);
            notifyOperation(CalleBexService2.this, postOperation, state);
        }

        @Override
        public final void onError(BleError error) {
            if (error == BleError.OPERATION_IN_PROGRESS) {
                // The BLE manager is still busy with another operation, so this callback re-runs
                // itself on a new thread, which waits until the manager is free before retrying.
                new Thread(this).start();
            } else {
                OtaLogger.log(Log.DEBUG, "CalleBexService", "Cannot read synthesis because: " + error.toString());
                OtaOperation operation = EventConverter.toOperation(eventValue.getEventByte());
                OtaState state = EventConverter.toState(eventValue.getEventByte());

                logEntry(CalleBexService2.this, "listenBleEvent", "Registered listeners:" + listenersOf(CalleBexService2.this).size(), LogSource.CSM, "onActionPerformed",
                        "Op:" + operation + ",St:" + state + ",Error:" + error, false);
                notifyOperation(CalleBexService2.this, operation, state);
            }
        }

        @Override
        public final void run() {
            // Wait until the BLE manager is no longer busy before retrying
            while (bleManagerOf(CalleBexService2.this).isBusy()) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                }
            }
            // Polls every 200 ms with no upper limit, and ignores interruption. Once the manager
            // is free, the retry is handed to the handler instead of being run on this polling
            // thread.
            handlerOf(CalleBexService2.this).post(new SynthesisRunnable(this));
        }
    }
}
