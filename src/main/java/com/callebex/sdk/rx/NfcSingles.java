package com.callebex.sdk.rx;

import androidx.annotation.NonNull;

import com.callebex.sdk.rx.exception.OtaNfcException;
import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.nfc.enumerator.NfcError;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Implementations of the ota service NFC methods as singles and flowables
 */
final class NfcSingles {

    /**
     * Gets NFC events as a flowable (registered under the id 123)
     */
    static Flowable<OtaEvent> subscribeForNfcEvents(@NonNull final CalleBexService calleBexService) {

        // The callback is registered at subscription under id 123, and the same id is released
        // once the flowable terminates or is cancelled. LATEST keeps only the newest event while the subscriber
        // lags.
        return Flowable.<OtaEvent>create(emitter -> calleBexService.registerNfcEvent(123,
                new NfcEventCallback() {

                    @Override
                    public void onNfcError(NfcError nfcError) {
                        if (!emitter.isCancelled()) {
                            // An NFC error ends the stream, which triggers the unregister, and no
                            // later events are delivered.
                            emitter.onError(new OtaNfcException(nfcError));
                        }
                    }

                    @Override
                    public void onNfcEvent(OtaEvent otaEvent, OtaVehicleData otaVehicleData) {
                        if (!emitter.isCancelled()) {
                            // Only the event is emitted, and the vehicle data passed with it is
                            // dropped.
                            emitter.onNext(otaEvent);
                        }
                    }
                }), BackpressureStrategy.LATEST).doFinally(() -> calleBexService.unregisterNfcEvent(123));
    }

    /**
     * Enables or disables NFC
     */
    static Single<Boolean> setNfcEnabled(@NonNull final CalleBexService calleBexService,
            final boolean shouldEnable) {

        return Single.create(emitter -> {
            calleBexService.setNfcEnabled(shouldEnable);
            emitter.onSuccess(true);
        });
    }
}
