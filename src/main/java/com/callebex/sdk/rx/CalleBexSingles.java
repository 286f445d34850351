/*
 * Turns each callback-based CalleBexService request (key listing, creation, enabling, update,
 * ending, token generation, vehicle listing and vehicle data sync) into a one-shot Single for Rx
 * callers. Every method follows the same path: subscribing calls the service with an anonymous
 * callback, the API-error branch becomes onError through RxOta.buildThrowable, and the success
 * branch becomes onSuccess with the callback's payload. No state is shared between methods; each
 * subscription owns its own emitter and callback.
 */
package com.callebex.sdk.rx;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicle;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

/**
 * Package-private adapters that wrap each callback-style CalleBexService call in an RxJava Single.
 * Each Single is cold: nothing is requested until subscription, and every new subscription issues
 * a fresh service call.
 */
final class CalleBexSingles {

    /**
     * Emits the service's key list as delivered; if the service hands back a null list, RxJava 2's
     * Single emitter turns onSuccess(null) into a NullPointerException error instead of a value.
     */
    static Single<List<OtaKey>> getKeys(@NonNull final CalleBexService service) {
        return Single.create(new SingleOnSubscribe<List<OtaKey>>() {
            @Override
            public void subscribe(final SingleEmitter<List<OtaKey>> emitter) {
                // The request starts on subscription, and the result is emitted on whatever thread
                // the service invokes the callback; callers that need a specific thread must add
                // observeOn.
                service.getKeys(new GetKeysCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        // Disposal only suppresses delivery; no cancellation is registered with
                        // the emitter, so the service call itself still runs to completion.
                        if (!emitter.isDisposed()) {
                            // Checking isDisposed first keeps a late API error from being routed
                            // to RxJavaPlugins as an undeliverable exception after the subscriber
                            // has gone away.
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onGetKeys(List<OtaKey> keys) {
                        if (!emitter.isDisposed()) {
                            // A Single terminates once, so a second callback invocation after this
                            // one is ignored by the emitter rather than delivered.
                            emitter.onSuccess(keys);
                        }
                    }
                });
            }
        });
    }

    /**
     * The request object is captured by the anonymous class and reused for every subscription, so
     * resubscribing, for example through retry, sends the same request again.
     */
    static Single<OtaKey> createKey(@NonNull final CalleBexService service, final OtaKeyRequest request) {
        return Single.create(new SingleOnSubscribe<OtaKey>() {
            @Override
            public void subscribe(final SingleEmitter<OtaKey> emitter) {
                service.createKey(request, new CreateKeyCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onCreateKey(OtaKey key) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(key);
                        }
                    }
                });
            }
        });
    }

    /**
     * Completes from onGetVehicles only; if the callback reports through another method, this
     * Single never emits.
     */
    static Single<List<OtaVehicle>> getVehicles(@NonNull final CalleBexService service, final OtaVehicleRequest request) {
        return Single.create(new SingleOnSubscribe<List<OtaVehicle>>() {
            @Override
            public void subscribe(final SingleEmitter<List<OtaVehicle>> emitter) {
                service.getVehicles(request, new GetVehiclesCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onGetVehicles(List<OtaVehicle> vehicles) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(vehicles);
                        }
                    }
                });
            }
        });
    }

    /**
     * Carries no payload from the service, so the Boolean is a completion signal: it only ever
     * emits true, and failures arrive as errors, never as false.
     */
    static Single<Boolean> syncVehicleData(@NonNull final CalleBexService service) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) {
                service.syncVehicleData(new SyncVehicleDataCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onVehicleDataSync() {
                        if (!emitter.isDisposed()) {
                            // The constant true stands in for the callback's empty success method
                            // so the result fits a Single.
                            emitter.onSuccess(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Emits the key object returned by the service after enabling, not the request that was sent.
     */
    static Single<OtaKey> enableKey(@NonNull final CalleBexService service, final OtaKeyRequest request) {
        return Single.create(new SingleOnSubscribe<OtaKey>() {
            @Override
            public void subscribe(final SingleEmitter<OtaKey> emitter) {
                service.enableKey(request, new EnableKeyCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onEnableKey(OtaKey enabledKey) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(enabledKey);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same service.getVehicles request as getVehicles, but this callback completes only
     * from onGetFreeVehicles, so the outcome depends on which callback method the service invokes
     * for this request.
     */
    static Single<Pair<List<OtaVehicle>, List<Long>>> getFreeVehicles(@NonNull final CalleBexService service, final OtaVehicleRequest request) {
        return Single.create(new SingleOnSubscribe<Pair<List<OtaVehicle>, List<Long>>>() {
            @Override
            public void subscribe(final SingleEmitter<Pair<List<OtaVehicle>, List<Long>>> emitter) {
                // Error handling matches every other adapter here: HTTP status and API code are
                // combined into one Throwable by RxOta.buildThrowable.
                service.getVehicles(request, new GetVehiclesCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    // The two lists arrive together, so they are emitted as one value instead of
                    // two separate results.
                    @Override
                    public void onGetFreeVehicles(List<OtaVehicle> vehicles, List<Long> idsWithDevice) {
                        if (!emitter.isDisposed()) {
                            // Pair.first holds the vehicles and Pair.second the ids;
                            // android.util.Pair accepts nulls, so a null list here reaches the
                            // subscriber inside the pair instead of failing.
                            emitter.onSuccess(new Pair<>(vehicles, idsWithDevice));
                        }
                    }
                });
            }
        });
    }

    /**
     * Emits the key the service returns after the update, which callers should use in place of
     * their own copy of the request.
     */
    static Single<OtaKey> updateKey(@NonNull final CalleBexService service, final OtaKeyRequest keyRequest) {
        return Single.create(new SingleOnSubscribe<OtaKey>() {
            @Override
            public void subscribe(final SingleEmitter<OtaKey> emitter) {
                service.updateKey(keyRequest, new UpdateKeyCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onUpdateKey(OtaKey key) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(key);
                        }
                    }
                });
            }
        });
    }

    /**
     * Wraps the token-generation call; success arrives through onTokensUpdated with the resulting
     * key, which is passed through unchanged.
     */
    static Single<OtaKey> generateVirtualKeys(@NonNull final CalleBexService service, final OtaKeyRequest otaKeyRequest) {
        return Single.create(new SingleOnSubscribe<OtaKey>() {
            @Override
            public void subscribe(final SingleEmitter<OtaKey> emitter) {
                // The callback type differs in name from the method, but it follows the same error
                // and success pattern as the other adapters.
                service.generateVirtualKeys(otaKeyRequest, new GenerateTokensCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onTokensUpdated(OtaKey generatedKey) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(generatedKey);
                        }
                    }
                });
            }
        });
    }

    /**
     * Emits the ended key as returned by the service; the request is sent again on each new
     * subscription.
     */
    static Single<OtaKey> endKey(@NonNull final CalleBexService service, final OtaKeyRequest keyRequest) {
        return Single.create(new SingleOnSubscribe<OtaKey>() {
            @Override
            public void subscribe(final SingleEmitter<OtaKey> emitter) {
                service.endKey(keyRequest, new EndKeyCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onEndKey(OtaKey key) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(key);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches a single key for the given request; an API error becomes the Single's error and no
     * fallback value is emitted.
     */
    static Single<OtaKey> getKey(@NonNull final CalleBexService service, final OtaKeyRequest keyRequest) {
        return Single.create(new SingleOnSubscribe<OtaKey>() {
            @Override
            public void subscribe(final SingleEmitter<OtaKey> emitter) {
                service.getKey(keyRequest, new GetKeyCallback() {
                    @Override
                    public void onApiError(HttpStatus status, ApiCode apiCode) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(RxOta.buildThrowable(status, apiCode));
                        }
                    }

                    @Override
                    public void onGetKey(OtaKey key) {
                        if (!emitter.isDisposed()) {
                            // As in every adapter here, a null key from the service would fail the
                            // Single with a NullPointerException instead of emitting.
                            emitter.onSuccess(key);
                        }
                    }
                });
            }
        });
    }
}
