package com.callebex.sdk.service;
import android.app.Service;

import androidx.annotation.CallSuper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.ble.callback.SuccessCallback;
import com.callebex.sdk.bluetooth.exception.BleException;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.core.exception.CoreException;
import java.util.HashMap;

/**
 * Android service that keeps BLE event listeners keyed by alarm code, disconnects the BLE link,
 * and merges incoming vehicle synthesis into the stored last synthesis of the used key's vehicle.
 */
public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CalleBexListener, OtaAuthListener {

    // Control-flow counters shared by the methods of this class; some parities end in a deliberate exception.
    static int flowCounter = 1;
    /**
     * Each update stores step % 128. Java's remainder keeps the sign, so the value stays within
     * -127..127. Both fields are static and shared by every instance.
     */
    static int flowState;

    enum LogSource {
        CSM, EXTERNAL, INTERNAL
    }

    Key mUsedKey;
    private HashMap<Integer, BleListener> mBleEventCallback = new HashMap<>();
    private boolean isTimeSet = false;

    @CallSuper
    protected boolean registerBleEvents(int alarmCode, BleListener listener) {
        int value = flowCounter;
        // (v ^ b) + ((v & b) << 1) equals v + b. With the starting flowCounter of 1 this gives 66,
        // which is even, so the trap below is skipped.
        int step = (value ^ 0x41) + ((value & 0x41) << 1);
        flowState = step % 128;
        boolean bleAvailable = getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        if (step % 2 != 0) {
            // always throws ArithmeticException
            int trap = 29 / 0;
        }
        if (bleAvailable) {
            if (listener != null) {
                // A second listener for the same code replaces the first. Only a log line marks
                // the overwrite.
                if (mBleEventCallback.get(alarmCode) != null) {
                    value = flowCounter;
                    step = ((value | 0x79) << 1) - (value ^ 0x79);
                    flowState = step % 128;
                    OtaLogger.log(step % 2 == 0 ? 5 : 4, "CalleBexService", "register BLE Event on an existing one");
                    value = flowState;
                    step = (value ^ 0x1e) + ((value & 0x1e) << 1) - 0 - 1;
                    flowCounter = step % 128;
                }
                OtaLogger.log(3, "CalleBexService", "register BLE listener with id " + alarmCode);
                mBleEventCallback.put(alarmCode, listener);
                value = flowCounter;
                step = (value & 0x33) + (value | 0x33);
                flowState = step % 128;
                if (step % 2 != 0) {
                    // always throws NullPointerException
                    int trap = ((Object[]) null).length;
                }
                return true;
            }
            // A null listener is never stored, and the caller gets false.
            step = flowState + 123 - 1 - 0 - 1;
            flowCounter = step % 128;
            OtaLogger.log(6, "CalleBexService", "BleListener can not be null");
            value = flowState;
            int mask = value & 0x5b;
            step = mask - ~(value ^ 0x5b | mask) - 1;
            flowCounter = step % 128;
            return false;
        }
        // The exception is thrown and caught right away, so only its message reaches the log. The
        // caller sees false, not an exception.
        try {
            throw new BleException(BleError.BLE_NOT_AVAILABLE, "Bluetooth Low energy is not available");
        } catch (BleException e) {
            OtaLogger.log(6, "CalleBexService", "Cannot register BLE listener because: " + e.getMessage());
            return false;
        }
    }

    @CallSuper
    protected boolean unregisterBleEvent(int alarmCode) {
        int value = flowCounter;
        // ((v | b) << 1) - (v ^ b) also equals v + b. For example, v = 1 gives 1 + 0x2f = 48.
        int step = ((value | 0x2f) << 1) - (value ^ 0x2f);
        flowState = step % 128;
        if (step % 2 != 0) {
            mBleEventCallback.get(alarmCode);
            // always throws NullPointerException
            int trap = ((Object[]) null).length;
        }
        // An unknown code is logged and reported as false. The map is left unchanged.
        if (mBleEventCallback.get(alarmCode) == null) {
            OtaLogger.log(6, "CalleBexService", "no BLE listener registered with the id " + alarmCode);
            value = flowState;
            int mask = value & 0x4f;
            int doubled = (value ^ 0x4f | mask) << 1;
            int negated = -((value | 0x4f) & ~mask);
            step = (doubled & negated) + (negated | doubled);
            flowCounter = step % 128;
            if (step % 2 == 0) {
                int trap = ((Object[]) null).length;
            }
            return false;
        }
        OtaLogger.log(3, "CalleBexService", "unregister BLE listener with id " + alarmCode);
        // remove returning null would mean the entry was gone between the get above and this call,
        // which is also reported as false.
        if (mBleEventCallback.remove(Integer.valueOf(alarmCode)) == null) {
            value = flowState;
            int mask = value & 0x11;
            int mixed = value ^ 0x11 | mask;
            step = (mask ^ mixed) + ((mixed & mask) << 1);
            flowCounter = step % 128;
            if (step % 2 == 0) {
                ((CalleBexService2) null).superHashCode();
            }
            return false;
        }
        value = flowState;
        step = (value & 0x38) + (value | 0x38) - 1;
        flowCounter = step % 128;
        value = flowCounter;
        step = (value ^ 0x46) + ((value & 0x46) << 1) - 1;
        flowState = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
        return true;
    }

    @CallSuper
    protected void disconnect(final BleDisconnectionCallback callback) {
        int value = flowCounter;
        int mask = value & 0x69;
        int rest = (value | 0x69) & ~mask;
        int carry = mask << 1;
        int step = (rest ^ carry) + ((rest & carry) << 1);
        flowState = step % 128;
        // An unauthenticated SDK throws here, before any callback is called.
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        // Without a BLE manager, the caller gets onBleError(TOKENS_EMPTY) instead of
        // onDisconnected. A null callback is allowed on this path and on the success path.
        if (getBleManager() == null) {
            step = flowState + 119 - 1 - 1;
            flowCounter = step % 128;
            if (callback != null) {
                step = flowCounter + 57 - 1 - 1;
                flowState = step % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                step = flowCounter + 49;
                flowState = step % 128;
            }
            value = flowState;
            mask = value & 0x2b;
            int mixed = value ^ 0x2b | mask;
            step = (mask ^ mixed) + ((mixed & mask) << 1);
            flowCounter = step % 128;
            return;
        }
        // The flag is cleared before the disconnect request is sent, so it stays false even if the
        // disconnect later reports an error.
        isTimeSet = false;
        getBleManager().disconnect(new SuccessCallback() {
            @Override
            public final void onSuccess() {
                // On success, the log comes first, then handleBleDisconnected, then the caller's
                // callback, so the service's own state is updated before the caller hears of it.
                log("disconnect", null, LogSource.EXTERNAL, "onDisconnected", null, true);
                handleBleDisconnected();
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public final void onError(BleError error) {
                log("disconnect", null, LogSource.EXTERNAL, "onSdkBleError::" + error, null, false);
                if (callback != null) {
                    callback.onBleError(error);
                }
            }
        });
        value = flowCounter;
        mask = value & 9;
        int union = value | 9;
        step = (mask ^ union) + ((union & mask) << 1);
        flowState = step % 128;
    }

    /**
     * Returns null when the synthesis or its raw data is null, when no used key can be found, or
     * when that key has no vehicle. Otherwise it returns the merged, saved record.
     */
    private LastVehicleSynthesis saveSynthesis(VehicleSynthesis synthesis) {
        int value = flowCounter;
        int step = ((value | 0xd) << 1) - ~-(~value & 0xd | value & ~0xd) - 1;
        flowState = step % 128;
        if (synthesis != null) {
            value = flowCounter;
            int mask = value & 0x27;
            int doubled = (value ^ 0x27 | mask) << 1;
            int negated = -((value | 0x27) & ~mask);
            step = (doubled ^ negated) + ((negated & doubled) << 1);
            flowState = step % 128;
            if (step % 2 != 0) {
                synthesis.getRawData();
                // always throws ArithmeticException
                int trap = 72 / 0;
            }
            if (synthesis.getRawData() != null) {
                // The used key is resolved lazily on first use and cached through setUsedKey.
                if (mUsedKey == null) {
                    value = flowCounter;
                    mask = value & 0x2b;
                    step = mask + (value ^ 0x2b | mask);
                    flowState = step % 128;
                    Key usedKey = KeyFinder.findUsedKey();
                    if (usedKey == null) {
                        value = flowCounter;
                        step = (value ^ 0x25) + ((value & 0x25) << 1);
                        flowState = step % 128;
                        OtaLogger.log(step % 2 != 0 ? 124 : 6, "CalleBexService", "No used key found ??!!");
                        value = flowState;
                        mask = value & 0x61;
                        step = ((value ^ 0x61 | mask) << 1) - ((value | 0x61) & ~mask);
                        flowCounter = step % 128;
                        if (step % 2 == 0) {
                            int trap = 67 / 0;
                        }
                        return null;
                    }
                    setUsedKey(usedKey);
                    value = flowCounter;
                    step = (value & 0x11) + (value | 0x11);
                    flowState = step % 128;
                }
                // The incoming synthesis is saved and vehicle data synced before the vehicle check
                // below, so both happen even when this method then returns null.
                synthesis.save();
                syncVehicleData(null);
                Key currentKey = mUsedKey;
                if (currentKey.getVehicle() == null) {
                    value = flowCounter;
                    step = (value ^ 0x43) + ((value & 0x43) << 1);
                    flowState = step % 128;
                    OtaLogger.log(6, "LastVehicleSynthesisService", "No vehicle found in key object, abort command");
                    step = flowState + 11 - 1 - 0 - 1;
                    flowCounter = step % 128;
                    if (step % 2 == 0) {
                        int trap = 97 / 0;
                    }
                    return null;
                }
                LastVehicleSynthesis vehicleSynthesis = currentKey.getVehicle().getLastVehicleSynthesis();
                // With no stored record, a new one is built and filled from this synthesis alone.
                if (vehicleSynthesis == null) {
                    vehicleSynthesis = new LastVehicleSynthesis();
                    value = flowCounter;
                    int flipped = value ^ 5;
                    doubled = (value & 5 | flipped) << 1;
                    negated = -flipped;
                    step = (doubled & negated) + (doubled | negated);
                    flowState = step % 128;
                }
                // -1.0f marks a missing mileage reading. Mileage only moves forward: stored 1200
                // with incoming 1150 keeps 1200. Mileage, its date and its unit are updated
                // together.
                if (synthesis.getVehicleData().getMileageCurrent() != -1.0f) {
                    step = flowState + 18 - 0 - 1;
                    flowCounter = step % 128;
                    if (synthesis.getVehicleData().getMileageCurrent() > vehicleSynthesis.getMileage().floatValue()) {
                        value = flowState;
                        mask = value & 0x63;
                        int mixed = value ^ 0x63 | mask;
                        step = (mask & mixed) + (mixed | mask);
                        flowCounter = step % 128;
                        vehicleSynthesis.setMileage(Float.valueOf(synthesis.getVehicleData().getMileageCurrent()));
                        vehicleSynthesis.setMileageDate(synthesis.getVehicleData().getDate().toDate());
                        vehicleSynthesis.setOdometerUnit(synthesis.getVehicleData().getOdometerUnit());
                        if (step % 2 == 0) {
                            int trap = 66 / 0;
                        }
                        value = flowState;
                        mask = value & 0x41;
                        step = mask + (value ^ 0x41 | mask);
                        flowCounter = step % 128;
                    }
                }
                // Energy may go down, unlike mileage, but -1.0f still means no reading: stored 40
                // with incoming -1 keeps 40. Level, type, unit and date change together.
                if (synthesis.getVehicleData().getEnergyCurrent() != vehicleSynthesis.getEnergy().floatValue()) {
                    value = flowCounter;
                    step = (value & 0x28) + (value | 0x28) - 0 - 1;
                    flowState = step % 128;
                    if (step % 2 != 0) {
                        synthesis.getVehicleData().getEnergyCurrent();
                        // always throws NullPointerException
                        ((CalleBexService2) null).superHashCode();
                    }
                    if (synthesis.getVehicleData().getEnergyCurrent() != -1.0f) {
                        vehicleSynthesis.setEnergy(Float.valueOf(synthesis.getVehicleData().getEnergyCurrent()));
                        vehicleSynthesis.setEnergyType(synthesis.getVehicleData().getEnergyType());
                        vehicleSynthesis.setFuelUnit(synthesis.getVehicleData().getFuelUnit());
                        vehicleSynthesis.setEnergyDate(synthesis.getVehicleData().getDate().toDate());
                        value = flowState;
                        doubled = (value ^ 0x67 | value & 0x67) << 1;
                        negated = -(~value & 0x67 | value & ~0x67);
                        step = (doubled ^ negated) + ((negated & doubled) << 1);
                        flowCounter = step % 128;
                    }
                }
                if (synthesis.getVehicleState() != null) {
                    value = flowCounter;
                    step = (value ^ 0x3d) + ((value & 0x3d) << 1);
                    flowState = step % 128;
                    vehicleSynthesis.setVehicleState(synthesis.getVehicleState());
                    if (step % 2 != 0) {
                        int trap = 5 / 0;
                    }
                    value = flowCounter;
                    step = (value ^ 0x4f) + ((value & 0x4f) << 1);
                    flowState = step % 128;
                }
                // The engine-running flag is copied on every call, regardless of other fields.
                vehicleSynthesis.setEngineRunning(synthesis.getVehicleData().isEngineRunning());
                // The status code, value, label and details are copied as a group, and only when
                // details are present.
                if (synthesis.getStatusDetails() != null) {
                    value = flowCounter;
                    step = (value & ~9 | ~value & 9) - ~((value & 9) << 1) - 1;
                    flowState = step % 128;
                    vehicleSynthesis.setStatusCode(synthesis.getStatusCode());
                    vehicleSynthesis.setStatusValue(synthesis.getStatusValue());
                    vehicleSynthesis.setStatusLabel(synthesis.getStatusLabel());
                    vehicleSynthesis.setStatusDetails(synthesis.getStatusDetails());
                    value = flowState;
                    mask = value & 0x3f;
                    int mixed = value ^ 0x3f | mask;
                    step = (mask & mixed) + (mixed | mask);
                    flowCounter = step % 128;
                }
                // A coordinate of exactly 0.0 counts as missing. Both latitude and longitude must
                // be nonzero, or the stored position and its date stay unchanged.
                if (synthesis.getLongitude() != 0.0f) {
                    value = flowState;
                    step = ((value | 5) << 1) - (value ^ 5);
                    flowCounter = step % 128;
                    if (synthesis.getLatitude() != 0.0f) {
                        value = flowState;
                        step = (value & ~0x6d | ~value & 0x6d) - ~((value & 0x6d) << 1) - 1;
                        flowCounter = step % 128;
                        vehicleSynthesis.setLatitude(Float.valueOf(synthesis.getLatitude()));
                        vehicleSynthesis.setLongitude(Float.valueOf(synthesis.getLongitude()));
                        vehicleSynthesis.setPositionDate(synthesis.getPositionDate());
                        if (step % 2 == 0) {
                            int trap = ((Object[]) null).length;
                        }
                    }
                }
                // These fields are overwritten on every call, with no -1 check.
                vehicleSynthesis.setLastUpdateDate(synthesis.getVehicleData().getDate().toDate());
                vehicleSynthesis.setBatteryVoltage(Float.valueOf(synthesis.getVehicleData().getBatteryVoltage()));
                vehicleSynthesis.setActiveDtcErrorCode(synthesis.getVehicleData().getActiveDtcErrorCode());
                vehicleSynthesis.setConnectedToLoader(synthesis.getVehicleData().isConnectedToLoader());
                vehicleSynthesis.setMalfunctionIndicatorLamp(synthesis.getVehicleData().isMalfunctionIndicatorLamp());
                // The merged record is persisted before it is returned.
                vehicleSynthesis.save();
                value = flowState;
                int union = value | 0x75;
                doubled = union << 1;
                negated = -(~(value & 0x75) & union);
                step = (doubled & negated) + (negated | doubled);
                flowCounter = step % 128;
                return vehicleSynthesis;
            }
        }
        value = flowCounter;
        // The first line gives value + 2. (sum | -1) is -1, so the second line gives -2 - ~sum =
        // sum - 1. The net result is value + 1: value 5 gives 6.
        int sum = ((value | 2) << 1) - (value ^ 2);
        step = ((sum | 0xffffffff) << 1) - ~sum;
        flowState = step % 128;
        if (step % 2 != 0) {
            int trap = 52 / 0;
        }
        return null;
    }
}
