package com.callebex.sdk.service;
import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.service.api.callback.ApiErrorCallback;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.VirtualKeyRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.core.listener.NfcReceiver;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.ble.BleManager;
import com.callebex.sdk.ble.callback.StateListener;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * CalleBexService fields and utils methods.
 */
public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, CalleBexListener, OtaAuthListener {

    // Counters driving the control-flow checks spread over the class
    static int controlFlowSeed = 1;
    static int controlFlowState;

    com.callebex.sdk.api.Api mApi;

    BleManager mBleManager;

    Key mUsedKey;

    private NfcReceiver nfcReceiver;

    /**
     * Used only by endKey. It covers the validation and the enqueueing, but not the lookup and
     * invalidation, which run later on the executor outside the lock.
     */
    private final Object locker = new Object();

    /**
     * Every caller callback is posted here, so results always reach the caller on the main thread,
     * whatever thread the API reply arrives on.
     */
    Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs database tasks one at a time, in the order they were submitted, so an
     * end, update or save never overlaps another.
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();

    /**
     * Loads the key lazily from the database on the calling thread the first time, then reuses the
     * cached entity.
     */
    protected OtaKey getUsedKey(){

        if(mUsedKey == null)
            mUsedKey = KeyFinder.findUsedKey();
        return DataConverter.toOtaKey(mUsedKey);

    }

    /**
     * Keeps the NFC receiver pointed at the same key as the service; passing null clears both.
     */
    final void setUsedKey(Key key){

        mUsedKey = key;
        if(nfcReceiver != null)
            nfcReceiver.setKey(key);

    }

    /**
     * The authentication check runs before argument validation, so an unauthenticated caller gets
     * a CoreException even when the request is null.
     */
    protected void createKey(final OtaKeyRequest otaKeyRequest, final CreateKeyCallback callback) {

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                            "OtaKeyRequest object cannot be null" :
                            "OtaKeyRequest has missing mandatory fields");

        mApi.createKey(new SdkKeyRequest(otaKeyRequest), new com.callebex.sdk.api.callback.CreateKeyCallback() {
            @Override
            public final void onKeyCreated(final Key key) {
                // The key is saved locally before the caller hears of it. If the save fails, the
                // created key is still handed back through onFailedToSaveKey so it is not lost.
                saveNewKeyAndStartFindService(key, new ExceptionCallback() {
                    @Override
                    public final void onFinish(Exception e) {
                        mainThread.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (e != null) {
                                    callback.onFailedToSaveKey(DataConverter.toOtaKey(key));
                                } else {
                                    callback.onKeyCreated();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public final void onApiError(final HttpStatus httpStatus, final ApiCode apiCode) {
                dispatchApiFailure(callback, httpStatus, apiCode);
            }
        });

    }

    /**
     * Access-denied and invalid-API-key responses reset the SDK state before the caller is told.
     * The reset happens even when the callback is null.
     */
    final void dispatchApiFailure(final ApiErrorCallback callback, final HttpStatus httpStatus, ApiCode apiCode){
        if(apiCode == ApiCode.ACCESS_DENIED || apiCode == ApiCode.ERROR_INVALID_AUTH_API_KEY)
            resetSdkValues();
        if(callback != null)
            mainThread.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onApiError(httpStatus, apiCode);
                }
            });
    }

    protected void generateVirtualKeys(OtaKeyRequest otaKeyRequest, final GenerateTokensCallback callback) {

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        mApi.generateTokens(new SdkKeyRequest(otaKeyRequest), new com.callebex.sdk.api.callback.GenerateTokensCallback() {
            @Override
            public final void onTokensGenerated(final List<VirtualKeyRequest> tokenRequest) {

                mainThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onTokenRequest(tokenRequest);
                    }
                });


            }

            @Override
            public final void onApiError(final HttpStatus httpStatus, final ApiCode apiCode) {
                dispatchApiFailure(callback, httpStatus, apiCode);
            }
        });

    }

    protected void enableKey(OtaKeyRequest otaKeyRequest, final EnableKeyCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        mApi.enableKey(new SdkKeyRequest(otaKeyRequest), new com.callebex.sdk.api.callback.EnableKeyCallback() {
            @Override
            public final void onKeyEnabled() {
                // The find service is started before the caller is notified.
                startFindKeyService();
                mainThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onKeyEnabled();
                    }
                });
            }

            @Override
            public final void onApiError(final HttpStatus httpStatus, final ApiCode apiCode) {
                dispatchApiFailure(callback, httpStatus, apiCode);
            }
        });

    }

    protected void updateKey(OtaKeyRequest otaKeyRequest, final UpdateKeyCallback callback) {

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        mApi.updateKey(new SdkKeyRequest(otaKeyRequest), new com.callebex.sdk.api.callback.UpdateKeyCallback() {
            @Override
            public void onKeyUpdated(final Key key) {

                // The invalidation runs on the database executor, and onKeyUpdated fires only
                // after it has finished.
                databaseExecutor.execute(new Runnable() {
                    @Override
                    public final void run() {

                        key.invalidateKey(getBaseContext());
                        mainThread.post(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onKeyUpdated();
                            }
                        });

                    }
                });

            }

            @Override
            public final void onApiError(final HttpStatus httpStatus, final ApiCode apiCode) {
                dispatchApiFailure(callback, httpStatus, apiCode);
            }
        });

    }

    protected void endKey(final OtaKeyRequest otaKeyRequest, final EndKeyCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        // The request is validated inside the lock. An invalid request therefore throws before any
        // work is queued.
        synchronized (locker) {

            if(otaKeyRequest == null || !otaKeyRequest.isValid())
                throw new IllegalArgumentException(otaKeyRequest == null ?
                        "OtaKeyRequest object cannot be null" :
                        "OtaKeyRequest has missing mandatory fields");

            databaseExecutor.execute(new Runnable() {
                @Override
                public final void run() {

                    Key key;
                    // The lookup tries the id first and falls back to the code. The found flag
                    // records only the id lookup.
                    boolean found = (key = KeyFinder.findKey(otaKeyRequest.getId())) != null;
                    if(key == null)
                        key = KeyFinder.findKey(otaKeyRequest.getCode());
                    if(key != null) {
                        // If the ended key is the one in use, the Bluetooth link is torn down
                        // before the key is invalidated.
                        if(mUsedKey != null)
                            if(mUsedKey.getCode().equalsIgnoreCase(key.getCode())) {
                                killBluetooth();
                            }
                        key.invalidateKey(getBaseContext());

                    }

                    // An anonymous class can capture only final locals, so the flag is copied into
                    // one here.
                    final boolean found1 = found;

                    mainThread.post(new Runnable() {
                        @Override
                        public final void run() {
                            if(found1)
                                callback.onKeyEnd();
                            else
                                callback.onKeyNotFound();
                        }
                    });

                }
            });

        }

    }

    protected void getKey(OtaKeyRequest otaKeyRequest, final GetKeyCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        // No local copy is saved here. The fetched key is only converted and handed to the caller.
        mApi.getKey(new SdkKeyRequest(otaKeyRequest), new com.callebex.sdk.api.callback.CreateKeyCallback() {
            @Override
            public final void onKeyCreated(final Key key) {
                mainThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onKey(DataConverter.toOtaKey(key));
                    }
                });
            }

            @Override
            public final void onApiError(final HttpStatus httpStatus, final ApiCode apiCode) {
                dispatchApiFailure(callback, httpStatus, apiCode);
            }

        });

    }

    /**
     * This does nothing unless a key is in use. The used key is cleared even when no BLE manager
     * exists.
     */
    final void killBluetooth() {
        if (mUsedKey != null) {
            if (mBleManager != null) {
                OtaLogger.log(Log.WARN, "CalleBexService", "killing bluetooth !");
                // The state listener is detached before close so that teardown does not report
                // state changes back into the service.
                mBleManager.setStateListener((StateListener) null);
                mBleManager.close();
                // The manager is dropped so that a later connection has to build a new one.
                mBleManager = null;
                stopKeepServiceAlive();
            }
            setUsedKey(null);
        }
    }

    protected void getKeys(final GetKeysCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");

        mApi.getKeys(new com.callebex.sdk.api.callback.GetKeysCallback() {
            @Override
            public void onKeys(final List<Key> list) {

                databaseExecutor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // The list is saved before the caller receives it, so a caller that reads
                        // the database inside onKeys sees the new keys.
                        KeyFinder.saveKeys(list);
                        mainThread.post(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onKeys(DataConverter.toDtoList(list));
                            }
                        });
                    }
                });

            }

            @Override
            public final void onApiError(final HttpStatus httpStatus, final ApiCode apiCode) {
                dispatchApiFailure(callback, httpStatus, apiCode);
            }
        });

    }

}
