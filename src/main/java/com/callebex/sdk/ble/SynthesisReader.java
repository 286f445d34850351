/*
 * Reads a vehicle synthesis that arrives in up to three frames (a first synthesis part, a GPS
 * frame, then an optional second synthesis part) and assembles them into one VehicleSynthesis for
 * the subclass. Each frame wait is guarded by a TimerRegistry timer; every decode method stops the
 * timer it was waiting on and arms the next one. The expected call order is startReading, then
 * decodeSynthesis with the first frame, then decodeGpsPosition, then decodeSynthesis again only
 * when the first frame flagged a second part. Results reach the subclass through onSynthesisReady,
 * and failures through onError.
 */
package com.callebex.sdk.ble;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.callebex.tools.TypeConverter;
import com.callebex.sdk.core.converter.SynthesisConverter;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.GpsPosition;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.BaseCalleBexService;
import com.callebex.sdk.service.object.SyncState;

import java.util.Arrays;

import org.joda.time.DateTime;

abstract class SynthesisReader extends TimerRegistry {
    /**
     * There is one timer id per awaited frame; decodeSynthesis picks the first-part or second-part
     * id by checking whether synthesis is still null.
     */
    private static final int TIMER_FIRST_PART = 0;
    private static final int TIMER_GPS = 1;
    private static final int TIMER_SECOND_PART = 2;

    private static final String TAG = "Synthesis";
    /**
     * Both constructors set this to 3000 ms, and every frame wait uses it.
     */
    private final int timeoutMs;
    private final Key key;
    /**
     * Stays null until a valid first frame is decoded, so its nullness is what tells a first frame
     * from a second one.
     */
    private Synthesis synthesis;
    private GpsPosition gpsPosition;
    private GoogleApiClient apiClient;
    private boolean usePhoneGps = false;
    /**
     * Set only when phone reading is enabled, a location permission is granted, the client is
     * connected and the fix is not from a mock provider; buildSynthesis then lets it override the
     * vehicle position.
     */
    private Location location;
    /**
     * True when the first frame's trailing byte equals 1, meaning a second synthesis frame is
     * expected after the GPS frame.
     */
    private boolean partComplete = false;
    /**
     * Bound to the main looper, so onTimeout reports its error on the main thread whatever thread
     * the timer fires on.
     */
    private Handler handler;

    public SynthesisReader(Key key) {
        super(TAG);

        handler = new Handler(Looper.getMainLooper());

        this.key = key;
        timeoutMs = 3000;
    }

    public SynthesisReader(Key key, boolean usePhoneGps, GoogleApiClient apiClient) {
        super(TAG);

        handler = new Handler(Looper.getMainLooper());

        this.key = key;
        timeoutMs = 3000;
        this.usePhoneGps = usePhoneGps;
        this.apiClient = apiClient;
    }

    /**
     * Only arms the first-part timer; the subclass has to deliver the frames to the decode methods
     * itself.
     */
    public final void startReading() {
        startTimer(TIMER_FIRST_PART, timeoutMs);
    }

    final void decodeSynthesis(byte[] synthesisFrame) {
        OtaLogger.log(Log.VERBOSE, TAG, "decode Synthesis: " + TypeConverter.byteArrayToHexString(synthesisFrame));
        // The timer is stopped before validation, so a bad frame ends the wait with onError rather
        // than a later timeout.
        stopTimer(synthesis == null ? TIMER_FIRST_PART : TIMER_SECOND_PART);
        if (synthesisFrame == null || synthesisFrame.length == 0) {
            onError(BleError.UNKNOWN);
            return;
        }
        if (key == null) {
            onError(BleError.UNKNOWN);
            return;
        }
        if (synthesis == null) {
            // The trailing flag byte is dropped before parsing, e.g. a 5-byte frame ending in 0x01
            // gives 8 hex characters of synthesis and sets partComplete.
            synthesis = new Synthesis(TypeConverter.byteArrayToHexString(Arrays.copyOfRange(synthesisFrame, 0, synthesisFrame.length - 1)));
            if (synthesis.isSynthesisValid()) {
                // The last byte flags a following second synthesis part
                partComplete = synthesisFrame[synthesisFrame.length - 1] == 1;
                // The GPS frame is awaited next whether or not a second part is flagged.
                startTimer(TIMER_GPS, timeoutMs);
            } else {
                onError(BleError.UNKNOWN);
            }
        } else {
            // The second part's hex, again minus its trailing byte, is appended to the first
            // part's raw text before revalidating.
            synthesis.setRawSynthesis(synthesis.getRawSynthesis() + TypeConverter.byteArrayToHexString(Arrays.copyOfRange(synthesisFrame, 0, synthesisFrame.length - 1)));
            if (synthesis.isSynthesisValid()) {
                // Delivery happens here only if the GPS frame was already decoded; if not, this
                // call reports nothing.
                if (gpsPosition != null) {
                    VehicleSynthesis vehicleSynthesis = buildSynthesis();
                    onSynthesisReady(vehicleSynthesis);
                }
            } else {
                onError(BleError.UNKNOWN);
            }
        }
    }

    final void decodeGpsPosition(byte[] gpsFrame) {
        OtaLogger.log(Log.VERBOSE, TAG, "decode GPS position: " + TypeConverter.byteArrayToHexString(gpsFrame));
        stopTimer(TIMER_GPS);
        if (gpsFrame == null || gpsFrame.length == 0) {
            onError(BleError.UNKNOWN);
            return;
        }
        // The vehicle's own GPS frame is always parsed; a phone location can only add to it in
        // buildSynthesis.
        gpsPosition = new GpsPosition(gpsFrame);

        boolean readLocationFromPhone = usePhoneGps;

        if (readLocationFromPhone) {
            // Without the mock-provider check from API 18 on, phone location is skipped entirely
            // and only the vehicle's GPS is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                OtaLogger.log(Log.DEBUG, TAG, "GPS Mock check not available previous JB_MR2");
            } else {
                // Check for ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission before
                // using the fusion location provider.
                if ((ActivityCompat.checkSelfPermission(BaseCalleBexService.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        || (ActivityCompat.checkSelfPermission(BaseCalleBexService.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    Location gms;
                    if (apiClient != null && apiClient.isConnected()) {
                        try {
                            gms = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                        } catch (Exception e) {
                            OtaLogger.log(Log.WARN, TAG, "GPS permission is not present");
                            gms = null;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (gms != null && !gms.isFromMockProvider()) {
                                OtaLogger.log(Log.INFO, TAG, "GPS captured from phone GPS");
                                this.location = gms;
                            } else {
                                OtaLogger.log(Log.DEBUG, TAG, "GPS position from phone is " + (gms != null ? "mocked" : "not available"));
                            }
                        }
                    } else {
                        OtaLogger.log(Log.DEBUG, TAG, "GPS Google API Client is not connected");
                    }
                } else {
                    OtaLogger.log(Log.DEBUG, TAG, "GPS Permission not granted");
                }
            }
        } else {
            OtaLogger.log(Log.DEBUG, TAG, "GPS Phone reading has been deactivated");
        }

        // With a second part flagged, delivery waits for decodeSynthesis; otherwise the synthesis
        // is complete after this GPS frame.
        if (partComplete) {
            startTimer(TIMER_SECOND_PART, timeoutMs);
        } else {
            VehicleSynthesis vehicleSynthesis = buildSynthesis();
            onSynthesisReady(vehicleSynthesis);
        }
    }

    /**
     * Returns null when key is null, and onSynthesisReady then receives null.
     */
    private VehicleSynthesis buildSynthesis() {
        if (key == null) {
            OtaLogger.log(Log.ERROR, TAG, "build final synthesis aborted!");
            return null;
        }
        VehicleSynthesis vehicleSynthesis = SynthesisConverter.convert(synthesis, gpsPosition);
        // reset runs before key, sync state and location are set, so it cannot clear them.
        vehicleSynthesis.reset();
        vehicleSynthesis.setKey(key);
        vehicleSynthesis.setSyncState(SyncState.NEW);
        // A phone fix replaces the converted position, accuracy and timestamp; latitude and
        // longitude are narrowed from double to float.
        if (location != null) {
            vehicleSynthesis.setAccuracy(location.getAccuracy());
            vehicleSynthesis.setTimestamp(new DateTime(location.getTime()).toDate());
            vehicleSynthesis.setLatitude((float) location.getLatitude());
            vehicleSynthesis.setLongitude((float) location.getLongitude());
        }
        return vehicleSynthesis;
    }

    final boolean isPartComplete() {
        return partComplete;
    }

    /**
     * On timeout reached
     * <p>
     * This callback will notify you when a time out has been reached if you
     * start a  TimerRegistry ID.
     *
     * @param timerId Registry ID.
     */
    @Override
    public final void onTimeout(int timerId) {
        switch (timerId) {
            case TIMER_FIRST_PART:
                OtaLogger.log(Log.ERROR, TAG, "Time out when reading first synthesis part");
                break;
            case TIMER_SECOND_PART:
                OtaLogger.log(Log.ERROR, TAG, "Time out when reading second synthesis part");
                break;
            case TIMER_GPS:
                OtaLogger.log(Log.ERROR, TAG, "Time out when reading gps position");
                break;
            default:
                OtaLogger.log(Log.ERROR, TAG, "onTimeOutReached ID#" + timerId);
                break;
        }
        // Every timeout, known id or not, ends with the same TIME_OUT_VEHICLE_DATA error, posted
        // to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(BleError.TIME_OUT_VEHICLE_DATA);
            }
        });
    }

    public abstract void onSynthesisReady(VehicleSynthesis synthesis);

    public abstract void onError(BleError errorReason);
}
