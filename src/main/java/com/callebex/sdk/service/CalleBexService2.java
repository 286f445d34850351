package com.callebex.sdk.service;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.security.SecurityManager;
import com.callebex.sdk.ble.BleManager;
import com.callebex.sdk.core.receiver.BleStateReceiver;
import com.callebex.sdk.core.receiver.NfcReceiver;
import com.callebex.sdk.core.receiver.OtaAuthListener;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.database.service.LastVehicleSynthesisService;
import com.callebex.sdk.database.service.LogActionService;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.callebex.sdk.core.receiver.CalleBexListener, OtaAuthListener {

    static int opIndex = 1;

    protected static Context mContext;

    private final Object locker = new Object();


    /**
     * Keyed by an integer id; putting a second listener under the same id replaces the first.
     */
    private HashMap<Integer, BleListener> mBleEventCallback = new HashMap<>();


    com.callebex.sdk.api.Api mApi;
    BleManager mBleManager;

    Key mUsedKey;

    boolean endingBooking = false;

    /**
     * Posts work to the main looper, the thread Android runs UI callbacks on.
     */
    Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs database work one task at a time, in submission order.
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();//create new Executor

    private HashMap<Integer, NfcEventCallback> mNfcEventCallback = new HashMap<>();

    private NfcReceiver nfcReceiver;

    private BleStateReceiver bleStateReceiver;

    Float csmVersion;
    private Float bleVersion;

    private boolean isTimeSet = false;

    /**
     * Identity hash of the class object, so the id stays fixed within one process but may differ
     * between runs.
     */
    private static final int LOADER_OTA_KEYS_ID = CalleBexService2.class.hashCode();

    private GoogleApiClient googleApiClient;

    final LogActionService logActionService = new LogActionService();
    final ApiKeyService apiKeyService = new ApiKeyService();
    final KeyIdentityLookup keyService = new KeyIdentityLookup();
    final VehicleSynthesisService vehicleSynthesisService = new VehicleSynthesisService();
    private final LastVehicleSynthesisService lastVehicleSynthesisService = new LastVehicleSynthesisService();

    enum LogSource {
        CSM,
        EXTERNAL,
        INTERNAL
    }

    private SecurityManager mOtaSecurityManager;

    static int dispatchState;

    // Seeds the dispatch counters when the class is loaded.
    static {
        int seed = opIndex;
        // (a & b) + (a | b) always equals a + b, so with opIndex 1 this is 1 + 0x47 = 72, and
        // dispatchState becomes 72 % 128 = 72.
        int next = (seed & 0x47) + (seed | 0x47);
        dispatchState = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            int unused = 65 / 0;
        }
    }

    public abstract static class Task {
        public abstract void run();
    }

}
