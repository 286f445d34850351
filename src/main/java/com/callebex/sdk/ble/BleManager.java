/*
 * Keeps the link to one vehicle, chosen at construction from a stored virtual key. startScan finds
 * the vehicle by its id in advertised service data, connect opens GATT, and after service
 * discovery two notifications are enabled before the state becomes CONNECTED. bleState holds the
 * link state, and every real change is posted to the state listener. All reads and writes pass
 * through GattQueue, which keeps one operation outstanding and moves on when gattCallback reports
 * that operation's answer. Scan and connection waits are bounded by per-state timers. Callbacks
 * not in use are reset to the ...Dropping... objects.
 */
package com.callebex.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.activeandroid.query.Select;
import com.callebex.csm.RtcTime;
import com.callebex.csm.VehicleAction;
import com.callebex.csm.module.ModuleVersion;
import com.callebex.csm.module.ModuleVersionParser;
import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.ble.callback.CancelCallback;
import com.callebex.sdk.ble.callback.ErrorCallback;
import com.callebex.sdk.ble.callback.FinishedCallback;
import com.callebex.sdk.ble.callback.PositionCallback;
import com.callebex.sdk.ble.callback.ProgressCallback;
import com.callebex.sdk.ble.callback.RangeCallback;
import com.callebex.sdk.ble.callback.StateListener;
import com.callebex.sdk.ble.callback.SuccessCallback;
import com.callebex.sdk.ble.callback.TimeCallback;
import com.callebex.sdk.ble.callback.VehicleCallback;
import com.callebex.sdk.ble.exception.BleException;
import com.callebex.sdk.ble.gatt.OperationListener;
import com.callebex.sdk.ble.gatt.ReadResultListener;
import com.callebex.sdk.ble.gatt.TokenWriteCallback;
import com.callebex.sdk.ble.gatt.operation.CharacteristicReadOperation;
import com.callebex.sdk.ble.gatt.operation.CharacteristicWriteOperation;
import com.callebex.sdk.ble.gatt.operation.DisconnectOperation;
import com.callebex.sdk.ble.gatt.operation.GattOperation;
import com.callebex.sdk.ble.gatt.operation.ReadRssiOperation;
import com.callebex.sdk.ble.gatt.operation.SetNotificationOperation;
import com.callebex.sdk.ble.uuid.GattUuids;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.google.android.gms.common.api.GoogleApiClient;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Bluetooth LE link to the vehicle of one key: finds the vehicle's module by its advertised
 * service data (the vehicle id), connects, and runs the GATT operations of the tasks one at a time.
 * Results are posted to the main looper.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    /**
     * Both waits are 10 s.
     */
    private static final int SCAN_TIMEOUT_MS = 10000;
    private static final int CONNECTION_TIMEOUT_MS = 10000;
    /**
     * One signal-strength read is queued per second while readRssi runs.
     */
    private static final int RSSI_PERIOD_MS = 1000;
    /**
     * Reported with every signal reading as the range callback's transmit power.
     */
    private static final int TX_POWER = -59;

    /**
     * Every result meant for a caller is posted to the main thread through this handler.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    StateListener listener = new DroppedEventListener(this);
    TimeCallback timeListener = new RtcTimeDroppingListener(this);
    boolean mustSetTime;
    BleActionCallback actionCallbackHolder;
    SynthesisReader readerTask;
    final GattQueue bleWriter = new GattQueue();
    /**
     * The device from the last scan; connect uses it, and every queued operation is built with it.
     */
    BluetoothDevice lastGatt;
    /**
     * setState uses getAndSet on this so the listener hears only real changes.
     */
    final AtomicReference<BluetoothState> bleState = new AtomicReference<>(BluetoothState.DISCONNECTED);
    /**
     * Set by sendVehicleAction and cleared only by setHasPendingEvents(false); isBusy reads it.
     */
    final AtomicBoolean isActionBeingProcessed = new AtomicBoolean(false);
    ProgressCallback connectionCallback = new ConnectionDroppingCallback(this);
    Key lastConnectedKey;

    private final Context context;
    private final GoogleApiClient apiClient;
    private final Long vehicleId;
    /**
     * The open link, or null when there is none; the queue refuses work while it is null.
     */
    private BluetoothGatt gatt;
    /**
     * The scan in progress; result callbacks from any earlier scan compare against this and are
     * ignored.
     */
    private ScanCallback scanCallback;
    private SuccessCallback disconnectionCallback = new DisconnectionDroppingCallback(this);
    private RangeCallback rangeCallback = new RssiDroppingCallback(this);
    private Timer rssiTimer;
    private int lastRssi;
    private boolean hasPendingEvents;
    /**
     * Volatile, because close may run on another thread than the main-thread posts that read it.
     */
    private volatile boolean closed;
    /**
     * At most one timer per awaited state; SCANNING and CONNECTED are used here.
     */
    private final Map<BluetoothState, Timeout> timeouts = new EnumMap<>(BluetoothState.class);

    /** A timer that waits for a state, and the callback that hears when it never comes. */
    private static final class Timeout {
        /**
         * Each Timeout has its own Timer thread, which cancel ends.
         */
        final Timer timer = new Timer();
        final ErrorCallback callback;

        Timeout(ErrorCallback callback) {
            this.callback = callback;
        }
    }

    /** The value a characteristic notified, copied when it arrived. */
    static class CharacteristicValue {
        private final UUID uuid;
        private final byte[] value;

        CharacteristicValue(UUID uuid, byte[] value) {
            this.uuid = uuid;
            this.value = value;
        }

        UUID getUuid() {
            return uuid;
        }

        byte[] getValue() {
            return value;
        }
    }

    /**
     * @param virtualKeyId the stored virtual key whose key and vehicle this link serves
     */
    public BleManager(Context context, Long virtualKeyId, GoogleApiClient apiClient) {
        // Keeps the application context, so the manager holds no activity.
        this.context = context.getApplicationContext();
        this.apiClient = apiClient;
        // With no stored virtual key, the key and vehicle id stay null, and scans then run with an
        // empty filter.
        VirtualKey virtualKey = new Select().from(VirtualKey.class).where("_id = ?", virtualKeyId).executeSingle();
        lastConnectedKey = virtualKey == null ? null : virtualKey.getKey();
        vehicleId = lastConnectedKey == null || lastConnectedKey.getVehicle() == null ? null
                : lastConnectedKey.getVehicle().getRemoteId();
        readerTask = new VehicleDataDroppingListener(this, lastConnectedKey);
    }

    public void addListener(StateListener stateListener) {
        setStateListener(stateListener);
    }

    /** Null restores the listener that drops the events. */
    public void setStateListener(StateListener stateListener) {
        listener = stateListener == null ? new DroppedEventListener(this) : stateListener;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter is reported by startScan as BLE_NOT_AVAILABLE.
        return manager == null ? null : manager.getAdapter();
    }

    /** Looks for the key's vehicle; found, the callback hears onFinished. */
    public synchronized void startScan(final FinishedCallback callback) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            postError(callback, BleError.BLE_NOT_AVAILABLE);
            return;
        }
        if (!adapter.isEnabled()) {
            postError(callback, BleError.BLUETOOTH_OFF);
            return;
        }
        if (bleState.get() == BluetoothState.CONNECTED || bleState.get() == BluetoothState.CONNECTING) {
            // The link to the vehicle is up or coming: it has been found already.
            handler.post(callback::onFinished);
            return;
        }
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // A scan still running is stopped, so only the new one can report.
        cancelPendingScan();
        final ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                synchronized (BleManager.this) {
                    // A result from a scan that was stopped or replaced is dropped; clearing
                    // scanCallback under the lock lets only the first result of this scan through.
                    if (scanCallback != this) {
                        return;
                    }
                    cancelPendingScan();
                }
                stopTimeout(BluetoothState.SCANNING);
                lastGatt = result.getDevice();
                lastRssi = result.getRssi();
                // The vehicle is found but not connected, so the state goes back from SCANNING to
                // DISCONNECTED.
                setState(BluetoothState.DISCONNECTED);
                handler.post(callback::onFinished);
            }

            @Override
            public void onScanFailed(int errorCode) {
                cancelPendingScan();
                stopTimeout(BluetoothState.SCANNING);
                setState(BluetoothState.DISCONNECTED);
                postError(callback, BleError.DEVICE_NOT_FOUND);
            }
        };
        ScanFilter.Builder filter = new ScanFilter.Builder();
        if (vehicleId != null) {
            // The vehicle id as 8 big-endian bytes; id 258 becomes 00 00 00 00 00 00 01 02.
            filter.setServiceData(new ParcelUuid(GattUuids.UUID_ONE), ByteBuffer.allocate(8).putLong(vehicleId).array());
        }
        // Set before the scan starts, so the identity check in onScanResult matches this scan.
        scanCallback = scan;
        setState(BluetoothState.SCANNING);
        // After 10 s without a result, the timer stops the scan, sets DISCONNECTED and calls the
        // callback's onError with DEVICE_NOT_FOUND on the timer's thread.
        startTimeout(BluetoothState.SCANNING, callback, BleError.DEVICE_NOT_FOUND, SCAN_TIMEOUT_MS);
        scanner.startScan(Collections.singletonList(filter.build()),
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scan);
    }

    public synchronized void stopScan() {
        cancelPendingScan();
        stopTimeout(BluetoothState.SCANNING);
        if (bleState.get() == BluetoothState.SCANNING) {
            setState(BluetoothState.DISCONNECTED);
        }
    }

    synchronized void cancelPendingScan() {
        BluetoothAdapter adapter = adapter();
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
    }

    /** Connects to the vehicle found by the last scan, scanning first when there is none. */
    public synchronized void connect(final ProgressCallback callback) {
        // A second caller while CONNECTING is chained after the first: for callers A then B, each
        // event reaches A, then B.
        if (bleState.get() == BluetoothState.CONNECTING) {
            // A connection is under way: this caller hears its outcome too.
            final ProgressCallback previous = connectionCallback;
            connectionCallback = new ProgressCallback() {
                @Override
                public void onProgress(int progression) {
                    previous.onProgress(progression);
                    callback.onProgress(progression);
                }

                @Override
                public void onFailure(int progression, BleError errorType) {
                    previous.onFailure(progression, errorType);
                    callback.onFailure(progression, errorType);
                }
            };
            return;
        }
        // From here on, connectionCallback belongs to this caller alone.
        connectionCallback = callback;
        if (bleState.get() == BluetoothState.CONNECTED) {
            postConnected(callback);
            return;
        }
        // With no device known, a scan runs first and connect is called again once it finds one;
        // scan errors reach this caller as connection errors.
        if (lastGatt == null) {
            startScan(new FinishedCallback() {
                @Override
                public void onFinished() {
                    connect(callback);
                }

                @Override
                public void onError(BleError errorType) {
                    handler.post(new ErrorCallbackTask(new ConnectionCallbackHolder(callback), errorType));
                }
            });
            return;
        }
        setState(BluetoothState.CONNECTING);
        // If CONNECTED is not reached within 10 s, the link is closed, the state drops, the caller
        // hears TIME_OUT_CONNECTION and the callback chain is reset.
        startTimeout(BluetoothState.CONNECTED, errorType -> {
            closeGatt();
            setState(BluetoothState.DISCONNECTED);
            handler.post(new ErrorCallbackTask(new ConnectionCallbackHolder(callback), errorType));
            clearConnectionCallback();
        }, BleError.TIME_OUT_CONNECTION, CONNECTION_TIMEOUT_MS);
        // autoConnect false asks for a direct connection now; all link events arrive in
        // gattCallback.
        gatt = lastGatt.connectGatt(context, false, gattCallback);
    }

    /** Tells the caller the link is up, unless the manager was closed meanwhile. */
    private void postConnected(final ProgressCallback callback) {
        handler.post(() -> {
            if (!closed) {
                // Reports the signal strength from the last scan or RSSI read as progress.
                callback.onProgress(lastRssi);
            }
        });
    }

    void clearConnectionCallback() {
        connectionCallback = new ConnectionDroppingCallback(this);
    }

    /** Reads the module versions: the CSM's and the BLE module's, as major.minor. */
    public void readVersions(final PositionCallback callback) {
        final PositionListenerHolder holder = new PositionListenerHolder(callback);
        try {
            bleWriter.enqueue(new CharacteristicReadOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_EIGHT, value -> {
                try {
                    float csm = 0f;
                    float ble = 0f;
                    // Modules other than CSM and BLE are ignored; a module missing from the answer
                    // is reported as 0.
                    for (ModuleVersion version : new ModuleVersionParser(value).getModuleVersions()) {
                        // Major 2 and minor 5 give 2.5.
                        float number = Float.parseFloat(version.getMajor() + "." + version.getMinor());
                        switch (version.getModuleName()) {
                            case CSM: csm = number; break;
                            case BLE: ble = number; break;
                            default:
                        }
                    }
                    handler.post(new FloatPairCallbackTask(holder, csm, ble));
                } catch (RuntimeException e) {
                    postError(callback, BleError.UNKNOWN);
                }
            }));
        } catch (BleException e) {
            reportError("readVersions", callback, e);
        }
    }

    public void disconnect(SuccessCallback callback) {
        // The task runs at once on the calling thread.
        new DisconnectTask(this, callback).run();
    }

    void resetConnectedVehicle(SuccessCallback callback) {
        // Null puts the dropping callback back.
        disconnectionCallback = callback == null ? new DisconnectionDroppingCallback(this) : callback;
    }

    void handleDisconnectionFailure() {
        // The registered callback is taken before the link is closed, and the caller hears success
        // even though the disconnect failed.
        final SuccessCallback callback = disconnectionCallback;
        closeGatt();
        setState(BluetoothState.DISCONNECTED);
        handler.post(callback::onSuccess);
    }

    /** Runs one action; while another one is running, the callback hears OPERATION_IN_PROGRESS. */
    public void sendVehicleAction(boolean refreshVehicleData, boolean usePhoneGps, VehicleAction action, Key key,
                                  VirtualKey virtualKey, BaseVehicleCallback callback) {
        // Busy is checked before the link state, so a running action wins over NOT_CONNECTED.
        if (isBusy()) {
            postError(callback, BleError.OPERATION_IN_PROGRESS);
            return;
        }
        if (bleState.get() != BluetoothState.CONNECTED) {
            postError(callback, BleError.NOT_CONNECTED);
            return;
        }
        // Marked busy before the task starts, so a second call made meanwhile is refused.
        isActionBeingProcessed.set(true);
        new VehicleActionTask(this, key, action, virtualKey, refreshVehicleData, callback, usePhoneGps).run();
    }

    /**
     * Reads the vehicle data: synthesis part 1, the GPS position, then part 2 when part 1 says one
     * follows. With startNow the reader's timers start at once; else the action that asked starts
     * them after its second token.
     */
    public void requestVehicleData(Key key, boolean startNow, boolean usePhoneGps, final VehicleCallback callback) {
        // A one-slot array, so the anonymous reader and the lambdas share a flag they can change;
        // onError sets it and each step checks it before queueing the next read.
        final boolean[] failed = {false};
        final SynthesisReader reader = new SynthesisReader(key, usePhoneGps, apiClient) {
            @Override
            public void onSynthesisReady(VehicleSynthesis synthesis) {
                handler.post(() -> callback.onVehicleLoaded(synthesis));
            }

            @Override
            public void onError(BleError errorReason) {
                failed[0] = true;
                handler.post(() -> callback.onError(errorReason));
            }
        };
        // Replaces the manager's reader, so the rest of the manager reaches this request's reader.
        readerTask = reader;
        try {
            // The reads are chained: part 1 is queued now, the GPS read from part 1's answer and
            // part 2 from the GPS answer, so each one starts only after the previous one is
            // decoded.
            bleWriter.enqueue(new CharacteristicReadOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_TWO, part1 -> {
                reader.decodeSynthesis(part1);
                if (failed[0]) {
                    return;
                }
                enqueueQuietly(new CharacteristicReadOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_THREE, gps -> {
                    // Taken before the GPS value is decoded, so it reflects what part 1 said.
                    boolean secondPart = reader.isPartComplete();
                    reader.decodeGpsPosition(gps);
                    if (secondPart && !failed[0]) {
                        enqueueQuietly(new CharacteristicReadOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_SEVEN,
                                new SynthesisCallbackHolder(new SynthesisHolder(this))), callback);
                    }
                }), callback);
            }));
            if (startNow) {
                reader.startReading();
            }
        } catch (BleException e) {
            reportError("requestVehicleData", callback, e);
        }
    }

    /**
     * Errors in the chained steps are logged under requestVehicleData and reach the same callback.
     */
    private void enqueueQuietly(GattOperation operation, ErrorCallback callback) {
        try {
            bleWriter.enqueue(operation);
        } catch (BleException e) {
            reportError("requestVehicleData", callback, e);
        }
    }

    /** Asks the vehicle for its clock challenge; the answer goes to the callback. */
    public void requestRtcTime(TimeCallback callback) {
        // The challenge comes back later as a notification, not through this write, whose
        // completion does nothing; the listener is swapped first so the answer reaches this
        // callback.
        timeListener = callback;
        try {
            bleWriter.enqueue(new CharacteristicWriteOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_NINE,
                    new byte[]{(byte) RtcTime.Action.ASK_CHALLENGE.getValue()}, () -> { }));
        } catch (BleException e) {
            reportError("requestRtcTime", callback, e);
        }
    }

    /** Writes the secured time the server gave; once written, the callback hears onCancelled. */
    public void setRtcTime(String secureTime, final CancelCallback callback) {
        RtcTime rtcTime = new RtcTime();
        rtcTime.setAction(RtcTime.Action.SET_CHALLENGE);
        rtcTime.setSecureTime(secureTime);
        try {
            // onCancelled is posted once the GATT reports the write done.
            bleWriter.enqueue(new CharacteristicWriteOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_NINE,
                    rtcTime.getSecureTimeResponse(), () -> handler.post(callback::onCancelled)));
        } catch (BleException e) {
            reportError("setRtcTime", callback, e);
        }
    }

    /** Reads the signal strength every second until stopReadRssi. */
    public void readRssi(final RangeCallback callback) {
        // Any earlier polling is stopped first, so only one timer runs.
        stopRangeProgress();
        rangeCallback = callback;
        rssiTimer = new Timer();
        // The first read is queued at once, then one every second after the last run.
        rssiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    bleWriter.enqueue(new ReadRssiOperation(lastGatt, rssi -> handler.post(() -> callback.onRangeChanged(rssi, TX_POWER))));
                } catch (BleException e) {
                    // With no link, polling stops and the caller hears the error once.
                    stopRangeProgress();
                    reportError("readRssi", callback, e);
                }
            }
        }, 0, RSSI_PERIOD_MS);
    }

    public void stopReadRssi() {
        stopRangeProgress();
    }

    void stopRangeProgress() {
        if (rssiTimer != null) {
            rssiTimer.cancel();
            rssiTimer = null;
        }
        // The caller's callback is replaced, so no more readings reach it.
        rangeCallback = new RssiDroppingCallback(this);
    }

    public BluetoothState getState() {
        return bleState.get();
    }

    /** An action runs, or its events are still expected. */
    public boolean isBusy() {
        return isActionBeingProcessed.get() || hasPendingEvents;
    }

    /** Bluetooth went off: everything stops and the link counts as down. */
    public void shutdown() {
        // The running action hears BLUETOOTH_OFF, the busy state is cleared, the link closes and
        // the listener hears the drop to DISCONNECTED.
        stopRangeProgress();
        cancelPendingScan();
        if (actionCallbackHolder != null) {
            actionCallbackHolder.onError(BleError.BLUETOOTH_OFF);
        }
        setHasPendingEvents(false);
        closeGatt();
        setState(BluetoothState.DISCONNECTED);
    }

    /** Releases the link and the timers; a connection it was making is reported no more. */
    public void close() {
        // Unlike shutdown, the state is set directly, so the listener is not told; closed keeps a
        // pending connected report from reaching its caller.
        closed = true;
        stopRangeProgress();
        cancelPendingScan();
        closeGatt();
        bleState.set(BluetoothState.DISCONNECTED);
    }

    private void closeGatt() {
        // The queue is emptied before the link closes, so no queued operation runs on the closed
        // link.
        bleWriter.cancelPending();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    BleActionCallback getActionCallback() {
        // With no running action, a dropping listener is returned instead of null.
        return actionCallbackHolder != null ? actionCallbackHolder : new ActionDroppingListener(this);
    }

    void setActiveKey(Key key) {
        lastConnectedKey = key;
    }

    /** Without pending events the running action is over. */
    void setHasPendingEvents(boolean pendingEvents) {
        hasPendingEvents = pendingEvents;
        // No pending events ends the action: its callback is dropped and isBusy turns false.
        if (!pendingEvents) {
            actionCallbackHolder = null;
            isActionBeingProcessed.set(false);
        }
    }

    void reportError(String method, final ErrorCallback callback, final BleException e) {
        // Logs the method, the error and the message, then posts the error to the caller.
        OtaLogger.log(Log.ERROR, TAG, method + " :: " + e.getError() + ", " + e.getMessage());
        postError(callback, e.getError());
    }

    private void postError(final ErrorCallback callback, final BleError error) {
        handler.post(() -> callback.onError(error));
    }

    void setState(final BluetoothState state) {
        // getAndSet reads the old state and writes the new one in one step; the listener hears
        // both, on the main thread.
        final BluetoothState previous = bleState.getAndSet(state);
        if (previous != state) {
            handler.post(() -> listener.onStateChanged(state, previous));
        }
    }

    private synchronized void startTimeout(final BluetoothState state, ErrorCallback callback, final BleError error, int delayMs) {
        // A timer already waiting for this state is cancelled and replaced.
        stopTimeout(state);
        final Timeout timeout = new Timeout(callback);
        timeouts.put(state, timeout);
        timeout.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires only if this timer is still the one registered; a stopTimeout or a newer
                // startTimeout that got there first makes this run do nothing.
                if (removeTimeout(state, timeout)) {
                    if (state == BluetoothState.SCANNING) {
                        cancelPendingScan();
                        setState(BluetoothState.DISCONNECTED);
                    }
                    // Called on the Timer thread, not posted to the main thread.
                    timeout.callback.onError(error);
                }
            }
        }, delayMs);
    }

    private synchronized boolean removeTimeout(BluetoothState state, Timeout timeout) {
        // True only when this exact timer was registered and is now removed.
        return timeouts.get(state) == timeout && timeouts.remove(state) != null;
    }

    private synchronized void stopTimeout(BluetoothState state) {
        Timeout timeout = timeouts.remove(state);
        if (timeout != null) {
            timeout.timer.cancel();
        }
    }

    /** Stops waiting for the state; the waiting callback hears the error. */
    synchronized void cancelTimeout(BluetoothState state, final BleError error) {
        // Unlike stopTimeout, the waiting callback hears the error, posted to the main thread.
        final Timeout timeout = timeouts.remove(state);
        if (timeout != null) {
            timeout.timer.cancel();
            postError(timeout.callback, error);
        }
    }

    void cancelPendingOperations() {
        bleWriter.cancelPending();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Connecting is not finished yet; the state becomes CONNECTED only after discovery
                // and notification setup.
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The state is read before it is overwritten: a drop while CONNECTING is a failed
                // connection, any other drop is the disconnect a caller may be waiting for.
                BluetoothState previous = bleState.get();
                closeGatt();
                setState(BluetoothState.DISCONNECTED);
                if (previous == BluetoothState.CONNECTING) {
                    stopTimeout(BluetoothState.CONNECTED);
                    handler.post(new ErrorCallbackTask(new ConnectionCallbackHolder(connectionCallback), BleError.CONNECTION_ERROR));
                } else {
                    final SuccessCallback callback = disconnectionCallback;
                    // Reset before posting, so the disconnection callback is used only once.
                    disconnectionCallback = new DisconnectionDroppingCallback(BleManager.this);
                    handler.post(callback::onSuccess);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            // A link without the primary service is treated as a failed connection.
            if (status != BluetoothGatt.GATT_SUCCESS || bluetoothGatt.getService(GattUuids.UUID_ONE) == null) {
                stopTimeout(BluetoothState.CONNECTED);
                closeGatt();
                setState(BluetoothState.DISCONNECTED);
                handler.post(new ErrorCallbackTask(new ConnectionCallbackHolder(connectionCallback), BleError.CONNECTION_ERROR));
                return;
            }
            try {
                OperationListener operations = new OperationListener();
                // Notifications are enabled on two characteristics, one after another through the
                // queue.
                operations.add(new SetNotificationOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_FOUR, GattUuids.UUID_TEN));
                operations.add(new SetNotificationOperation(lastGatt, GattUuids.UUID_ONE, GattUuids.UUID_NINE, GattUuids.UUID_TEN));
                // Queued last, so it runs only after both notification writes have been answered;
                // the queue marks it done as soon as it has run.
                operations.add(new GattOperation(lastGatt) {
                    @Override
                    public void execute(BluetoothGatt ignored) {
                        stopTimeout(BluetoothState.CONNECTED);
                        setState(BluetoothState.CONNECTED);
                        postConnected(connectionCallback);
                    }
                });
                bleWriter.enqueueAll(operations);
            } catch (BleException e) {
                // The caller hears the failure with progress -1.
                reportError("connect", errorType -> connectionCallback.onFailure(-1, errorType), e);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            GattOperation operation = bleWriter.current();
            if (operation instanceof CharacteristicWriteOperation) {
                // Marking done starts the next queued operation before this write's completion
                // callback runs.
                bleWriter.done(operation);
                ((CharacteristicWriteOperation) operation).notifyComplete();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            read(characteristic, characteristic.getValue());
        }

        // Both read callbacks end in read(); this one gets the value directly, the other reads it
        // from the characteristic.
        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            read(characteristic, value);
        }

        private void read(BluetoothGattCharacteristic characteristic, byte[] value) {
            GattOperation operation = bleWriter.current();
            if (operation instanceof CharacteristicReadOperation) {
                // Puts the value on the characteristic, so the operation can read it from there
                // whichever callback delivered it.
                characteristic.setValue(value);
                bleWriter.done(operation);
                ((CharacteristicReadOperation) operation).onCharacteristicRead(characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
            GattOperation operation = bleWriter.current();
            if (operation instanceof SetNotificationOperation) {
                bleWriter.done(operation);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
            // Kept for every reading, including one no operation asked for; postConnected reports
            // it.
            lastRssi = rssi;
            GattOperation operation = bleWriter.current();
            if (operation instanceof ReadRssiOperation) {
                bleWriter.done(operation);
                ((ReadRssiOperation) operation).deliverRssi(rssi);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            changed(characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic.getUuid(), value);
        }

        private void changed(UUID uuid, byte[] value) {
            // The notified bytes are copied before the task runs, so a later notification cannot
            // change them.
            new CharacteristicChangedTask(BleManager.this).execute(new CharacteristicValue(uuid, value == null ? null : value.clone()));
        }
    };

    /**
     * Runs the GATT operations one at a time: an operation that the GATT answers stays current until
     * its callback; any other one is done once it has run.
     */
    final class GattQueue {

        /**
         * Waiting operations in arrival order; current is the one that has been started and still
         * awaits its answer.
         */
        private final ArrayDeque<GattOperation> pending = new ArrayDeque<>();
        private GattOperation current;

        void enqueue(GattOperation operation) throws BleException {
            OperationListener operations = new OperationListener();
            operations.add(operation);
            enqueueAll(operations);
        }

        void enqueueAll(OperationListener operations) throws BleException {
            synchronized (this) {
                // With no open link nothing is queued and the caller gets NOT_CONNECTED.
                if (gatt == null) {
                    throw new BleException(BleError.NOT_CONNECTED, "No GATT link to the vehicle");
                }
                pending.addAll(operations.getOperations());
            }
            // next runs outside the lock and starts work only if nothing is outstanding.
            next();
        }

        synchronized void cancelPending() {
            pending.clear();
            // Clearing current makes a late GATT answer for an old operation find no match, so it
            // is ignored.
            current = null;
        }

        synchronized GattOperation current() {
            return current;
        }

        void done(GattOperation operation) {
            synchronized (this) {
                // An answer that does not belong to the current operation leaves the queue
                // untouched.
                if (current != operation) {
                    return;
                }
                current = null;
            }
            next();
        }

        private void next() {
            GattOperation operation;
            BluetoothGatt link;
            synchronized (this) {
                // Starts work only when nothing is outstanding, something waits and a link is
                // open.
                if (current != null || pending.isEmpty() || gatt == null) {
                    return;
                }
                operation = pending.poll();
                current = operation;
                // The link is taken under the lock, and the operation runs after the lock is
                // released, so the GATT call does not hold it.
                link = gatt;
            }
            if (operation instanceof DisconnectOperation) {
                OtaLogger.log(Log.DEBUG, TAG, "disconnecting");
            }
            operation.execute(link);
            // These types wait for a GATT callback to call done; any other type is done right
            // after running, and the next one starts.
            boolean answered = operation instanceof CharacteristicWriteOperation || operation instanceof CharacteristicReadOperation
                    || operation instanceof SetNotificationOperation || operation instanceof ReadRssiOperation
                    || operation instanceof DisconnectOperation;
            if (!answered) {
                done(operation);
            }
        }
    }
}
