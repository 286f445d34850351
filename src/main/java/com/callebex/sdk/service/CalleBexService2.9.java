package com.callebex.sdk.service;
import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.ble.BleManager;
import com.callebex.sdk.ble.callback.StateListener;
import com.callebex.sdk.ble.callback.VehicleCallback;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.converter.EventConverter;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventValue;
import com.callebex.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleVehicleDataCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Android service that holds the BLE manager and the key used for vehicle actions, and reports
 * vehicle events and data to registered listeners and callbacks. Every vehicle operation below
 * first requires getSecurityManager().isAuthenticated().
 */
public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CalleBexListener, OtaAuthListener {

    private static final String TAG = "CalleBexService";

    static int opIndex = 1;
    static int dispatchState;

    /**
     * Dispatch callbacks in main thread.
     */
    Handler mainThread = new Handler(Looper.getMainLooper());

    // Registered BLE listeners.
    private HashMap<Integer, BleListener> mBleEventCallback = new HashMap<>();

    /**
     * Key used for vehicle actions.
     */
    Key mUsedKey;

    /**
     * Instance de la classe qui gère les échanges bluetooth.
     */
    BleManager mBleManager;

    /**
     * Unit of work whose single entry point is execute().
     */
    public abstract static class ServiceTask {
        public abstract void execute();
    }

    /**
     * Origin tag for log entries: CSM for events raised by the BLE manager, EXTERNAL for results
     * handed back to callers.
     */
    enum LogSource {
        CSM,
        EXTERNAL,
        INTERNAL
    }

    /**
     * Registers one StateListener on mBleManager, so mBleManager must be set before this is
     * called.
     */
    private void listenBleEvent() {
        mBleManager.addListener(new StateListener() {
            @Override
            public final void onEvent(EventValue eventValue) {
                // Operation and state are both decoded from the same event byte.
                OtaOperation operation = EventConverter.toOperation(eventValue.getEventByte());
                OtaState state = EventConverter.toState(eventValue.getEventByte());
                OtaLogger.log(3, TAG, "General action event [" + operation + ", " + state + "], registered callback: " + mBleEventCallback.size());
                // Engine start/stop and door lock/unlock events are not dispatched here. Fresh
                // vehicle data is requested first, and the return stops a second dispatch of the
                // same event.
                if (Arrays.asList(new OtaOperation[]{OtaOperation.ENGINE_START, OtaOperation.ENGINE_STOP, OtaOperation.LOCK_DOORS, OtaOperation.UNLOCK_DOORS}).contains(operation)) {
                    getVehicleDataOnEvent(eventValue);
                    return;
                }
                log("listenBleEvent", "Registered listeners:" + mBleEventCallback.size(), LogSource.CSM, "onActionPerformed", "Op:" + operation + ",St:" + state, true);
                dispatchBleActionPerformed(operation, state);
            }

            @Override
            public final void onStateChanged(BluetoothState bluetoothState, BluetoothState bluetoothState2) {
                OtaLogger.log(4, TAG, "General bluetooth state changed event, registered callback: " + mBleEventCallback.size());
                // Any change to DISCONNECTED also resets isTimeSet, so it is false again for the
                // next connection.
                if (bluetoothState == BluetoothState.DISCONNECTED) {
                    handleDisconnectionEvent();
                    isTimeSet = false;
                }
                // Only three (first, second) state pairs are logged: (CONNECTED, CONNECTING),
                // (DISCONNECTED, CONNECTED) and (DISCONNECTED, DISCONNECTING). Every change is
                // still dispatched below.
                if ((bluetoothState == BluetoothState.CONNECTED && bluetoothState2 == BluetoothState.CONNECTING) || ((bluetoothState == BluetoothState.DISCONNECTED && bluetoothState2 == BluetoothState.CONNECTED) || (bluetoothState == BluetoothState.DISCONNECTED && bluetoothState2 == BluetoothState.DISCONNECTING))) {
                    log("listenBleEvent", null, LogSource.CSM, "onBluetoothStateChanged::".concat(bluetoothState.toString()), null, true);
                }
                dispatchBleStateChanged(bluetoothState, bluetoothState2);
            }
        });
        int i = opIndex;
        dispatchState = (((i | 0x6c) << 1) - (i ^ 0x6c) - 1) % 128;
    }

    /**
     * Requests vehicle data with mUsedKey and the current token, using a SynthesisCallback built
     * from the event. If the request throws, the event is still dispatched without data and logged
     * with "Error:Exception", so listeners never lose it.
     */
    final void getVehicleDataOnEvent(EventValue eventValue) {
        try {
            getBleManager().requestVehicleData(mUsedKey, true, getSecurityManager().getSessionToken(), new SynthesisCallback(eventValue));
        } catch (Exception e) {
            OtaOperation operation = EventConverter.toOperation(eventValue.getEventByte());
            OtaState state = EventConverter.toState(eventValue.getEventByte());
            log("listenBleEvent", "Registered listeners:" + mBleEventCallback.size(), LogSource.CSM, "onActionPerformed", "Op:" + operation + ",St:" + state + ",Error:Exception", false);
            dispatchBleActionPerformed(operation, state);
            return;
        }
        int i = opIndex;
        int i1 = i & 0x13;
        int i2 = (i | 0x13) & ~i1;
        int i3 = -(-(i1 << 1));
        dispatchState = ((i2 & i3) + (i2 | i3)) % 128;
    }

    /**
     * Starts an ENABLE_ENGINE action with mUsedKey. Without authentication a CoreException is
     * thrown. A null BLE manager, or no virtual key for mUsedKey, is reported as TOKENS_EMPTY
     * through the callback instead of an exception. With a null callback these failures are
     * silent. Overrides must call super.
     */
    @CallSuper
    protected void enableEngine(boolean autoTry, final BleEnableEngineCallback bleEnableEngineCallback) {
        int i = dispatchState;
        int i1 = ((i ^ 0x4f | i & 0x4f) << 1) - ~-(~i & 0x4f | i & ~0x4f) - 1;
        opIndex = i1 % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();
        if (i1 % 2 == 0) {
            int i2 = 14 / 0;
        }

        if (!isAuth) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() == null) {
            int i3 = opIndex + 107;
            dispatchState = i3 % 128;
            if (bleEnableEngineCallback != null) {
                int i4 = opIndex + 16 - 1;
                dispatchState = i4 % 128;
                bleEnableEngineCallback.onBleError(BleError.TOKENS_EMPTY);
                int i5 = opIndex;
                int i6 = (i5 ^ 0x30) + ((i5 & 0x30) << 1);
                dispatchState = (~i6 + ((i6 & ~0) << 1)) % 128;
            }
            int i7 = opIndex;
            int i8 = ((i7 ^ 0xd | i7 & 0xd) << 1) - ~-(~i7 & 0xd | i7 & ~0xd) - 1;
            dispatchState = i8 % 128;
            if (i8 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        // The virtual key is looked up fresh on each call. The action outcome arrives through
        // EnableEngineActionCallback, which also receives autoTry.
        VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (virtualKey != null) {
            getBleManager().sendVehicleAction(autoTry, getSecurityManager().getSessionToken(), VehicleAction.ENABLE_ENGINE, this.mUsedKey, virtualKey, new EnableEngineActionCallback(this, bleEnableEngineCallback, autoTry));
            int i4 = dispatchState;
            opIndex = (((i4 ^ 0x35 | i4 & 0x35) << 1) - ~-(~i4 & 0x35 | i4 & ~0x35) - 1) % 128;

            return;
        }
        int i6 = opIndex + 42;
        dispatchState = (~i6 + ((i6 & ~0) << 1)) % 128;

        if (bleEnableEngineCallback != null) {
            int i7 = dispatchState;
            int i8 = (i7 & 0x73) + (i7 | 0x73);
            opIndex = i8 % 128;

            bleEnableEngineCallback.onBleError(BleError.TOKENS_EMPTY);
            if (i8 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        int i9 = opIndex;
        int i10 = (i9 ^ 0x46) + ((i9 & 0x46) << 1) - 1;
        dispatchState = i10 % 128;
        if (i10 % 2 != 0) {
            int i11 = 38 / 0;
        }
    }

    /**
     * Mirror of enableEngine for DISABLE_ENGINE. It has the same authentication rule, and the same
     * TOKENS_EMPTY reporting for a null manager or a missing virtual key. Overrides must call
     * super.
     */
    @CallSuper
    protected void disableEngine(boolean autoTry, final BleDisableEngineCallback bleDisableEngineCallback) {
        int i = opIndex + 48;
        dispatchState = (i - 1) % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();

        if (!isAuth) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() == null) {
            int i3 = dispatchState;
            int i4 = (i3 & 0x37) + (i3 | 0x37);
            opIndex = i4 % 128;
            if (i4 % 2 == 0) {
                int length = ((Object[]) null).length;
            }

            if (bleDisableEngineCallback != null) {
                bleDisableEngineCallback.onBleError(BleError.TOKENS_EMPTY);
                int i5 = opIndex;
                int i6 = i5 & 0x7b;
                dispatchState = (i6 - ~(i5 ^ 0x7b | i6) - 1) % 128;
            }
            int i7 = opIndex;
            dispatchState = (((i7 | 0x48) << 1) - (i7 ^ 0x48) - 1) % 128;

            return;
        }
        VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (virtualKey == null) {
            int i8 = opIndex;
            int i9 = i8 & 0x1d;
            int i10 = i8 ^ 0x1d | i9;
            int i11 = ((i9 | i10) << 1) - (i10 ^ i9);
            dispatchState = i11 % 128;
            if (i11 % 2 != 0) {
                int length = ((Object[]) null).length;
            }

            if (bleDisableEngineCallback != null) {
                int i12 = opIndex;
                int i13 = i12 | 0x29;
                int i14 = (i13 << 1) - (~(i12 & 0x29) & i13);
                dispatchState = i14 % 128;
                bleDisableEngineCallback.onBleError(BleError.TOKENS_EMPTY);
                if (i14 % 2 != 0) {
                    int i15 = 75 / 0;
                }
                int i16 = opIndex;
                dispatchState = ((i16 & 3) - ~(i16 | 3) - 1) % 128;
            }
            int i17 = dispatchState;
            int i18 = i17 ^ 0x67;
            int i19 = (i17 & 0x67) << 1;
            int i20 = ((i18 | i19) << 1) - (i19 ^ i18);
            opIndex = i20 % 128;
            if (i20 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        // The outcome is delivered through DisableEngineActionCallback together with autoTry.
        getBleManager().sendVehicleAction(autoTry, getSecurityManager().getSessionToken(), VehicleAction.DISABLE_ENGINE, mUsedKey, virtualKey, new DisableEngineActionCallback(this, bleDisableEngineCallback, autoTry));
        int i21 = dispatchState;
        int i22 = i21 & 0x3d;
        opIndex = (i22 + (i21 ^ 0x3d | i22)) % 128;
    }

    /**
     * The authentication check sits outside the try, so its CoreException reaches the caller. Any
     * exception while reading the state, including one from a null manager, is logged and reported
     * as DISCONNECTED.
     */
    protected BluetoothState getBluetoothState() {
        int i = dispatchState;
        int i1 = i & ~0x2d | ~i & 0x2d;
        int i2 = -(-((i & 0x2d) << 1));
        opIndex = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();

        if (!isAuth) {
            throw new CoreException("The SDK is not authenticated.");
        }
        BluetoothState state;
        try {
            state = getBleManager().getState();
        } catch (Exception e) {
            OtaLogger.log(6, TAG, "getBluetoothState::Error::" + e.getMessage());
            return BluetoothState.DISCONNECTED;
        }
        int i5 = opIndex;
        int i6 = i5 | 0x73;
        int i7 = i6 << 1;
        int i8 = -(~(i5 & 0x73) & i6);
        int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
        dispatchState = i9 % 128;
        if (i9 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return state;
    }

    /**
     * Authentication is checked here and again inside getBluetoothState. Any exception from the
     * state lookup yields false rather than propagating.
     */
    protected boolean isConnectedToVehicle() {
        int i = dispatchState;
        int i1 = i & 0x2b;
        int i2 = (i | 0x2b) & ~i1;
        int i3 = -(-(i1 << 1));
        opIndex = (((i2 | i3) << 1) - (i2 ^ i3)) % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();

        if (!isAuth) {
            throw new CoreException("The SDK is not authenticated.");
        }
        boolean connected;
        try {
            connected = getBluetoothState() == BluetoothState.CONNECTED;
        } catch (Exception e) {
            OtaLogger.log(6, TAG, "isConnectedToVehicle::Error::" + e.getMessage());
            return false;
        }
        if (!connected) {
            int i4 = dispatchState;
            int i5 = (i4 & 0x44) + (i4 | 0x44) - 1;
            opIndex = i5 % 128;
            if (i5 % 2 == 0) {
                ((CalleBexService2) null).superHashCode();
            }
            return false;
        }
        int i6 = opIndex;
        int i7 = i6 & 0x5d;
        int i8 = i6 ^ 0x5d | i7;
        int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
        dispatchState = i9 % 128;

        return i9 % 2 == 0;
    }

    /**
     * Reports whether the BLE manager is busy. Without authentication a CoreException is thrown.
     */
    protected boolean isOperationInProgress() {
        int i = dispatchState;
        int i1 = i & 0x75;
        int i2 = -(-(i ^ 0x75 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        opIndex = i3 % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();
        if (i3 % 2 == 0) {
            int i4 = 10 / 0;
        }

        if (isAuth) {
            boolean isBusy = getBleManager().isBusy();
            int i5 = dispatchState;
            opIndex = ((i5 & 0x3f) + (i5 | 0x3f)) % 128;

            return isBusy;
        }
        throw new CoreException("The SDK is not authenticated.");
    }

    /**
     * Requests vehicle data for mUsedKey with the current token. Without authentication a
     * CoreException is thrown before any request is made.
     */
    protected void getVehicleData(final BleVehicleDataCallback bleVehicleDataCallback) {
        int i = dispatchState;
        opIndex = ((i ^ 7) - ~-(-((i & 7) << 1)) - 1) % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();

        if (isAuth) {
            getBleManager().requestVehicleData(mUsedKey, true, getSecurityManager().getSessionToken(), new VehicleCallback() {

                @Override
                public final void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
                    // Successful loads go through handleCsmDataCallback, which saves the data and
                    // posts the results to the main thread.
                    handleCsmDataCallback("getVehicleData", bleVehicleDataCallback, vehicleSynthesis);
                }

                @Override
                public final void onError(BleError bleError) {
                    // Errors are logged and forwarded directly, without posting to mainThread. A
                    // null callback only gets the log entry.
                    log("getVehicleData", null, LogSource.EXTERNAL, "onSdkBleError::".concat(String.valueOf(bleError)), null, false);
                    if (bleVehicleDataCallback != null) {
                        bleVehicleDataCallback.onBleError(bleError);
                    }
                }
            });
            int i3 = dispatchState + 96 - 1;
            opIndex = i3 % 128;

            return;
        }
        throw new CoreException("The SDK is not authenticated.");
    }

    /**
     * Logs the received vehicle data under the name str, saves it, then informs the callback on
     * the main thread. Logging and saving happen even when the callback is null or the synthesis
     * is missing.
     */
    final void handleCsmDataCallback(String str, final BleVehicleDataCallback bleVehicleDataCallback, final VehicleSynthesis vehicleSynthesis) {
        int i = dispatchState;
        int i1 = i & ~0xb | ~i & 0xb;
        int i2 = -(-((i & 0xb) << 1));
        opIndex = ((i1 & i2) + (i2 | i1)) % 128;

        // Log placeholder used when there is no synthesis or it has no vehicle id.
        String str2 = "Error";
        boolean hasVehicleId = false;
        if (vehicleSynthesis != null) {
            int i3 = opIndex + 57;
            dispatchState = i3 % 128;

            if (vehicleSynthesis.getVehicleId() != null) {
                int i4 = opIndex + 88 - 1;
                dispatchState = i4 % 128;

                str2 = vehicleSynthesis.getVehicleId();
                int i5 = opIndex;
                dispatchState = (((i5 | 0x71) << 1) - (i5 ^ 0x71)) % 128;
                hasVehicleId = true;
            }
        }
        if (!hasVehicleId) {
            int i6 = dispatchState;
            opIndex = ((i6 & 0x17) + (i6 | 0x17)) % 128;
        }
        log(str, null, LogSource.EXTERNAL, "onCsmData::".concat(String.valueOf(str2)), null, true);
        // Saved before the callback check, so the data is stored even when nobody listens.
        LastVehicleSynthesis saveSynthesis = saveSynthesis(vehicleSynthesis);

        if (bleVehicleDataCallback != null) {
            int i7 = dispatchState;
            int i8 = ((i7 | 0x5a) << 1) - (i7 ^ 0x5a) - 1;
            opIndex = i8 % 128;
            if (i8 % 2 == 0) {
                ((CalleBexService2) null).superHashCode();
            }
            // Both posts go to the same main-looper Handler and run in posting order. The callback
            // first receives the last saved synthesis, then the freshly received one, so
            // onVehicleDataUpdated fires twice per load.
            if (vehicleSynthesis != null && vehicleSynthesis.getVehicleId() != null) {
                mainThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        bleVehicleDataCallback.onVehicleDataUpdated(DataConverter.toLastVehicleData(saveSynthesis));
                    }
                });
                mainThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        bleVehicleDataCallback.onVehicleDataUpdated(DataConverter.fromSynthesis(vehicleSynthesis));
                    }
                });
                int i9 = dispatchState;
                opIndex = ((i9 & 0x29) + (i9 | 0x29)) % 128;
            } else {
                // A null synthesis or a null vehicle id is reported as OPERATION_ABORTED rather
                // than as data.
                mainThread.post(new Runnable() {

                    @Override
                    public final void run() {
                        bleVehicleDataCallback.onBleError(BleError.OPERATION_ABORTED);
                    }
                });
                int i10 = opIndex;
                int i11 = i10 & 0x55;
                int i12 = i10 ^ 0x55 | i11;
                int i13 = (i11 ^ i12) + ((i12 & i11) << 1);
                dispatchState = i13 % 128;
                if (i13 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
        }
        int i14 = dispatchState;
        opIndex = (((i14 | 3) << 1) - (i14 ^ 3)) % 128;
    }

}
