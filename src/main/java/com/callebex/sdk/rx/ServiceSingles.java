package com.callebex.sdk.rx;

import androidx.annotation.NonNull;

import com.callebex.sdk.rx.exception.OtaNotFoundException;
import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementations of the ota service methods as singles
 */
final class ServiceSingles {

    /**
     * Closes the current session
     */
    static Single<Boolean> closeSession(@NonNull final CalleBexService calleBexService) {
        // Runs closeSession on the subscribing thread at each subscription. If the call throws,
        // Single.create routes the exception to onError instead of emitting true.
        return Single.create(emitter -> {
            calleBexService.closeSession();
            emitter.onSuccess(true);
        });
    }

    /**
     * Configures the environment with the given url
     */
    static Single<Boolean> configureEnvironment(@NonNull final CalleBexService calleBexService,
            final Url url) {

        return Single.create(emitter -> {
            calleBexService.configureEnvironment(url);
            emitter.onSuccess(true);
        });
    }

    /**
     * Opens a session
     */
    static Single<Boolean> openSession(@NonNull final CalleBexService calleBexService,
            final OtaSessionRequest otaSessionRequest) {

        return Single.create(emitter -> {
            // The service call runs at subscription, so each subscriber calls openSession again.
            // The single ends with whichever callback the service invokes first.
            calleBexService.openSession(otaSessionRequest, new AuthenticateCallback() {

                @Override
                public void onApiError(HttpStatus httpStatus, ApiCode apiCode) {
                    // Skipping the emit after disposal keeps the error from reaching the
                    // RxJavaPlugins global handler as undeliverable.
                    if (!emitter.isDisposed()) {
                        emitter.onError(RxOta.buildThrowable(httpStatus, apiCode));
                    }
                }

                @Override
                public void onAuthenticated() {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(true);
                    }
                }
            });
        });
    }

    /**
     * Switches to the given key and emits the key that is now active
     */
    static Single<OtaKey> switchToKey(@NonNull final CalleBexService calleBexService,
            final OtaKey key) {

        return Single.create(emitter -> calleBexService.switchToKey(key,
                newOtaKey -> {
                    if (!emitter.isDisposed()) {
                        // A Single cannot emit null, so a missing key is turned into
                        // OtaNotFoundException.
                        if (newOtaKey == null) {
                            emitter.onError(new OtaNotFoundException("Key not found"));
                        }

                        else {
                            emitter.onSuccess(newOtaKey);
                        }
                    }
                }));
    }

    /**
     * Gets the ota key associated with the keyId and keyToken
     */
    static Single<OtaKey> getKey(@NonNull final CalleBexService calleBexService,
            final Long keyId, final String keyToken) {

        return Single.create(emitter -> {
            // The key is fetched synchronously on the subscribing thread, and a missing key
            // becomes an error below.
            OtaKey otaKey = calleBexService.getOtaKey(keyId, keyToken);

            if (!emitter.isDisposed()) {
                if (otaKey != null) {
                    emitter.onSuccess(otaKey);
                }

                else {
                    emitter.onError(new OtaNotFoundException("Key not found"));
                }
            }
        });
    }

    /**
     * [Debug purposes] Sets a new access device given a device id and token
     */
    static Single<Boolean> debugSetAccessDevice(@NonNull final CalleBexService calleBexService,
            final String deviceId, final String deviceToken) {

        return Single.create(emitter -> {
            calleBexService.debugSetAccessDevice(deviceId, deviceToken);
            emitter.onSuccess(true);
        });
    }

    /**
     * Enables or disables the GPS position of the phone
     */
    static Single<Boolean> enablePhoneGpsPosition(@NonNull final CalleBexService calleBexService,
            final boolean shouldEnable) {

        return Single.create(emitter -> {
            calleBexService.enablePhoneGpsPosition(shouldEnable);
            emitter.onSuccess(true);
        });
    }

    /**
     * Gets the token of the access device that was set
     */
    static Single<String> getAccessDeviceToken(@NonNull final CalleBexService calleBexService) {
        // Single.just reads the token when this method is called, not on subscription, and gives
        // that same value to every subscriber. A null token makes this line throw
        // NullPointerException.
        return Single.just(calleBexService.getAccessDeviceToken());
    }

    /**
     * Returns the vehicle data history for the selected ota key (empty list if none)
     */
    static Single<List<OtaVehicleData>> getVehicleDataHistory(@NonNull final CalleBexService calleBexService,
            final OtaKey otaKey) {

        return Single.create(emitter -> calleBexService.getVehicleDataHistory(otaKey, new DataLoader<List<OtaVehicleData>>() {

            @Override
            public void onDataLoaded(List<OtaVehicleData> otaVehicleDataList) {
                if (!emitter.isDisposed()) {
                    if (otaVehicleDataList == null) {
                        // onSuccess rejects null, so a null list is replaced by an empty one.
                        emitter.onSuccess(new ArrayList<>());
                    }

                    else {
                        emitter.onSuccess(otaVehicleDataList);
                    }
                }
            }
        }));
    }

    /**
     * Gets the token of the access device that was set, passing the given flag to the service
     */
    static Single<String> getAccessDeviceToken(@NonNull final CalleBexService calleBexService,
            final boolean shouldReload) {

        // The token is read eagerly, as in getAccessDeviceToken, so the flag is applied once, at
        // call time.
        return Single.just(calleBexService.getAccessDeviceToken(shouldReload));
    }

    /**
     * Gets the device's local key list
     */
    static Single<List<OtaKey>> getKeys(@NonNull final CalleBexService calleBexService) {
        return Single.create(emitter -> calleBexService.getLocalKeys(new DataLoader<List<OtaKey>>() {

            @Override
            public void onDataLoaded(List<OtaKey> calleBex) {
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(calleBex);
                }
            }

        }));
    }

    /**
     * Gets the last vehicle data seen by the phone for an ota key
     */
    static Single<OtaLastVehicleData> getVehicleSynthesis(@NonNull final CalleBexService calleBexService,
            final OtaKey otaKey) {

        return Single.create(emitter -> {
            OtaLastVehicleData lastVehicleData = calleBexService.getLastVehicleData(otaKey);

            if (!emitter.isDisposed()) {
                if (lastVehicleData != null) {
                    emitter.onSuccess(lastVehicleData);
                }

                else {
                    // Missing data is an error rather than an empty result, so subscribers must
                    // handle OtaNotFoundException.
                    emitter.onError(new OtaNotFoundException("No vehicle data for this key"));
                }
            }
        });
    }

    /**
     * Checks if we are authenticated
     */
    static Single<Boolean> isAuthenticated(@NonNull final CalleBexService calleBexService) {
        // The state is captured at call time, so resubscribing does not check it again.
        return Single.just(calleBexService.isAuthenticated());
    }

    /**
     * Returns the remaining number of tokens for a given key
     */
    static Single<Integer> getRemainingTokenAmount(@NonNull final CalleBexService calleBexService,
            final OtaKey otaKey) {

        // The amount is read when this method is called, so later token use is not reflected on
        // resubscription.
        return Single.just(calleBexService.getRemainingTokenAmount(otaKey));
    }

    /**
     * Gets the last vehicle data seen by the phone
     */
    static Single<OtaVehicleData> getLastSynthesis(@NonNull final CalleBexService calleBexService) {
        // The data is read at subscription; a null result reaches the subscriber as a
        // NullPointerException through onError.
        return Single.fromCallable(() -> calleBexService.getLastVehicleData());
    }

    /**
     * Clears the tokens for a given ota key
     */
    static Single<Boolean> cleanTokens(@NonNull final CalleBexService calleBexService,
            final OtaKey otaKey) {

        // The tokens are cleared as soon as this method is called, even if nothing ever
        // subscribes.
        return Single.just(calleBexService.cleanTokens(otaKey));
    }

    /**
     * Gets the active ota key
     */
    static Single<OtaKey> getUsedKey(@NonNull final CalleBexService calleBexService) {
        return Single.create(emitter -> {
            OtaKey otaKey = calleBexService.getUsedKey();

            // When no key is in use, subscribers get OtaNotFoundException rather than a null
            // value.
            if (otaKey == null) {
                emitter.onError(new OtaNotFoundException("No used key for now"));
            }

            else {
                emitter.onSuccess(otaKey);
            }
        });
    }
}
