package com.callebex.sdk.rx;

import androidx.annotation.NonNull;

import com.callebex.sdk.rx.exception.OtaBleException;
import com.callebex.sdk.rx.request.OtaCommand;
import com.callebex.sdk.rx.results.OtaCommandResult;
import com.callebex.sdk.rx.results.OtaRssi;
import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleReadRssiCallback;
import com.callebex.sdk.service.ble.callback.BleScanCallback;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.callback.BleVehicleDataCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;

/**
 * <p>
 * This class is used to allow Rx functionalities for CalleBex sdk
 * </p>
 */

final class OtaRx {

    /**
     * <p>
     * Observe Bluetooth state (adapter)
     * </p>
     *
     * @param service ota-service object
     * @param eventId id under which the listener is registered, unregistered on termination
     * @return A {@link Flowable} object emitting the new bluetooth state on each change
     */
    static Flowable<BluetoothState> subscribeForConnectionState(@NonNull final CalleBexService service, final int eventId) {
        // Only the newest Bluetooth state is kept if the subscriber falls behind, so intermediate
        // changes can be dropped but the latest state is always delivered.
        return Flowable.create(new FlowableOnSubscribe<BluetoothState>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<BluetoothState> emitter) {
                // The listener is registered under eventId; the same id is used by doFinally to
                // unregister it.
                service.registerBleEvents(eventId, new BleListener() {
                    @Override
                    public void onBluetoothStateChanged(BluetoothState state, BluetoothState previousBtState) {
                        if (!emitter.isCancelled()) {
                            // Only the new state is forwarded; previousBtState is dropped.
                            emitter.onNext(state);
                        }
                    }

                    // Action events are ignored here; observeActionEvents forwards them instead.
                    @Override
                    public void onActionPerformed(OtaOperation operation, OtaState valueState) {

                    }
                });
            }
        }, BackpressureStrategy.LATEST).doFinally(new Action() {
            @Override
            public void run() {
                // This runs when the stream completes, errors or is cancelled, and removes the
                // listener registered under eventId.
                service.unregisterBleEvent(eventId);
            }
        });
    }

    /**
     * <p>
     * Looking for nearby device matching the given group id.
     * Scanning is stopped when the subscription is disposed.
     * </p>
     *
     * @param groupId id passed to the scan
     * @param service ota service object
     * @return The scan result as a {@link Single} object
     */
    static Single<Boolean> scan(int groupId, @NonNull final CalleBexService service) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Boolean> emitter) {
                // groupId is passed straight to the service scan; this method applies no filtering
                // of its own.
                service.scan(groupId, new BleScanCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            // The disposed check stops RxJava from routing an undeliverable error
                            // to the global error handler after the subscriber has left.
                            emitter.onError(new OtaBleException(bleError));
                        }
                    }

                    @Override
                    public void onDeviceFound() {
                        if (!emitter.isDisposed()) {
                            // This Single only ever emits true; a failed scan arrives as an
                            // OtaBleException through onError.
                            emitter.onSuccess(true);
                        }
                    }
                });
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() {
                // Failures while stopping the scan are swallowed so that disposing the
                // subscription never throws.
                try {
                    service.stopScanning();
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * <p>
     * Looking for nearby device.
     * It returns when a device is found. Scanning is stopped when the subscription is disposed.
     * </p>
     *
     * @param service ota-service object
     * @return The scan result as a {@link Single} object
     */
    static Single<Boolean> scan(@NonNull final CalleBexService service) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Boolean> emitter) {
                // Same as scanForDeviceWithId, but without a group id.
                service.scan(new BleScanCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new OtaBleException(bleError));
                        }
                    }

                    @Override
                    public void onDeviceFound() {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(true);
                        }
                    }
                });

            }
        }).doOnDispose(new Action() {
            @Override
            public void run() {
                // Failures while stopping the scan are swallowed so that disposing never throws.
                try {
                    service.stopScanning();
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Connect to a target (vehicle).
     *
     * @param service     ota service object
     * @param autoConnect indicates whether device will be auto reconnected
     * @return true once connected; a BLE error is emitted as an {@link OtaBleException}
     */
    static Single<Boolean> connect(@NonNull final CalleBexService service, final boolean autoConnect) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Boolean> emitter) {
                // autoConnect is handed to the service unchanged.
                service.connect(autoConnect, new BleConnectionCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        // Unlike the door and immobilizer commands, a connection failure ends this
                        // Single through onError with an OtaBleException rather than through a
                        // result object.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new OtaBleException(bleError));
                        }
                    }

                    @Override
                    public void onConnected() {
                        if (!emitter.isDisposed()) {
                            // Emits true once; later callbacks are ignored by the emitter.
                            emitter.onSuccess(true);
                        }
                    }
                });

            }
        });
    }

    /**
     * Read the vehicle data from the connected vehicle.
     *
     * @param service ota service object
     * @return the first vehicle data read; a BLE error is emitted as an {@link OtaBleException}
     */
    static Single<OtaLastVehicleData> getVehicleData(@NonNull final CalleBexService service) {
        return Single.create(new SingleOnSubscribe<OtaLastVehicleData>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaLastVehicleData> emitter) {
                service.getVehicleData(new BleVehicleDataCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new OtaBleException(bleError));
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData data) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * <p>
     * Perform unlock doors action
     * </p>
     *
     * @param service            ota service object
     * @param autoRefresh        {@code true} if operation will be followed by
     *                           auto refresh vehicle data, {@code false} otherwise
     * @param forceImmobilizerOff boolean flag indicating whether to unlock the doors without the immobilizer
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> unlockDoors(@NonNull final CalleBexService service, final boolean autoRefresh,
                                                final boolean forceImmobilizerOff) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                // The result is created inside subscribe, so each subscription starts with an
                // empty result. The command type is chosen by forceImmobilizerOff.
                final OtaCommandResult otaCommandResult =
                        new OtaCommandResult(forceImmobilizerOff ? OtaCommand.UNLOCK_DOORS_WITHOUT_IMMOBILIZER :
                                OtaCommand.UNLOCK_DOORS_WITH_IMMOBILIZER);
                service.unlockDoors(autoRefresh, forceImmobilizerOff, new BleUnlockDoorsCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        // A BLE error does not fail the Single. It completes successfully with the
                        // error stored in the result, so callers must check the result's BLE error
                        // rather than rely on onError.
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnlockPerformed(boolean isSuccess) {
                        if (!emitter.isDisposed()) {
                            // The outcome callback and the vehicle data callback can arrive in
                            // either order. Both write into the same result, and each one checks
                            // whether the other has already arrived.
                            otaCommandResult.setSuccess(isSuccess);
                            if (!isSuccess) {
                                // A reported failure carries no error of its own, so it is
                                // recorded as TIME_OUT_ACTION.
                                otaCommandResult.setBleError(BleError.TIME_OUT_ACTION);
                            }
                            // Without autoRefresh no vehicle data follows, so the outcome is
                            // emitted now; with it, the result waits for onVehicleDataUpdated
                            // unless the data is already present.
                            if (otaCommandResult.getOtaVehicleData() != null || !autoRefresh) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // isSuccess() stays null until the outcome callback has run, so this
                            // waits for it. A false outcome is non-null and is emitted as well.
                            // This path does not look at autoRefresh.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * <p>Observes action events reported by the service.</p>
     *
     * @param service ota service object
     * @param eventId id under which the listener is registered, unregistered on termination
     * @return A {@link Flowable} object emitting an {@link OtaEvent} for each performed action
     */
    static Flowable<OtaEvent> subscribeForBleEvents(@NonNull final CalleBexService service, final int eventId) {
        // Only the newest action event is kept if the subscriber falls behind.
        return Flowable.create(new FlowableOnSubscribe<OtaEvent>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<OtaEvent> emitter) {
                service.registerBleEvents(eventId, new BleListener() {
                    @Override
                    public void onActionPerformed(OtaOperation operation, OtaState valueState) {
                        if (!emitter.isCancelled()) {
                            // Each callback is wrapped as one OtaEvent pairing the operation with
                            // its reported state.
                            emitter.onNext(new OtaEvent(operation, valueState));
                        }
                    }

                    // Bluetooth state changes are ignored here; observeBluetoothState forwards
                    // them instead.
                    @Override
                    public void onBluetoothStateChanged(BluetoothState state, BluetoothState previousBtState) {

                    }
                });
            }
        }, BackpressureStrategy.LATEST).doOnTerminate(new Action() {
            @Override
            public void run() {
                // Removes the listener registered under eventId when the stream completes or
                // errors.
                service.unregisterBleEvent(eventId);
            }
        });
    }

    /**
     * <p>
     * Disconnect from vehicle
     * </p>
     *
     * @param service ota service object
     * @return The result of {@link Single} operation, result contains boolean value indicating success
     */
    static Single<Boolean> disconnect(@NonNull final CalleBexService service) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Boolean> emitter) {
                service.disconnect(new BleDisconnectionCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            // A disconnection failure ends the Single through onError, not through
                            // a result object.
                            emitter.onError(new OtaBleException(bleError));
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(true);
                        }
                    }
                });

            }
        });
    }

    /**
     * <p>
     * Perform lock doors action
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData {@code true} if operation will be followed by
     *                           vehicle data auto refresh, {@code false} otherwise
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> lockDoors(@NonNull final CalleBexService service, final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                // The result is created per subscription, so a resubscribe does not reuse data
                // from an earlier attempt.
                final OtaCommandResult otaCommandResult = new OtaCommandResult(OtaCommand.LOCK_DOORS);
                service.lockDoors(refreshVehicleData, new BleLockDoorsCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            // A BLE error completes the Single successfully, with the error stored
                            // in the result.
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onLockPerformed(boolean isSuccess) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setSuccess(isSuccess);
                            if (!isSuccess) {
                                // A failed lock is recorded as TIME_OUT_ACTION because the
                                // callback gives only a boolean.
                                otaCommandResult.setBleError(BleError.TIME_OUT_ACTION);
                            }
                            // Same pairing rule as unlockDoors: emits now unless vehicle data is
                            // still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // A non-null isSuccess() means the lock outcome is already known, so
                            // the combined result can be emitted.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * <p>
     * Disable immobilizer
     * </p>
     * <p>
     * The enable engine is also known as disable immobilizer.
     * </p>
     *
     * @param service ota-service object
     * @param reset   flag passed to the service's enable engine call
     * @return The result of {@link Single} operation, result contains boolean value indicating success
     * in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> deactivateImmobilizer(@NonNull final CalleBexService service, final boolean reset) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult = new OtaCommandResult(OtaCommand.DEACTIVATE_IMMOBILIZER);
                // Deactivating the immobilizer maps to the service's enable engine call, and
                // OtaCommand.DEACTIVATE_IMMOBILIZER is recorded.
                service.enableEngine(reset, new BleEnableEngineCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        otaCommandResult.setBleError(bleError);
                        emitter.onSuccess(otaCommandResult);
                    }

                    @Override
                    public void onEnableEngine() {
                        // This callback carries no outcome flag, so reaching it is treated as
                        // success.
                        otaCommandResult.setSuccess(true);
                        // reset controls emission here the same way the refresh flag does in the
                        // door commands: with reset true and no vehicle data yet, this path waits.
                        if (otaCommandResult.getOtaVehicleData() != null || !reset) {
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        otaCommandResult.setOtaVehicleData(otaVehicleData);
                        // Emits once the engine callback has set the outcome. This path does not
                        // look at reset.
                        if (otaCommandResult.isSuccess() != null) {
                            emitter.onSuccess(otaCommandResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Read Received Signal Strength Indication between Ble device as reader and target device.
     * Reading is stopped when the stream terminates.
     *
     * @param service The Ota service object
     * @return An {@link Flowable} object emitting each Rssi reading
     */
    static Flowable<OtaRssi> subscribeForRssi(@NonNull final CalleBexService service) {
        return Flowable.create(new FlowableOnSubscribe<OtaRssi>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<OtaRssi> emitter) {
                // The callback can fire many times, and each reading becomes one OtaRssi holding
                // the rssi and frequency values.
                service.readRssi(new BleReadRssiCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isCancelled()) {
                            // A BLE error ends the stream, which triggers doFinally and so stops
                            // the RSSI reads.
                            emitter.onError(new OtaBleException(bleError));
                        }
                    }

                    @Override
                    public void onRssiRead(int rssi, int frequency) {
                        if (!emitter.isCancelled()) {
                            // With LATEST backpressure, a slow subscriber sees only the most
                            // recent reading.
                            emitter.onNext(new OtaRssi(rssi, frequency));
                        }
                    }
                });
            }
        }, BackpressureStrategy.LATEST).doFinally(new Action() {
            @Override
            public void run() {
                // Runs on completion, error or cancellation. Failures while stopping the reads are
                // swallowed so that this action does not throw.
                try {
                    service.stopReadRssi();
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * <p>
     * Enable immobilizer
     * </p>
     *
     * @param service ota-service object
     * @param reset   flag passed to the service's disable engine call
     * @return The result of {@link Single} operation, result contains boolean value indicating success
     * in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> activateImmobilizer(@NonNull final CalleBexService service, final boolean reset) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult = new OtaCommandResult(OtaCommand.ACTIVATE_IMMOBILIZER);
                // Activating the immobilizer maps to the service's disable engine call, the
                // reverse of deactivateImmobilizer.
                service.disableEngine(reset, new BleDisableEngineCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onDisableEngine() {
                        if (!emitter.isDisposed()) {
                            // This callback carries no outcome flag, so reaching it is treated as
                            // success.
                            otaCommandResult.setSuccess(true);
                            // Emits now unless reset is true and vehicle data is still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !reset) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            if (otaCommandResult.isSuccess() != null) {
                                // isSuccess() is non-null only after onDisableEngine, so this
                                // emits the combined result.
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Check whether the ble connection is established
     *
     * @param service ota-service object
     * @return The result of {@link Single} operation, result contains boolean value
     * true if the connection is established, false otherwise
     */
    static Single<Boolean> isConnectedToVehicle(@NonNull final CalleBexService service) {
        // Single.just reads the connection state once, when this method is called. Subscribing
        // later, or more than once, replays that snapshot instead of querying again.
        return Single.just((service.isConnectedToVehicle()));
    }

    /**
     * <p>
     * Perform unnamed action one
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData {@code true} if operation will be followed by
     *                           auto refresh car data, {@code false} otherwise
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> unnamedActionOne(@NonNull final CalleBexService service,
                                                            final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult = new OtaCommandResult(OtaCommand.UNNAMED_ACTION_ONE);
                service.unnamedActionOne(refreshVehicleData, new BleUnnamedActionOneCallback() {

                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnnamedActionOne() {
                        if (!emitter.isDisposed()) {
                            // The callback carries no outcome flag, so reaching it counts as
                            // success.
                            otaCommandResult.setSuccess(true);
                            // Same pairing rule as the door commands: emits now unless vehicle
                            // data is still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // Emits once the action callback has set the outcome;
                            // refreshVehicleData is not checked on this path.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns whether an operation is in progress
     *
     * @param service The ota service object
     * @return The result of {@link Single} operation, result contains boolean value
     * true if operation in progress, false otherwise
     */
    static Single<Boolean> isOperationInProgress(@NonNull final CalleBexService service) {
        // The flag is read once, when this method is called, not on each subscription.
        return Single.just(service.isOperationInProgress());
    }

    /**
     * <p>
     * Perform unnamed action two
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData {@code true} if operation will be followed by auto
     *                           refresh car data, {@code false} otherwise
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */

    static Single<OtaCommandResult> unnamedActionTwo(@NonNull final CalleBexService service,
                                                            final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult = new OtaCommandResult(OtaCommand.UNNAMED_ACTION_TWO);
                service.unnamedActionTwo(refreshVehicleData, new BleUnnamedActionTwoCallback() {

                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnnamedActionTwo() {
                        if (!emitter.isDisposed()) {
                            // Reaching this callback counts as success because it carries no
                            // outcome flag.
                            otaCommandResult.setSuccess(true);
                            // Emits now unless refreshVehicleData is true and vehicle data is
                            // still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // A non-null outcome means the action callback has already run, so the
                            // result is complete.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the current Bluetooth state
     *
     * @param service ota-service object
     * @return The result of {@link Single} operation, result contains the {@link BluetoothState}
     */
    static Single<BluetoothState> getBluetoothState(@NonNull final CalleBexService service) {
        // The state is read once, when this method is called; later subscribers get that snapshot.
        return Single.just(service.getBluetoothState());
    }

    /**
     * <p>
     * Perform unnamed action three
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData {@code true} if operation will be followed by auto
     *                           refresh car data, {@code false} otherwise
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> unnamedActionThree(@NonNull final CalleBexService service,
                                                              final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult =
                        new OtaCommandResult(OtaCommand.UNNAMED_ACTION_THREE);
                service.unnamedActionThree(refreshVehicleData, new BleUnnamedActionThreeCallback() {

                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnnamedActionThree() {
                        if (!emitter.isDisposed()) {
                            // Reaching this callback counts as success because it carries no
                            // outcome flag.
                            otaCommandResult.setSuccess(true);
                            // Emits now unless refreshVehicleData is true and vehicle data is
                            // still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // Waits until the action callback has set the outcome before emitting.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * <p>
     * Perform unnamed action four
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData boolean flag indicating this operation will
     *                           follow by auto refresh car data
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> unnamedActionFour(@NonNull final CalleBexService service,
                                                             final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult =
                        new OtaCommandResult(OtaCommand.UNNAMED_ACTION_FOUR);
                service.unnamedActionFour(refreshVehicleData, new BleUnnamedActionFourCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnnamedActionFour() {
                        if (!emitter.isDisposed()) {
                            // Reaching this callback counts as success because it carries no
                            // outcome flag.
                            otaCommandResult.setSuccess(true);
                            // Emits now unless refreshVehicleData is true and vehicle data is
                            // still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // Waits until the action callback has set the outcome before emitting.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * <p>
     * Perform unnamed action five
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData boolean flag indicating this operation will
     *                           follow by auto refresh car data
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> unnamedActionFive(@NonNull final CalleBexService service,
                                                             final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult =
                        new OtaCommandResult(OtaCommand.UNNAMED_ACTION_FIVE);
                service.unnamedActionFive(refreshVehicleData, new BleUnnamedActionFiveCallback() {
                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnnamedActionFive() {
                        if (!emitter.isDisposed()) {
                            // Reaching this callback counts as success because it carries no
                            // outcome flag.
                            otaCommandResult.setSuccess(true);
                            // Emits now unless refreshVehicleData is true and vehicle data is
                            // still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // Waits until the action callback has set the outcome before emitting.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * <p>
     * Perform unnamed action six
     * </p>
     *
     * @param service            ota service object
     * @param refreshVehicleData boolean flag indicating this operation will
     *                           follow by auto refresh car data
     * @return The result of {@link Single} operation, result contains boolean value
     * indicating success in addition to last vehicle data if available
     */
    static Single<OtaCommandResult> unnamedActionSix(@NonNull final CalleBexService service,
                                                            final boolean refreshVehicleData) {
        return Single.create(new SingleOnSubscribe<OtaCommandResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<OtaCommandResult> emitter) {
                final OtaCommandResult otaCommandResult =
                        new OtaCommandResult(OtaCommand.UNNAMED_ACTION_SIX);
                service.unnamedActionSix(refreshVehicleData, new BleUnnamedActionSixCallback() {

                    @Override
                    public void onBleError(BleError bleError) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setBleError(bleError);
                            emitter.onSuccess(otaCommandResult);
                        }
                    }

                    @Override
                    public void onUnnamedActionSix() {
                        if (!emitter.isDisposed()) {
                            // Reaching this callback counts as success because it carries no
                            // outcome flag.
                            otaCommandResult.setSuccess(true);
                            // Emits now unless refreshVehicleData is true and vehicle data is
                            // still to come.
                            if (otaCommandResult.getOtaVehicleData() != null || !refreshVehicleData) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }

                    @Override
                    public void onVehicleDataUpdated(OtaLastVehicleData otaVehicleData) {
                        if (!emitter.isDisposed()) {
                            otaCommandResult.setOtaVehicleData(otaVehicleData);
                            // Waits until the action callback has set the outcome before emitting.
                            if (otaCommandResult.isSuccess() != null) {
                                emitter.onSuccess(otaCommandResult);
                            }
                        }
                    }
                });
            }
        });
    }
}
