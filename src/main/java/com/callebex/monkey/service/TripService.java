/*
 * Background service that records a trip while the engine runs: it listens to BLE events and polls
 * vehicle data until an engine stop is seen, then stops itself. onStartCommand starts recording
 * only for the listen action with the listen extra set to true; otherwise it stops the service.
 * BleEventConsumer and the polling chain share the engineStopped flag, which the consumer writes
 * and the repeat condition reads. The BLE subscription and the polling are kept in two fields so
 * stopRecordingTrip and onDestroy can dispose them.
 */
package com.callebex.monkey.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.callebex.sdk.rx.RxOta;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaOperation;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TripService extends Service {

    public static final String INTENT_ACTION_LISTEN = "com.callebex.ACTION_LISTEN";
    public static final String INTENT_EXTRA_LISTEN = "com.callebex.ACTION_LISTEN";
    private static final String TAG = "TripService";
    /**
     * Seconds to wait after each vehicle data fetch before the stop flag is checked.
     */
    private static final int REFRESH_TIME_SYNTHESIS = 30;
    private Disposable disposable;
    private Disposable polling;
    /**
     * Written only by BLE engine events; startRecordingTrip does not reset it, so a value left by
     * an earlier recording carries over.
     */
    private boolean engineStopped = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action stops the service at once and asks the system not to restart it.
        if (!intent.getAction().equals(INTENT_ACTION_LISTEN)) {
            Log.w(TAG, "Service could not start!");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // A false or missing extra is how callers ask the running service to stop.
        if (!intent.getBooleanExtra(INTENT_EXTRA_LISTEN, false)) {
            Log.d(TAG, "Service will stop now from explicit action.");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        startRecordingTrip();
        // START_REDELIVER_INTENT has the system restart the service with the same intent if its
        // process is killed, which starts recording again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both streams when the system destroys the service.
        stopRecordingTrip();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    private void startRecordingTrip() {
        Log.i(TAG, "Start recording trips");
        // Each poll cycle is: fetch, wait REFRESH_TIME_SYNTHESIS (30) seconds, then check the
        // flag. Polling repeats until engineStopped is set. A failed fetch also ends the chain;
        // doOnTerminate still disposes the BLE subscription and stops the service, and the error
        // is logged. A recording already running is stopped first.
        stopRecordingTrip();
        disposable = RxOta.SDK.subscribeForBleEvents().subscribe(new BleEventConsumer());
        polling = RxOta.SDK.getVehicleData()
                .delay(REFRESH_TIME_SYNTHESIS, TimeUnit.SECONDS)
                .repeatUntil(new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() throws Exception {
                        return engineStopped;
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d(TAG, "Stop recording trips and stop service.");
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        stopSelf();
                    }
                })
                .subscribe(new Consumer<OtaLastVehicleData>() {
                    // Fetched values are not used; the subscription only drives the polling loop
                    // and its end.
                    @Override
                    public void accept(@NonNull OtaLastVehicleData otaVehicleSynthesis) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e(TAG, "Trip recording failed", throwable);
                    }
                });
    }

    /** Stops the polling and the BLE subscription of a recording, if one runs. */
    private void stopRecordingTrip() {
        // Disposing the polling does not run doOnTerminate, so stopping here never calls stopSelf.
        if (polling != null) {
            polling.dispose();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private class BleEventConsumer implements Consumer<OtaEvent> {

        @Override
        public void accept(@NonNull OtaEvent otaEvent) throws Exception {
            // ENGINE_STOP sets engineStopped, which ends polling at the next check. ENGINE_START
            // clears it again. Other operations leave it unchanged.
            if (otaEvent.getOtaOperation() == OtaOperation.ENGINE_STOP) {
                Log.v(TAG, "Engine stopped!");
                engineStopped = true;
            } else if (otaEvent.getOtaOperation() == OtaOperation.ENGINE_START) {
                Log.v(TAG, "Engine started!");
                engineStopped = false;
            }
        }
    }
}
