package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.callebex.csm.EventValue;
import com.callebex.csm.RtcTime;
import com.callebex.csm.VehicleAction;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.OtaNotificationInterface;
import com.callebex.sdk.R;
import com.callebex.sdk.api.Api;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.request.SdkVehicleRequest;
import com.callebex.sdk.ble.BleManager;
import com.callebex.sdk.ble.callback.FinishedCallback;
import com.callebex.sdk.ble.callback.PositionCallback;
import com.callebex.sdk.ble.callback.ProgressCallback;
import com.callebex.sdk.ble.callback.RangeCallback;
import com.callebex.sdk.ble.callback.StateListener;
import com.callebex.sdk.ble.callback.SuccessCallback;
import com.callebex.sdk.ble.callback.TimeCallback;
import com.callebex.sdk.ble.callback.VehicleCallback;
import com.callebex.sdk.ble.exception.BleException;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.converter.EventConverter;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.receiver.BleStateReceiver;
import com.callebex.sdk.core.receiver.NfcReceiver;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.database.service.ApiKeyService;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.database.service.LastVehicleSynthesisService;
import com.callebex.sdk.database.service.LogActionService;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.nfc.NfcDataReader;
import com.callebex.sdk.nfc.exception.NfcException;
import com.callebex.sdk.security.SecurityManager;
import com.callebex.sdk.service.api.callback.ApiErrorCallback;
import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleErrorCallback;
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
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.nfc.enumerator.NfcError;
import com.callebex.sdk.service.object.DoorsState;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;
import com.callebex.sdk.service.object.response.OtaVehicleData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import net.danlew.android.joda.JodaTimeAndroid;
import static android.util.Log.DEBUG;
import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;
import static android.util.Log.WARN;

/**
 * Besides the location client callbacks, which are left empty, the service receives onBluetoothOff
 * from the Bluetooth state receiver and onNfcAction from the NFC receiver, both created in
 * initBroadcastReceivers with this service as their listener.
 */
public class BaseCalleBexService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        CalleBexListener, OtaAuthListener {

    /**
     * Starts at 1; the static block derives dispatchState from it, and from then on almost every
     * method feeds one counter into the other, so their values depend on the whole call history of
     * the process.
     */
    static int opIndex = 1;

    /**
     * Set to the application context in onCreate and handed out by getContext; it stays null until
     * the first service instance has been created.
     */
    protected static Context mContext;

    /**
     * Guards lazy creation of the BLE manager in getBleManager, and the request check and queueing
     * in endKey, so the two never interleave.
     */
    private final Object locker = new Object();


    /**
     * Listeners keyed by the caller's alarm code; registering an existing code replaces the old
     * listener, and every action or Bluetooth state event is delivered to each non-null value.
     */
    private HashMap<Integer, BleListener> mBleEventCallback = new HashMap<>();


    /**
     * Rebuilt from the environment stored under the "PRODUCTION" preference key in initializeApi
     * and resetSdkValues, and from the new value in configureEnvironment.
     */
    com.callebex.sdk.api.Api mApi;
    /**
     * Created on demand by getBleManager for the used key's token and dropped by killBluetooth;
     * while it is null the BLE operations report TOKENS_EMPTY.
     */
    BleManager mBleManager;

    /**
     * The key every BLE action and vehicle data read targets; it is changed through setUsedKey so
     * the NFC receiver sees the same key, and is loaded from the database when a caller needs it
     * and it is still null.
     */
    Key mUsedKey;

    /**
     * While true, getBleManager throws IllegalStateException, which stops every BLE operation that
     * goes through it before it reaches the manager.
     */
    boolean endingBooking = false;

    /**
     * Handler on the main looper; database and API results are posted through it so callers
     * receive them on the UI thread.
     */
    Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so database tasks and log writes run one at a time in the order they were
     * queued.
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();//create new Executor

    /**
     * NFC listeners by caller id; onNfcAction notifies each non-null value, and a repeated id
     * replaces the earlier listener.
     */
    private HashMap<Integer, NfcEventCallback> mNfcEventCallback = new HashMap<>();

    /**
     * Created once in initBroadcastReceivers and kept in step with the used key by setUsedKey.
     */
    private NfcReceiver nfcReceiver;

    private BleStateReceiver bleStateReceiver;

    /**
     * Filled by ConnectListener.onPositionChanged after each connection and cleared at the start
     * of the next one; unlockDoors with the auth flag picks the no-auth-start action only when
     * this is at least 12.
     */
    Float csmVersion;
    private Float bleVersion;

    /**
     * True once the lock has confirmed its RTC time in configureCsmTime; cleared on disconnect, on
     * a DISCONNECTED state event and by resetSdkValues, so the next time error triggers a fresh
     * time request.
     */
    private boolean isTimeSet = false;

    private static final int LOADER_OTA_KEYS_ID = BaseCalleBexService.class.hashCode();

    /**
     * Built once with the location API and passed to each new BleManager; connect() is called in
     * onCreate and disconnect() in onDestroy.
     */
    private GoogleApiClient googleApiClient;

    final LogActionService logActionService = new LogActionService();
    final ApiKeyService apiKeyService = new ApiKeyService();
    final KeyIdentityLookup keyService = new KeyIdentityLookup();
    final VehicleSynthesisService vehicleSynthesisService = new VehicleSynthesisService();
    private final LastVehicleSynthesisService lastVehicleSynthesisService = new LastVehicleSynthesisService();

    /**
     * Tags log entries by where they come from: CSM for events raised by the vehicle, EXTERNAL for
     * results handed to the caller, INTERNAL for steps the service takes on its own, such as RTC
     * configuration.
     */
    enum LogSource {
        CSM,
        EXTERNAL,
        INTERNAL
    }

    /**
     * Created on first use by getSecurityManager; it holds the authenticated flag, tokens, app id,
     * GPS and NFC flags and network timeouts.
     */
    private SecurityManager mOtaSecurityManager;

    /**
     * The second counter, paired with opIndex; each update keeps it in the range -127 to 127
     * through % 128.
     */
    static int dispatchState;

    // Seeds the dispatch counters when the class is loaded.
    static {
        int seed = opIndex;
        // (seed & 0x47) + (seed | 0x47) equals seed + 0x47, so with opIndex at 1 this gives 72;
        // dispatchState starts at 72, and since 72 is even the branch below is not taken.
        int next = (seed & 0x47) + (seed | 0x47);
        dispatchState = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            int unused = 65 / 0;
        }
    }

    /**
     * The follow-up step configureCsmTime runs once the lock reports its time configured,
     * typically a retry of the BLE action that failed.
     */
    public abstract static class Task {
        public abstract void run();
    }


    /**
     * Returns the static context whatever the counters hold; both branches read mContext, and the
     * arithmetic only moves opIndex.
     */
    public static Context getContext() {
        int i = dispatchState;
        int i1 = i & 7;
        int i2 = i ^ 7 | i1;
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        opIndex = i3 % 128;
        int i4 = i3 % 2;
        int i5 = 0;
        Context context;
        if ((i4 == 0 ? 0 : 1) != 1) {
            context = mContext;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            context = mContext;
        }
        int i6 = dispatchState;
        int i7 = ((i6 ^ 0x3f | i6 & 0x3f) << 1) - (~i6 & 0x3f | i6 & ~0x3f);
        opIndex = i7 % 128;
        if ((i7 % 2 != 0 ? 1 : i5) != 1) {
            try {
                ((BaseCalleBexService) null).superHashCode();
                return context;
            } catch (Throwable e) {
                throw e;
            }
        }
        return context;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCreate() {
        // The order matters: date support and the database are set up before resetLogState queues
        // a query, and the context and API client exist before the receivers and location client
        // start delivering callbacks.
        super.onCreate();

        JodaTimeAndroid.init(this);

        // The database must be initialised before any query; resetLogState below already queues
        // one on the executor.
        ActiveAndroid.initialize(this, false);

        resetLogState();

        // The application context is kept rather than the service, so getContext stays usable
        // outside service callbacks.
        mContext = this.getApplicationContext();

        SharedPreferences sharedPreferences = getSharedPreferences("CalleBexService", MODE_PRIVATE);
        // Read only for the startup log; Enum.valueOf throws IllegalArgumentException if the
        // stored text is not a constant name, which would stop onCreate here.
        Url environmentUrl = Url.valueOf(sharedPreferences.getString("PRODUCTION",
                Url.PRODUCTION.toString()));
        // Builds mApi from the same stored environment; operations that call the API need it from
        // here on.
        initializeApi();

        OtaLogger.log(VERBOSE, "OTA keys", "********************************************************************");
        OtaLogger.log(VERBOSE, "OTA keys", "* SDK KeyCore Android v3.12.1");
        OtaLogger.log(VERBOSE, "OTA keys", "* SDK Environment " + environmentUrl.toString() + " : " + environmentUrl.getUrl());
        // First use of getSecurityManager, which creates the manager if needed.
        OtaLogger.log(VERBOSE, "OTA keys", "* SDK APP ID key " + getSecurityManager().getAppId());
        OtaLogger.log(VERBOSE, "OTA keys", "* Device support NFC ? " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC));
        OtaLogger.log(VERBOSE, "OTA keys", "* Device support BLE ? " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
        OtaLogger.log(VERBOSE, "OTA keys", "* Device Manufacturer " + Build.MANUFACTURER);
        OtaLogger.log(VERBOSE, "OTA keys", "* Device Model " + Build.MODEL);
        OtaLogger.log(VERBOSE, "OTA keys", "* Device API version " + Build.VERSION.SDK_INT);
        OtaLogger.log(VERBOSE, "OTA keys", "********************************************************************");

        // Receivers are registered after mApi and the security manager exist, because their
        // callbacks reach methods that use both.
        initBroadcastReceivers();

        initGoogleApiClient();

        int i = dispatchState;
        int i1 = i & 0x31;
        int i2 = ((i ^ 0x31 | i1) << 1) - ((i | 0x31) & ~i1);
        opIndex = i2 % 128;
        if ((i2 % 2 == 0 ? 68 : 67) != 68) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Creates the location client only if none exists, then asks it to connect; a second call
     * reuses the client and calls connect again.
     */
    private void initGoogleApiClient() {
        int i = dispatchState;
        int i1 = i & 1;
        int i2 = i1 - ~(i ^ 1 | i1) - 1;
        opIndex = i2 % 128;
        createClient: {
            if ((i2 % 2 == 0 ? 0 : 88) != 88) {
                GoogleApiClient client = this.googleApiClient;
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
                if (client != null) {
                    break createClient;
                }
            } else if (this.googleApiClient != null) {
                break createClient;
            }
            // The service is its own connection and failure listener, and those callbacks are
            // empty, so connection results are not acted on here.
            this.googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            int i3 = dispatchState + 123;
            opIndex = i3 % 128;
            if (i3 % 2 == 0) {}
        }
        this.googleApiClient.connect();
        int i3 = dispatchState;
        int i4 = i3 ^ 0x2b;
        int i5 = (i3 & 0x2b | i4) << 1;
        int i6 = -i4;
        int i7 = (i5 & i6) + (i5 | i6);
        opIndex = i7 % 128;
        if ((i7 % 2 == 0 ? 6 : 7) != 6) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Registers the Bluetooth adapter state receiver with the system and the NFC receiver with
     * LocalBroadcastManager for the SDK's NFC event action; each is skipped when its field is
     * already set, so repeated calls do not register twice.
     */
    private void initBroadcastReceivers() {
        int i = opIndex + 20;
        // i & ~0 is i and i | 0xffffffff is -1, so this is opIndex + 20 - 1; with opIndex at 10 it
        // gives 29.
        int i1 = (i & ~0) + (i | 0xffffffff);
        dispatchState = i1 % 128;
        registerBle: {
            if ((i1 % 2 != 0 ? 1 : 0) != 0) {
                BleStateReceiver bleReceiver = this.bleStateReceiver;
                try {
                    int i2 = 34 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (bleReceiver != null) {
                    break registerBle;
                }
            } else if (this.bleStateReceiver != null) {
                break registerBle;
            }
            bleStateReceiver = new BleStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Listens for BluetoothAdapter.ACTION_STATE_CHANGED; the receiver reports back through
            // onBluetoothOff.
            registerReceiver(bleStateReceiver, intentFilter);
            int i2 = opIndex;
            int i3 = i2 & 0x6d;
            int i4 = (i2 ^ 0x6d | i3) << 1;
            int i5 = -((i2 | 0x6d) & ~i3);
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            dispatchState = i6 % 128;
            int i7 = i6 % 2;
        }
        if (nfcReceiver == null) {
            // The receiver gets its own NfcDataReader and this service as listener, so NFC reads
            // arrive in onNfcAction.
            nfcReceiver = new NfcReceiver(new NfcDataReader(this), this);
            LocalBroadcastManager localBroadcastManagerInstance = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter("com.callebex.sdk.NFC_EVENT");
            // Registered locally, so only broadcasts sent inside this process through
            // LocalBroadcastManager reach it.
            localBroadcastManagerInstance.registerReceiver(nfcReceiver, intentFilter);
            int i2 = opIndex;
            int i3 = i2 & 0x59;
            int i4 = -(-(i2 | 0x59));
            int i5 = (i3 & i4) + (i4 | i3);
            dispatchState = i5 % 128;
            if (i5 % 2 != 0) {}
        }
        int i2 = dispatchState;
        int i3 = (i2 ^ 9 | i2 & 9) << 1;
        int i4 = -(~i2 & 9 | i2 & ~9);
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        opIndex = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Unregisters both receivers; an exception from either call, such as the one thrown for a
     * receiver that is not registered, is swallowed so the other still gets unregistered.
     */
    private void destroyBroadcastReceivers() {
        int i = dispatchState;
        int i1 = i & 0x55;
        int i2 = ((i | 0x55) & ~i1) - ~(i1 << 1) - 1;
        opIndex = i2 % 128;
        int i3 = i2 % 2;
        BleStateReceiver bleReceiver = this.bleStateReceiver;
        int i4 = 0;
        unregisterBle: {
            if ((bleReceiver != null ? 0 : 1) != 1) {
                int i5 = opIndex;
                int i6 = i5 & ~0x51 | ~i5 & 0x51;
                int i7 = (i5 & 0x51) << 1;
                int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
                dispatchState = i8 % 128;
                int i9 = i8 % 2;
                try {
                    // Context.unregisterReceiver throws IllegalArgumentException when the receiver
                    // is not registered; the catch turns that into a skip.
                    unregisterReceiver(bleStateReceiver);
                } catch (Exception e) {
                    break unregisterBle;
                }
                int i10 = opIndex;
                int i11 = ((i10 | 0x53) << 1) - (i10 ^ 0x53);
                dispatchState = i11 % 128;
                if (i11 % 2 != 0) {}
            }
        }
        unregisterNfc: {
            if ((nfcReceiver != null ? 0 : 1) != 1) {
                int i5 = dispatchState;
                int i6 = (i5 & 0x23) - ~(i5 | 0x23) - 1;
                opIndex = i6 % 128;
                int i7 = i6 % 2;
                try {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(nfcReceiver);
                } catch (Exception e) {
                    break unregisterNfc;
                }
                int i8 = opIndex;
                int i9 = (i8 ^ 0x63) + ((i8 & 0x63) << 1);
                dispatchState = i9 % 128;
                if ((i9 % 2 == 0 ? 1 : i4) != 0) {
                    return;
                }
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        int i5 = opIndex + 2 - 1;
        dispatchState = i5 % 128;
        if ((i5 % 2 == 0 ? 1 : i4) != 1) {
            try {
                ((BaseCalleBexService) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered and the location client is disconnected after
        // super.onDestroy; googleApiClient is non-null here because onCreate always builds it.
        int i = opIndex + 25;
        dispatchState = i % 128;
        int i1 = i % 2;
        super.onDestroy();

        destroyBroadcastReceivers();
        // Relies on onCreate having run; the field is assigned only in initGoogleApiClient.
        googleApiClient.disconnect();

        int i2 = dispatchState + 75 - 1;
        int i3 = ~i2 + ((i2 & ~0) << 1);
        opIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding: both paths below end in return null, so it must be
        // used as a started service.
        int i = dispatchState;
        int i1 = (i ^ 0x27 | i & 0x27) << 1;
        int i2 = -(~i & 0x27 | i & ~0x27);
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        opIndex = i3 % 128;
        int i4 = i3 % 2;
        int i5 = 0;
        if ((i4 == 0 ? 1 : 0) != 0) {
            try {
                int i6 = 71 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i6 = opIndex + 48 - 1;
        dispatchState = i6 % 128;
        if ((i6 % 2 == 0 ? 1 : i5) != 0) {
            return null;
        }
        try {
            int length = ((Object[]) null).length;
            return null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Wipes every local key, vehicle and synthesis row, drops authentication and the RTC flag,
     * tears down BLE, asks the security manager for a new access device token and rebuilds the API
     * client; it runs for closeSession, an environment change and access-denied API errors.
     */
    private void resetSdkValues() {
        OtaLogger.log(WARN, "CalleBexService", "resetSdkValues() erase all data");
        deleteAll: {
            try {
                // Synthesis and virtual key rows, which refer to vehicles and keys, are removed
                // first; if any delete throws, the remaining deletes are skipped but the rest of
                // the reset still runs.
                new Delete().from(VehicleSynthesis.class).execute();
                new Delete().from(LastVehicleSynthesis.class).execute();
                new Delete().from(VirtualKey.class).execute();
                new Delete().from(Vehicle.class).execute();
                new Delete().from(Key.class).execute();
            } catch (Exception e) {
                OtaLogger.log(WARN, "CalleBexService", "resetSdkValues() Exception: " + e.getLocalizedMessage());
                break deleteAll;
            }
            int i = opIndex;
            int i1 = (i ^ 0x39) + ((i & 0x39) << 1);
            dispatchState = i1 % 128;
            int i2 = i1 % 2;
        }
        // From here on every guarded operation throws CoreException until a new session is opened.
        getSecurityManager().setAuthenticated(false);

        // Cleared so the next time error after reconnecting starts a fresh RTC time request.
        isTimeSet = false;

        // Only acts when a key is in use; it closes the manager, leaves the foreground and clears
        // the used key.
        killBluetooth();

        // The returned token is discarded; the call is made for its effect on the security
        // manager, which the next log line reports as a new access device token.
        getSecurityManager().getAccessDeviceToken();
        OtaLogger.log(DEBUG, "CalleBexService", "New AccessDeviceToken generated");

        SharedPreferences sharedPreferences = getSharedPreferences("CalleBexService", MODE_PRIVATE);
        // Rebuilt from the stored environment, so any client state tied to the old session is
        // dropped.
        mApi = new com.callebex.sdk.api.Api(this, Url.valueOf(sharedPreferences.getString("PRODUCTION", Url.PRODUCTION.toString())));
        int i = opIndex + 72;
        int i1 = ~i + ((i & ~0) << 1);
        dispatchState = i1 % 128;
        int i2 = i1 % 2;
    }

    /**
     * Builds the API client for the environment named under the "PRODUCTION" preference key,
     * defaulting to Url.PRODUCTION when nothing is stored.
     */
    private void initializeApi() {
        SharedPreferences sharedPreferences = getSharedPreferences("CalleBexService", MODE_PRIVATE);
        mApi = new com.callebex.sdk.api.Api(this, Url.valueOf(sharedPreferences.getString("PRODUCTION", Url.PRODUCTION.toString())));
        int i = dispatchState;
        int i1 = i & 0x6f;
        int i2 = i1 - ~(i ^ 0x6f | i1) - 1;
        opIndex = i2 % 128;
        if ((i2 % 2 == 0 ? 29 : 19) != 29) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Switches the backend environment: null only logs an error, a value equal to the stored one
     * only logs a warning, and any other value wipes all local data and authentication before
     * saving the new name and rebuilding the client. Example: with PRODUCTION stored, passing
     * PRODUCTION returns early; passing another constant triggers the full reset.
     */
    protected void configureEnvironment(Url environmentUrl) {
        int i = dispatchState;
        int i1 = i & 0x7d;
        int i2 = (i | 0x7d) & ~i1;
        int i3 = i1 << 1;
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        opIndex = i4 % 128;
        int i5 = i4 % 2 == 0 ? 98 : 93;
        int i6 = 0;
        configure: {
            if (i5 != 98) {
                if ((environmentUrl != null ? 0 : 1) != 0) {
                    break configure;
                }
            } else {
                int i7;
                try {
                    ((BaseCalleBexService) null).superHashCode();
                    i7 = environmentUrl != null ? 63 : 78;
                } catch (Throwable e) {
                    throw e;
                }
                if (i7 == 78) {
                    break configure;
                }
            }
            int i7 = dispatchState + 7;
            opIndex = i7 % 128;
            int i8 = i7 % 2;

            SharedPreferences sharedPreferences = getSharedPreferences("CalleBexService", MODE_PRIVATE);
            // The stored name is turned back into the enum and compared by identity, which works
            // because enum constants are singletons.
            if ((Url.valueOf(sharedPreferences.getString("PRODUCTION", Url.PRODUCTION.toString())) == environmentUrl ? 1 : i6) != 0) {
                int i9 = dispatchState;
                int i10 = i9 & 0x3b;
                int i11 = i10 + (i9 ^ 0x3b | i10);
                opIndex = i11 % 128;
                int i12 = i11 % 2;
                OtaLogger.log(WARN, "CalleBexService", "configureEnvironment() Environment already configured with this value");
                int i13 = dispatchState;
                int i14 = i13 & 0x7b;
                int i15 = -(-(i13 | 0x7b));
                int i16 = ((i14 | i15) << 1) - (i15 ^ i14);
                opIndex = i16 % 128;
                if ((i16 % 2 == 0 ? 56 : 10) != 10) {
                    try {
                        ((BaseCalleBexService) null).superHashCode();
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return;
            }
            // The reset runs before the new value is saved, so the client it rebuilds still points
            // at the old environment and is replaced two steps later.
            resetSdkValues();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("PRODUCTION", environmentUrl.toString());
            // apply() writes asynchronously, but the in-memory preferences already hold the new
            // value for the next read.
            editor.apply();

            // Replaces the client resetSdkValues just built with one for the requested
            // environment.
            mApi = new com.callebex.sdk.api.Api(this, environmentUrl);
            int i9 = opIndex;
            int i10 = i9 & 0x17;
            int i11 = i9 | 0x17;
            int i12 = ((i10 | i11) << 1) - (i11 ^ i10);
            dispatchState = i12 % 128;
            int i13 = i12 % 2;
            return;
        }
        OtaLogger.log(ERROR, "CalleBexService", "configureEnvironment() field missing");
        int i7 = opIndex;
        int i8 = (i7 & 0x31) + (i7 | 0x31);
        dispatchState = i8 % 128;
        int i9 = i8 % 2;
    }

    /**
     * Makes another stored key the active one: it needs an authenticated session and a key whose
     * otaId is non-null and non-zero; otherwise it throws NullPointerException, so an otaId of 0
     * is rejected the same way as a null key. Picking the key already in use skips the database
     * work.
     */
    @CallSuper
    protected void switchToKey(final OtaKey key, final SwitchToKeyCallback callback) {
        int i = dispatchState;
        int i1 = (i ^ 0x72) + ((i & 0x72) << 1);
        int i2 = ~i1 + ((i1 & ~0) << 1);
        opIndex = i2 % 128;
        int i3 = i2 % 2;
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if ((key != null ? 90 : 73) != 73) {
            int i4 = dispatchState + 88;
            int i5 = ~i4 + ((i4 & ~0) << 1);
            opIndex = i5 % 128;
            int i6 = i5 % 2;
            if ((key.getOtaId() != null ? 15 : 22) == 15) {
                int i7 = opIndex;
                int i8 = i7 & 1;
                int i9 = i7 ^ 1 | i8;
                int i10 = (i8 & i9) + (i9 | i8);
                dispatchState = i10 % 128;
                int i11 = i10 % 2;
                if (key.getOtaId().longValue() != 0L) {
                    if ((mUsedKey != null ? 1 : 0) != 0) {
                        int i12 = opIndex;
                        int i13 = i12 & 0x3b;
                        int i14 = (i12 | 0x3b) & ~i13;
                        int i15 = -(-(i13 << 1));
                        int i16 = ((i14 | i15) << 1) - (i14 ^ i15);
                        dispatchState = i16 % 128;
                        int i17 = i16 % 2;
                        // Keys are matched by otaId only; when it equals the used key's, the
                        // current key is posted back unchanged.
                        if ((mUsedKey.getOtaId().equals(key.getOtaId()) ? 1 : 0) != 0) {
                            int i18 = dispatchState;
                            int i19 = ((i18 | 0x64) << 1) - (i18 ^ 0x64);
                            int i20 = (i19 & ~0) + (i19 | 0xffffffff);
                            opIndex = i20 % 128;
                            int i21 = i20 % 2;
                            OtaLogger.log(WARN, "CalleBexService", "Key is already used");
                            if (callback != null) {
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread and converts mUsedKey at that
                                        // moment, so a switch completed in between would be
                                        // reported instead.
                                        callback.onKeySwitched(DataConverter.toOtaKey(mUsedKey));
                                    }
                                });
                                int i22 = dispatchState;
                                int i23 = (i22 ^ 9 | i22 & 9) << 1;
                                int i24 = -(~i22 & 9 | i22 & ~9);
                                int i25 = (i23 & i24) + (i24 | i23);
                                opIndex = i25 % 128;
                                if (i25 % 2 == 0) {}
                            }
                            int i22 = dispatchState;
                            int i23 = (i22 & 0x23) + (i22 | 0x23);
                            opIndex = i23 % 128;
                            if ((i23 % 2 == 0 ? 56 : 26) != 56) {
                                return;
                            }
                            try {
                                int i24 = 27 / 0;
                                return;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }

                    // The switch runs as SwitchToKeyTask on the database executor, ordered after
                    // any database work already queued.
                    databaseExecutor.execute(new SwitchToKeyTask(this, key, callback));
                    int i12 = dispatchState;
                    int i13 = i12 & 0x61;
                    int i14 = -(-(i12 ^ 0x61 | i13));
                    int i15 = (i13 ^ i14) + ((i14 & i13) << 1);
                    opIndex = i15 % 128;
                    int i16 = i15 % 2;
                    return;
                }
            }
        }
        // Reached for a null key, a null otaId and an otaId of 0 alike.
        throw new NullPointerException("key cannot be null");
    }

    /**
     * Reads the app id from the security manager; both branches make the same call.
     */
    protected String getAppId() {
        int i = opIndex;
        int i1 = i & 0x13;
        int i2 = ((i ^ 0x13 | i1) << 1) - ((i | 0x13) & ~i1);
        dispatchState = i2 % 128;
        String appId;
        if ((i2 % 2 != 0 ? 1 : 0) != 1) {
            appId = getSecurityManager().getAppId();
        } else {
            appId = getSecurityManager().getAppId();
            try {
                ((BaseCalleBexService) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return appId;
    }


    /**
     * Opens a backend session: a null or incomplete request throws IllegalArgumentException; when
     * already authenticated the callback fires at once on the caller's thread without a network
     * call; otherwise the request is sent.
     */
    protected void openSession(OtaSessionRequest sessionRequest, AuthenticateCallback authenticateCallback) {
        if(sessionRequest == null) {
            throw new IllegalArgumentException("OtaSessionRequest object cannot be null");
        } else if(!sessionRequest.isValid()) {
            throw new IllegalArgumentException("OtaSessionRequest has missing mandatory fields");
        } else if(this.getSecurityManager().isAuthenticated()) {
            // Already authenticated: no new session is opened
            if(authenticateCallback != null) {
                authenticateCallback.onAuthenticated();
            }
        } else {
            this.openInternalSession(sessionRequest, authenticateCallback);
        }
    }

    /**
     * Stores the device token in the security manager before the request, and sends the device's
     * language code with the session request.
     */
    private void openInternalSession(OtaSessionRequest otaSessionRequest, final AuthenticateCallback callback) {
        SdkSessionRequest sdkSessionRequest = new SdkSessionRequest(otaSessionRequest);
        sdkSessionRequest.setLocale(Locale.getDefault().getLanguage());
        // Saved before the request, so it stays stored even if the request later fails.
        this.getSecurityManager().setDeviceToken(otaSessionRequest.getDeviceToken());
        this.mApi.openSession(sdkSessionRequest, new ResultCallback() {
            @Override
            public final void success(Object o) {
                if(callback != null) {
                    callback.onAuthenticated();
                }

            }

            @Override
            public final void failure(HttpStatus httpStatus, ApiCode apiCode) {
                // A failure goes through dispatchApiFailure, which may wipe local data for
                // access-denied codes before posting the error to the main thread.
                BaseCalleBexService.this.dispatchApiFailure(callback, httpStatus, apiCode);
            }
        });
    }

    /**
     * Ends the session locally only: the reset inside getAccessDeviceToken(true) wipes data and
     * authentication, and the returned token is dropped; no API call is made here.
     */
    protected void closeSession() {
        this.getAccessDeviceToken(true);
    }

    protected String getAccessDeviceToken() {
        return this.getAccessDeviceToken(false);
    }

    /**
     * With the flag set the reset runs first, so the token returned is the one the security
     * manager holds after the wipe.
     */
    protected String getAccessDeviceToken(boolean shouldResetIfNonAuthenticatedException) {
        if(shouldResetIfNonAuthenticatedException) {
            this.resetSdkValues();
        }

        return this.getSecurityManager().getAccessDeviceToken();
    }

    /**
     * Runs the history query on the caller's thread: it needs authentication and a non-null key,
     * and a null otaId, unknown key, key without vehicle or empty result all log and fall back to
     * an empty list before conversion.
     */
    protected List<OtaVehicleData> getVehicleDataHistory(OtaKey otaKey) {
        if(!this.getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        } else if(otaKey == null) {
            throw new IllegalArgumentException("OtaKey input object parameter is not supposed to be null");
        } else {
            List vehicleSynthesis;
            if(otaKey.getOtaId() == null) {
                OtaLogger.log(ERROR, "VehicleSynthesisService", "otaId is null in given object, abort command");
                vehicleSynthesis = new ArrayList();
            } else {
                com.callebex.sdk.database.Key key = KeyFinder.findByOtaId(otaKey.getOtaId().longValue());
                if(key == null) {
                    OtaLogger.log(ERROR, "VehicleSynthesisService", "No key found with given parameter, abort command");
                    vehicleSynthesis = new ArrayList();
                } else if(key.getVehicle() == null) {
                    OtaLogger.log(ERROR, "VehicleSynthesisService", "Vehicle is null in Key object");
                    vehicleSynthesis = new ArrayList();
                } else {
                    // Rows for the key's vehicle come back highest _id first, so the most recently
                    // inserted synthesis leads the list.
                    vehicleSynthesis = (new Select()).from(com.callebex.sdk.database.VehicleSynthesis.class).where("Vehicle = ?", new Object[]{Long.valueOf(key.getVehicle().getId().longValue())}).orderBy("_id DESC").execute();
                    if(vehicleSynthesis == null || vehicleSynthesis.size() == 0) {
                        OtaLogger.log(WARN, "VehicleSynthesisService", "No vehicle data history found");
                        vehicleSynthesis = new ArrayList();
                    }
                }
            }

            List<OtaVehicleData> vehicleSynthesis1 = DataConverter.toVehicleDataList(vehicleSynthesis);
            return vehicleSynthesis1;
        }
    }

    /**
     * Counts the stored virtual keys (tokens) of a key, with no authentication check: -1 for a
     * null key or one not found by otaId or extId, 0 when the query yields null, otherwise the
     * number of rows.
     */
    protected int getRemainingTokenAmount(OtaKey otaKey) {
        if(otaKey == null) {
            return -1;
        } else {
            // Either identifier may locate the key; which one wins when both are given depends on
            // KeyIdentityLookup.findKey.
            Model keyModel = KeyIdentityLookup.findKey(otaKey.getOtaId(), otaKey.getExtId());
            if(keyModel == null) {
                return -1;
            } else {
                List virtualKeys = (new Select()).from(com.callebex.sdk.database.VirtualKey.class).where("Key = ?", new Object[]{Long.valueOf(keyModel.getId().longValue())}).execute();
                return virtualKeys == null?0:virtualKeys.size();
            }
        }
    }

    /**
     * Returns the merged latest record for the key's vehicle: it throws for no session, a null key
     * or a null otaId, while an unknown key or a vehicle with no record logs and converts null
     * instead.
     */
    protected OtaLastVehicleData getLastVehicleData(OtaKey otaKey) {
        if(!this.getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        } else if(otaKey == null) {
            throw new IllegalArgumentException("OtaKey input object parameter is not supposed to be null");
        } else {
            if(otaKey.getOtaId() == null) {
                throw new IllegalArgumentException("otaId is null in given object, abort command");
            } else {
                LastVehicleSynthesis lastVehicleSynthesis = null;
                com.callebex.sdk.database.Key key = KeyFinder.findByOtaId(otaKey.getOtaId().longValue());
                String lastVehicleData;
                if(key == null) {
                    lastVehicleData = "LastVehicleSynthesisService";
                    String obj = "No key found with given parameter, abort command";
                    OtaLogger.log(ERROR, lastVehicleData, obj);
                } else {
                    if(key.getVehicle() != null && key.getVehicle().getLastVehicleSynthesis() != null) {
                        lastVehicleSynthesis = key.getVehicle().getLastVehicleSynthesis();
                    } else {
                        lastVehicleData = "LastVehicleSynthesisService";
                        String message = "Last vehicle data not available";
                        OtaLogger.log(WARN, lastVehicleData, message);
                    }
                }

                OtaLastVehicleData otaLastVehicleData = DataConverter.toLastVehicleData(lastVehicleSynthesis);
                return otaLastVehicleData;
            }
        }
    }

    /**
     * Authentication is checked on the caller's thread before scheduling. The check is repeated
     * when the task runs; if the session has lapsed by then, the exception is thrown on the
     * executor thread and the loader is never called. The history reaches the loader on the main
     * thread.
     */
    protected void getVehicleDataHistory(final OtaKey otaKey, final DataLoader<List<OtaVehicleData>> vehicleDataLoader) {
        if(this.getSecurityManager().isAuthenticated()) {
            // The history is read from the database off the caller's thread
            this.databaseExecutor.execute(new VehicleDataHistoryTask(this, otaKey, vehicleDataLoader));
        } else {
            throw new CoreException("The SDK is not authenticated.");
        }
    }

    /**
     * Created on first use; every authentication check and stored setting in this service goes
     * through this single instance.
     */
    private com.callebex.sdk.security.SecurityManager getSecurityManager() {
        if(this.mOtaSecurityManager == null) {
            this.mOtaSecurityManager = new com.callebex.sdk.security.SecurityManager();
        }

        return this.mOtaSecurityManager;
    }

    /**
     * Below API 18 (Jelly Bean MR2) BLE is reported as unsupported without asking the package
     * manager; getBleManager throws RuntimeException when this returns false.
     */
    public boolean isDeviceSupportBle() {
        return Build.VERSION.SDK_INT < 18?false:this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }


    /**
     * <p>
     * Check if the device supports NFC.
     * </p>
     *
     * @return boolean true if NFC available
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isDeviceSupportNfc() {
        int state = dispatchState;
        int next = (state & ~0x79 | ~state & 0x79) + ((state & 0x79) << 1);
        opIndex = next % 128;
        boolean supported;
        if (next % 2 == 0) {
            // Support means the NFC system service returns a default adapter; whether NFC is
            // switched on is not checked.
            NfcAdapter defaultAdapter = ((NfcManager) getSystemService("nfc")).getDefaultAdapter();
            int length = ((Object[]) null).length;
            supported = defaultAdapter != null;
        } else {
            supported = ((NfcManager) getSystemService("nfc")).getDefaultAdapter() != null;
        }
        if (!supported) {
            state = dispatchState;
            int common = state & 0x25;
            int diff = (state | 0x25) & ~common;
            int carry = common << 1;
            next = ((diff | carry) << 1) - (diff ^ carry);
            opIndex = next % 128;
            if (next % 2 == 0) {
                int quotient = 98 / 0;
            }
            return false;
        }
        state = dispatchState;
        int common = state & 0x35;
        next = ((state ^ 0x35 | common) << 1) - ~-((state | 0x35) & ~common) - 1;
        opIndex = next % 128;
        state = opIndex;
        next = (state ^ 0x15) + ((state & 0x15) << 1);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return true;
    }

    /**
     * <p>
     * Get last NFC data. If no NFC operation occurred, the callback receives an error.
     * </p>
     *
     * @param callback the callback to dispatch the data
     */
    protected void getLastNfcData(LastNfcDataCallback callback) {
        int state = dispatchState;
        int left = (state | 0xd) << 1;
        int right = -(~state & 0xd | state & ~0xd);
        int next = (left ^ right) + ((right & left) << 1);
        opIndex = next % 128;
        if (next % 2 != 0) {
            if (!getSecurityManager().isAuthenticated()) {
                throw new CoreException("The SDK is not authenticated.");
            }
        } else {
            boolean authenticated = getSecurityManager().isAuthenticated();
            ((BaseCalleBexService) null).superHashCode();
            if (!authenticated) {
                throw new CoreException("The SDK is not authenticated.");
            }
        }
        // The rules: authentication is checked first, then NFC support, then both a stored
        // synthesis and a non-empty event list must exist; only then is the callback given the
        // data, synchronously on the caller's thread. Every other case ends as an NfcError on the
        // same callback, and a null callback means nothing is reported.
        NfcException error;
        try {
            if (!isDeviceSupportNfc()) {
                throw new NfcException("Device does not support NFC", NfcError.FEATURE_NOT_AVAILABLE);
            }
            Synthesis lastNfcVehicleData = getLastNfcVehicleData();
            // Holds only the raw synthesis bytes of the last NFC read; the other fields stay at
            // their defaults.
            VehicleSynthesis synthesis = new VehicleSynthesis();
            if (lastNfcVehicleData != null) {
                synthesis.setRawSynthesis(lastNfcVehicleData.getRawSynthesis());
                next = opIndex + 67;
                dispatchState = next % 128;
            } else {
                state = opIndex;
                next = (state & 0x40) + (state | 0x40) - 1;
                dispatchState = next % 128;
                next = dispatchState + 8 - 1;
                opIndex = next % 128;
                synthesis = null;
            }
            // Read even when synthesis is null; that case still ends with NO_OPERATION below.
            List<EventValue> lastNfcEvents = getLastNfcEvents();
            if (synthesis != null) {
                state = dispatchState;
                int common = state & 0x4f;
                int diff = (state | 0x4f) & ~common;
                int carry = -(-(common << 1));
                next = (diff ^ carry) + ((diff & carry) << 1);
                opIndex = next % 128;
                if (next % 2 == 0) {
                    ((BaseCalleBexService) null).superHashCode();
                }
                if (lastNfcEvents != null && !lastNfcEvents.isEmpty()) {
                    if (callback != null) {
                        state = dispatchState;
                        left = (state ^ 0x1f | state & 0x1f) << 1;
                        right = -(~state & 0x1f | state & ~0x1f);
                        next = ((left | right) << 1) - (right ^ left);
                        opIndex = next % 128;
                        // Only the first stored event is reported, together with the last
                        // synthesis.
                        callback.onNfcLastData(EventConverter.toEvent(lastNfcEvents.get(0).getEventByte()),
                                DataConverter.toVehicleData(synthesis));
                        state = dispatchState;
                        common = state & 0x35;
                        diff = -(-(state ^ 0x35 | common));
                        next = ((common | diff) << 1) - (diff ^ common);
                        opIndex = next % 128;
                    }
                    state = opIndex;
                    diff = state ^ 0x3f;
                    left = (state & 0x3f | diff) << 1;
                    right = -diff;
                    next = (left ^ right) + ((left & right) << 1);
                    dispatchState = next % 128;
                    if (next % 2 != 0) {
                        ((BaseCalleBexService) null).superHashCode();
                    }
                    return;
                }
            }
            // Reached when the synthesis is missing or the event list is null or empty, for
            // example data present but no events.
            throw new NfcException("No NFC operation occurred", NfcError.NO_OPERATION);
        } catch (NfcException e) {
            error = e;
        }
        if (callback != null) {
            // Both a missing NFC feature and a missing last read end here, with
            // FEATURE_NOT_AVAILABLE or NO_OPERATION.
            callback.onNfcError(error.getError());
            state = opIndex;
            left = state ^ 0x2d;
            right = -(-((state & 0x2d) << 1));
            next = (left & right) + (right | left);
            dispatchState = next % 128;
        }
        next = dispatchState + 126;
        next = (next & ~0) + (next | 0xffffffff);
        opIndex = next % 128;
        if (next % 2 == 0) {
            int quotient = 20 / 0;
        }
    }

    /**
     * <p>
     * Register a listener for NFC events under the given id.
     * </p>
     *
     * @param id       the listener id
     * @param callback the listener
     * @return boolean true if the listener is registered
     */
    protected boolean registerNfcEvent(int id, NfcEventCallback callback) {
        int state = opIndex;
        int common = state & 0x45;
        int next = ((state | 0x45) & ~common) - ~(common << 1) - 1;
        dispatchState = next % 128;
        int parity = next % 2;
        // No authentication is needed; registration fails only when the device has no NFC adapter
        // or the callback is null.
        try {
            boolean deviceSupportNfc;
            if (parity == 0) {
                deviceSupportNfc = isDeviceSupportNfc();
            } else {
                deviceSupportNfc = isDeviceSupportNfc();
                int length = ((Object[]) null).length;
            }
            if (!deviceSupportNfc) {
                throw new NfcException("Device does not support NFC", NfcError.FEATURE_NOT_AVAILABLE);
            }
            if (callback == null) {
                next = opIndex + 109;
                dispatchState = next % 128;
                if (next % 2 != 0) {
                    OtaLogger.log(88, "CalleBexService", "NfcEventCallback can not be null");
                } else {
                    OtaLogger.log(ERROR, "CalleBexService", "NfcEventCallback can not be null");
                }
                return false;
            }
            // An existing id is only logged, then replaced by the put below, so the earlier
            // listener stops receiving events.
            if (mNfcEventCallback.get(Integer.valueOf(id)) != null) {
                state = dispatchState;
                next = (state ^ 0x22) + ((state & 0x22) << 1);
                next = (next & ~0) + (next | 0xffffffff);
                opIndex = next % 128;
                OtaLogger.log(next % 2 == 0 ? 4 : 5, "CalleBexService", "register NFC Event on an existing one");
                state = dispatchState;
                next = ((state | 0x17) << 1) - (state ^ 0x17);
                opIndex = next % 128;
            }
            OtaLogger.log(DEBUG, "CalleBexService", "register NFC listener with id ".concat(String.valueOf(id)));
            // Autoboxes id; the map holds at most one listener per id.
            mNfcEventCallback.put(id, callback);
            state = opIndex;
            next = ((state ^ 0x4d | state & 0x4d) << 1) - (~state & 0x4d | state & ~0x4d);
            dispatchState = next % 128;
            if (next % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            return true;
        } catch (NfcException e) {
            OtaLogger.log(ERROR, "CalleBexService",
                    new StringBuilder("Cannot register NFC listener because: ").append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * <p>
     * Remove a registered listener for a NFC read.
     * </p>
     *
     * @param id the listener id
     * @return boolean true if the listener is successfully unregister
     */
    protected boolean unregisterNfcEvent(int id) {
        int state = opIndex;
        int flipped = state ^ 0x11;
        int left = (state & 0x11 | flipped) << 1;
        int right = -flipped;
        int next = (left & right) + (left | right);
        dispatchState = next % 128;
        boolean registered;
        if (next % 2 == 0) {
            // Both branches test whether a listener is stored under the id.
            registered = mNfcEventCallback.get(Integer.valueOf(id)) != null;
        } else {
            NfcEventCallback registeredCallback = mNfcEventCallback.get(id);
            ((BaseCalleBexService) null).superHashCode();
            registered = registeredCallback != null;
        }
        if (!registered) {
            OtaLogger.log(ERROR, "CalleBexService", "No NFC listener registered with the id ".concat(String.valueOf(id)));
            state = dispatchState;
            int common = state & 0x77;
            next = ((state ^ 0x77 | common) << 1) - ((state | 0x77) & ~common);
            opIndex = next % 128;
            return false;
        }
        OtaLogger.log(DEBUG, "CalleBexService", "Unregister NFC listener with id ".concat(String.valueOf(id)));
        // The earlier check already found a value, so this remove normally returns it and the
        // method reports true.
        if (mNfcEventCallback.remove(Integer.valueOf(id)) != null) {
            state = dispatchState;
            next = (state & 0x3d) - ~(state | 0x3d) - 1;
            opIndex = next % 128;
            state = dispatchState;
            left = (state ^ 0x3b | state & 0x3b) << 1;
            right = -(~state & 0x3b | state & ~0x3b);
            next = (left ^ right) + ((right & left) << 1);
            opIndex = next % 128;
            return true;
        }
        state = dispatchState;
        next = ((state | 0x3d) << 1) - (state ^ 0x3d);
        opIndex = next % 128;
        return false;
    }

    /**
     * <p>
     * Set the access device. Can only be used for debugging purposes.
     * </p>
     */
    protected void debugSetAccessDevice(String alias, String maxNumberKey) {
        int state = dispatchState;
        int common = state & 3;
        int merged = state | 3;
        int next = (common & merged) + (merged | common);
        opIndex = next % 128;
        boolean inDebugMode;
        if (next % 2 == 0) {
            // The access device can be set only when the logger reports debug mode; otherwise the
            // call just logs an error and returns.
            inDebugMode = OtaLogger.isInDebugMode();
            int quotient = 49 / 0;
        } else {
            inDebugMode = OtaLogger.isInDebugMode();
        }
        if (!inDebugMode) {
            OtaLogger.log(ERROR, "CalleBexService",
                    "Not available in release mode, use CalleBexApplication#setDebugMode(boolean) to change this for debugging purposes");
            state = opIndex;
            next = (state & 0x48) + (state | 0x48);
            next = ((next | 0xffffffff) << 1) - ~next;
            dispatchState = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        OtaLogger.log(WARN, "CalleBexService", "Only available for debugging purposes, do not forget to remove when releasing");
        // The alias and maximum key count are passed to the security manager unchanged.
        getSecurityManager().setAccessDevice(alias, maxNumberKey);
        state = dispatchState;
        next = (state & 0x16) + (state | 0x16);
        next = ((next | 0xffffffff) << 1) - ~next;
        opIndex = next % 128;
        if (next % 2 == 0) {
            int quotient = 83 / 0;
        }
    }

    /**
     * <p>
     * Load the keys stored on the device asynchronously.
     * </p>
     *
     * @param callback the loader receiving the keys
     */
    protected void getLocalKeys(final DataLoader<List<OtaKey>> callback) {
        // The authentication check runs synchronously on the caller's thread before anything is
        // queued, so a failure throws to the caller. The keys reach the callback on the main
        // thread.
        int state = opIndex;
        int next = ((state | 0x19) << 1) - ~-(state ^ 0x19) - 1;
        dispatchState = next % 128;
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        // The query and conversion run in LocalKeysTask on the database executor, after any
        // earlier queued work.
        databaseExecutor.execute(new LocalKeysTask(this, callback));
        state = dispatchState;
        int flipped = state & ~0x29 | ~state & 0x29;
        int carry = -(-((state & 0x29) << 1));
        next = ((flipped | carry) << 1) - (carry ^ flipped);
        opIndex = next % 128;
        if (next % 2 == 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
    }

    /**
     * Same data as the loader variant, but the select of every Key row and the conversion run on
     * the caller's thread and throw if no session is open.
     */
    protected List<OtaKey> getLocalKeys() {
        int state = opIndex;
        int left = (state | 0xb) << 1;
        int right = -(state ^ 0xb);
        int next = (left & right) + (right | left);
        dispatchState = next % 128;
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        List<OtaKey> keys = DataConverter.toDtoList(new Select().from(Key.class).execute());
        state = opIndex;
        left = state ^ 0x57;
        right = -(-((state & 0x57) << 1));
        next = (left ^ right) + ((right & left) << 1);
        dispatchState = next % 128;
        return keys;
    }

    /**
     * <p>
     * Get if the service is authenticated or not.
     * </p>
     *
     * @return boolean true if is authenticated.
     */
    protected boolean isAuthenticated() {
        // Plain reader of the security manager's flag; with dispatchState at 5 this gives 128 %
        // 128 = 0, which is even.
        int next = dispatchState + 123;
        opIndex = next % 128;
        boolean authenticated;
        if (next % 2 != 0) {
            authenticated = getSecurityManager().isAuthenticated();
        } else {
            authenticated = getSecurityManager().isAuthenticated();
            int length = ((Object[]) null).length;
        }
        next = opIndex + 77 - 1 - 0 - 1;
        dispatchState = next % 128;
        if (next % 2 != 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        return authenticated;
    }

    private List<EventValue> getLastNfcEvents() {
        // Each call builds a fresh reader on the application context and reads the stored events.
        List<EventValue> events = new NfcDataReader(getApplicationContext()).getLastEvents();
        int state = opIndex;
        int common = state & 0x67;
        int merged = state ^ 0x67 | common;
        int next = ((common | merged) << 1) - (merged ^ common);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        return events;
    }

    private Synthesis getLastNfcVehicleData() {
        // Reads the stored synthesis of the last NFC operation through a fresh reader.
        Synthesis localSynthesis = new NfcDataReader(getApplicationContext()).getLastSynthesis();
        int state = opIndex;
        int next = ((state | 0x71) << 1) - (state ^ 0x71);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        return localSynthesis;
    }


    /**
     * Loads the used key from the database only when none is cached; if none is stored, null is
     * converted.
     */
    protected OtaKey getUsedKey(){

        if(mUsedKey == null)
            mUsedKey = KeyFinder.findUsedKey();
        return DataConverter.toOtaKey(mUsedKey);

    }

    /**
     * Keeps the NFC receiver on the same key as BLE operations; it is package-private so the
     * helper tasks can change the key.
     */
    final void setUsedKey(Key key){

        mUsedKey = key;
        if(nfcReceiver != null)
            nfcReceiver.setKey(key);

    }

    /**
     * The key calls below share a pattern: an authentication check, then request validation, both
     * throwing on the caller's thread, then an asynchronous API call whose result wrapper receives
     * this service and the caller's callback.
     */
    protected void createKey(final OtaKeyRequest otaKeyRequest, final CreateKeyCallback callback) {

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                            "OtaKeyRequest object cannot be null" :
                            "OtaKeyRequest has missing mandatory fields");

        // The request is copied into the SDK DTO before sending; the reply goes to
        // CreateKeyResultCallback.
        mApi.createKey(new SdkKeyRequest(otaKeyRequest), new CreateKeyResultCallback(this, callback));

    }

    /**
     * Central handler for API failures: ACCESS_DENIED and ERROR_INVALID_AUTH_API_KEY wipe local
     * data and authentication first, on the calling thread; the error then reaches the callback
     * through the main thread, or is dropped when the callback is null.
     */
    final void dispatchApiFailure(final ApiErrorCallback callback, final HttpStatus httpStatus, ApiCode apiCode){
        // Resetting before the callback runs means the caller sees an unauthenticated SDK when it
        // handles these codes.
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

        // Token generation uses the same validated request type as key creation.
        mApi.generateTokens(new SdkKeyRequest(otaKeyRequest), new GenerateTokensResultCallback(this, callback));

    }

    protected void enableKey(OtaKeyRequest otaKeyRequest, final EnableKeyCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        mApi.enableKey(new SdkKeyRequest(otaKeyRequest), new EnableKeyResultCallback(this, callback));

    }

    protected void updateKey(OtaKeyRequest otaKeyRequest, final UpdateKeyCallback callback) {

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        mApi.updateKey(new SdkKeyRequest(otaKeyRequest), new UpdateKeyResultCallback(this, callback));

    }

    /**
     * Ending a key checks authentication outside the lock, but validates and queues inside it, the
     * same lock getBleManager takes.
     */
    protected void endKey(final OtaKeyRequest otaKeyRequest, final EndKeyCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        synchronized (locker) {

            if(otaKeyRequest == null || !otaKeyRequest.isValid())
                throw new IllegalArgumentException(otaKeyRequest == null ?
                        "OtaKeyRequest object cannot be null" :
                        "OtaKeyRequest has missing mandatory fields");

            // EndKeyTask runs on the database executor, so it is ordered after database work
            // already queued.
            databaseExecutor.execute(new EndKeyTask(this, otaKeyRequest, callback));

        }

    }

    protected void getKey(OtaKeyRequest otaKeyRequest, final GetKeyCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");
        if(otaKeyRequest == null || !otaKeyRequest.isValid())
            throw new IllegalArgumentException(otaKeyRequest == null ?
                    "OtaKeyRequest object cannot be null" :
                    "OtaKeyRequest has missing mandatory fields");

        mApi.getKey(new SdkKeyRequest(otaKeyRequest), new GetKeyResultCallback(this, callback));

    }

    /**
     * Does nothing while no key is in use; otherwise it detaches the state listener before
     * closing, so no events arrive from the closing manager, leaves the foreground and clears the
     * used key for BLE and NFC.
     */
    final void killBluetooth() {
        if (mUsedKey != null) {
            if (mBleManager != null) {
                OtaLogger.log(Log.WARN, "CalleBexService", "killing bluetooth !");
                mBleManager.setStateListener((StateListener) null);
                mBleManager.close();
                mBleManager = null;
                stopKeepServiceAlive();
            }
            setUsedKey(null);
        }
    }

    protected void getKeys(final GetKeysCallback callback){

        if(!getSecurityManager().isAuthenticated())
            throw new CoreException("The SDK is not authenticated.");

        // No request object is needed; only authentication is checked.
        mApi.getKeys(new GetKeysResultCallback(this, callback));

    }


    // **********************************************************************************************
    // Methods calls

    protected OtaVehicleData getLastVehicleData() {

        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Test usedKey
        if (mUsedKey == null) {
            // Unlike getUsedKey this does not load a key from the database, so it returns null
            // until a key is in use; the result is the newest stored synthesis of that key's
            // vehicle, or null converted when the vehicle is missing.
            OtaLogger.log(Log.ERROR, "CalleBexService", "No used key for now...");
            return null;
        }

        VehicleSynthesis vehicleSynthesis = null;

        // Test vehicle
        if (mUsedKey.getVehicle() == null) {
            OtaLogger.log(Log.ERROR, "VehicleSynthesisService", "Vehicle is null in Key object");
        } else {
            // Get vehicle data from DB
            long vehicleId = mUsedKey.getVehicle().getId();
            // executeSingle takes the first row of the _id DESC order, that is the most recently
            // inserted synthesis.
            vehicleSynthesis = new Select().from(VehicleSynthesis.class).where("Vehicle = ?", vehicleId).orderBy("_id DESC").executeSingle();
        }

        // Convert vehicle data
        return DataConverter.toVehicleData(vehicleSynthesis);
    }

    /**
     * Synchronized on the service and queued on the executor; saveSynthesis calls it with a null
     * callback after each new synthesis, and it throws CoreException when no session is open.
     */
    protected synchronized void syncVehicleData(final SyncVehicleDataCallback syncVehicleDataCallback) {

        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        databaseExecutor.execute(new SyncVehicleDataRunnable(this, syncVehicleDataCallback));
    }

    protected void getVehicles(OtaVehicleRequest vehicleRequest, final GetVehiclesCallback callback) {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Parameters
        if (vehicleRequest == null) {
            throw new IllegalArgumentException("OtaVehicleRequest object cannot be null");
        }
        if (!vehicleRequest.isValid()) {
            throw new IllegalArgumentException("OtaVehicleRequest has missing mandatory fields");
        }

        // Only page and size are copied from the caller's request.
        SdkVehicleRequest SdkVehicleRequest = new SdkVehicleRequest();
        SdkVehicleRequest.setPage(vehicleRequest.getPage());
        SdkVehicleRequest.setSize(vehicleRequest.getSize());

        mApi.getVehicles(SdkVehicleRequest, new GetVehiclesResultCallback(this, callback));
    }

    /**
     * Requests a secured RTC time for the vehicle of the used key.
     * Does nothing if the time, the used key or its vehicle is missing.
     * @param rtcTime rtc time whose random value is sent
     * @param setRtcTimeCallback callback to send result of setSecuredRtcTime
    */
    private void setSecuredRtcTime(RtcTime rtcTime, final TimeCallback setRtcTimeCallback)
    {
        // Asks the backend for a secured RTC time for the used key's vehicle, using the random
        // value the lock sent; a missing time, used key or vehicle ends the call with nothing
        // reported, so the waiting callback gets no answer.
        if (rtcTime == null)
            return;
        else if (mUsedKey == null)
            return;
        else if (mUsedKey.getVehicle() == null)
            return;
        else
            mApi.getSecuredRtcTime(mUsedKey.getVehicle().getRemoteId(), rtcTime.getRandom(), new SetTimeResultCallback(this, setRtcTimeCallback));
    }


    @CallSuper
    protected void scan(final BleScanCallback bleScanCallback)
    {
        // The scan mode depends on the Android version
        scan(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2 : 0, bleScanCallback);
    }


    /**
     * getBleManager returns null only when the used key has no stored token, which is reported as
     * TOKENS_EMPTY; with no used key, a key being ended or no BLE support it throws instead.
     */
    @CallSuper
    protected void scan(int modeScanning, final BleScanCallback bleScanCallback)
    {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Scan
        if (getBleManager() == null)
        {
            if(bleScanCallback != null)
                bleScanCallback.onBleError(BleError.TOKENS_EMPTY);
        }
        else
            getBleManager().startScan(new FinishedCallback() {
                @Override
                public void onFinished() {
                    // The end of the scan is reported to the caller as onDeviceFound.
                    if(bleScanCallback != null)
                        bleScanCallback.onDeviceFound();
                }

                @Override
                public void onError(BleError bleError) {
                    if(bleScanCallback != null)
                        bleScanCallback.onBleError(bleError);
                }
            });
    }

    @CallSuper
    protected void stopScanning()
    {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        // Stop scan
        if (getBleManager() != null) {
            getBleManager().stopScan();
        }
    }

    /**
     * Connects to the vehicle for the used key; the caller's onConnected fires only after the
     * versions step in ConnectListener, not when the link itself comes up.
     */
    @CallSuper
    protected void connect(boolean showNotification, final BleConnectionCallback bleConnectionCallback) {
        // Security
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }

        if (getBleManager() == null) {
            if (bleConnectionCallback != null) {
                bleConnectionCallback.onBleError(BleError.TOKENS_EMPTY);
            }
            return;
        }

        // Connect
        getBleManager().connect(new ConnectListener(BaseCalleBexService.this, showNotification, bleConnectionCallback));
    }

    /**
     * Turns the two-step connect into one result: onProgress marks the link up and starts the
     * version read, onPositionChanged or onError finishes it, and onFailure reports a failed
     * connection.
     */
    private static final class ConnectListener implements ProgressCallback, PositionCallback {

        private BaseCalleBexService service;
        private boolean showNotification;
        private BleConnectionCallback callback;

        ConnectListener(BaseCalleBexService service, boolean showNotification, BleConnectionCallback callback) {
            this.service = service;
            this.showNotification = showNotification;
            this.callback = callback;
        }

        @Override
        public void onProgress(int rssi) {
            // Versions from an earlier connection are cleared so a failed read cannot leave stale
            // values behind.
            service.csmVersion = null;
            service.bleVersion = null;
            service.log("connect", "showNotification::" + showNotification, LogSource.EXTERNAL, "onConnected", "RSSI:" + rssi, true);
            // With showNotification the service moves to the foreground while connected;
            // handleBleDisconnected later stops it.
            if (showNotification) {
                service.startKeepServiceAlive();
            }

            // This listener is passed as the PositionCallback, so the version result comes back
            // through onPositionChanged or onError.
            service.mBleManager.readVersions(this);
        }

        @Override
        public void onFailure(int rssi, BleError error) {
            service.log("connect", "showNotification::" + showNotification, LogSource.EXTERNAL, "onConnectionError::" + error, "RSSI:" + rssi, false);
            if (callback != null) {
                callback.onBleError(error);
            }
        }

        @Override
        public void onPositionChanged(Float latitude, Float longitude) {
            // The two Float values are stored as the CSM and BLE versions; the CSM one decides the
            // unlock variant in unlockDoors.
            service.csmVersion = latitude;
            service.bleVersion = longitude;

            if (callback != null) {
                callback.onConnected();
            }
        }

        /**
         * A failed version read still reports the connection as made, leaving both versions null,
         * so unlockDoors then sends plain UNLOCK_DOORS.
         */
        @Override
        public void onError(BleError bleError) {
            if (callback != null) {
                callback.onConnected();
            }
        }
    }

    @CallSuper
    protected void connect(BleConnectionCallback bleConnectionCallback)
    {
        // The single-argument form always asks for the foreground notification.
        connect(true, bleConnectionCallback);
    }


    @CallSuper
    protected boolean registerBleEvents(int alarmCode, BleListener listener) {
        int value = opIndex;
        // (v ^ b) + ((v & b) << 1) equals v + b. With the starting opIndex of 1 this gives 66,
        // which is even, so the trap below is skipped.
        int step = (value ^ 0x41) + ((value & 0x41) << 1);
        dispatchState = step % 128;
        boolean bleAvailable = getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        if (step % 2 != 0) {
            // always throws ArithmeticException
            int trap = 29 / 0;
        }
        // Needs the BLE hardware feature but not authentication or a minimum API level; a null
        // listener returns false, and an existing alarm code is replaced after a log line.
        if (bleAvailable) {
            if (listener != null) {
                if (mBleEventCallback.get(alarmCode) != null) {
                    value = opIndex;
                    step = ((value | 0x79) << 1) - (value ^ 0x79);
                    dispatchState = step % 128;
                    OtaLogger.log(step % 2 == 0 ? 5 : 4, "CalleBexService", "register BLE Event on an existing one");
                    value = dispatchState;
                    step = (value ^ 0x1e) + ((value & 0x1e) << 1) - 0 - 1;
                    opIndex = step % 128;
                }
                OtaLogger.log(DEBUG, "CalleBexService", "register BLE listener with id " + alarmCode);
                mBleEventCallback.put(alarmCode, listener);
                value = opIndex;
                step = (value & 0x33) + (value | 0x33);
                dispatchState = step % 128;
                if (step % 2 != 0) {
                    // always throws NullPointerException
                    int trap = ((Object[]) null).length;
                }
                return true;
            }
            step = dispatchState + 123 - 1 - 0 - 1;
            opIndex = step % 128;
            OtaLogger.log(ERROR, "CalleBexService", "BleListener can not be null");
            value = dispatchState;
            int mask = value & 0x5b;
            step = mask - ~(value ^ 0x5b | mask) - 1;
            opIndex = step % 128;
            return false;
        }
        // The exception is built only to log its message; the method reports the failure by
        // returning false.
        try {
            throw new BleException(BleError.BLE_NOT_AVAILABLE, "Bluetooth Low energy is not available");
        } catch (BleException e) {
            OtaLogger.log(ERROR, "CalleBexService", "Cannot register BLE listener because: " + e.getMessage());
            return false;
        }
    }

    @CallSuper
    protected boolean unregisterBleEvent(int alarmCode) {
        int value = opIndex;
        int step = ((value | 0x2f) << 1) - (value ^ 0x2f);
        dispatchState = step % 128;
        if (step % 2 != 0) {
            mBleEventCallback.get(alarmCode);
            // always throws NullPointerException
            int trap = ((Object[]) null).length;
        }
        // Returns false with an error log when nothing is registered under the code; otherwise the
        // entry is removed and true is returned.
        if (mBleEventCallback.get(alarmCode) == null) {
            OtaLogger.log(ERROR, "CalleBexService", "no BLE listener registered with the id " + alarmCode);
            value = dispatchState;
            int mask = value & 0x4f;
            int doubled = (value ^ 0x4f | mask) << 1;
            int negated = -((value | 0x4f) & ~mask);
            step = (doubled & negated) + (negated | doubled);
            opIndex = step % 128;
            if (step % 2 == 0) {
                int trap = ((Object[]) null).length;
            }
            return false;
        }
        OtaLogger.log(DEBUG, "CalleBexService", "unregister BLE listener with id " + alarmCode);
        if (mBleEventCallback.remove(Integer.valueOf(alarmCode)) == null) {
            value = dispatchState;
            int mask = value & 0x11;
            int mixed = value ^ 0x11 | mask;
            step = (mask ^ mixed) + ((mixed & mask) << 1);
            opIndex = step % 128;
            if (step % 2 == 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            return false;
        }
        value = dispatchState;
        step = (value & 0x38) + (value | 0x38) - 1;
        opIndex = step % 128;
        value = opIndex;
        step = (value ^ 0x46) + ((value & 0x46) << 1) - 1;
        dispatchState = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
        return true;
    }

    @CallSuper
    protected void disconnect(final BleDisconnectionCallback callback) {
        int value = opIndex;
        int mask = value & 0x69;
        int rest = (value | 0x69) & ~mask;
        int carry = mask << 1;
        int step = (rest ^ carry) + ((rest & carry) << 1);
        dispatchState = step % 128;
        // Throws CoreException before any BLE work when no session is open; without a manager the
        // callback hears TOKENS_EMPTY.
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() == null) {
            step = dispatchState + 119 - 1 - 1;
            opIndex = step % 128;
            if (callback != null) {
                step = opIndex + 57 - 1 - 1;
                dispatchState = step % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                step = opIndex + 49;
                dispatchState = step % 128;
            }
            value = dispatchState;
            mask = value & 0x2b;
            int mixed = value ^ 0x2b | mask;
            step = (mask ^ mixed) + ((mixed & mask) << 1);
            opIndex = step % 128;
            return;
        }
        // Cleared before the request is sent, so the RTC time is checked again after the next
        // connection whatever the outcome.
        isTimeSet = false;
        getBleManager().disconnect(new SuccessCallback() {
            @Override
            public final void onSuccess() {
                log("disconnect", null, LogSource.EXTERNAL, "onDisconnected", null, true);
                // A confirmed disconnect leaves the foreground before the caller is told.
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
        value = opIndex;
        mask = value & 9;
        int union = value | 9;
        step = (mask ^ union) + ((union & mask) << 1);
        dispatchState = step % 128;
    }

    /**
     * Stores a freshly read synthesis and merges it into the vehicle's latest record: null input
     * or missing raw data returns null, a missing used key is loaded from the database or ends
     * with null, and the merged record is returned after saving.
     */
    private LastVehicleSynthesis saveSynthesis(VehicleSynthesis synthesis) {
        int value = opIndex;
        int step = ((value | 0xd) << 1) - ~-(~value & 0xd | value & ~0xd) - 1;
        dispatchState = step % 128;
        if (synthesis != null) {
            value = opIndex;
            int mask = value & 0x27;
            int doubled = (value ^ 0x27 | mask) << 1;
            int negated = -((value | 0x27) & ~mask);
            step = (doubled ^ negated) + ((negated & doubled) << 1);
            dispatchState = step % 128;
            if (step % 2 != 0) {
                synthesis.getRawData();
                // always throws ArithmeticException
                int trap = 72 / 0;
            }
            if (synthesis.getRawData() != null) {
                if (mUsedKey == null) {
                    value = opIndex;
                    mask = value & 0x2b;
                    step = mask + (value ^ 0x2b | mask);
                    dispatchState = step % 128;
                    // The used key is loaded here as in getBleManager, so data arriving before any
                    // BLE call can still be attached to a key.
                    Key usedKey = KeyFinder.findUsedKey();
                    if (usedKey == null) {
                        value = opIndex;
                        step = (value ^ 0x25) + ((value & 0x25) << 1);
                        dispatchState = step % 128;
                        OtaLogger.log(step % 2 != 0 ? 124 : 6, "CalleBexService", "No used key found ??!!");
                        value = dispatchState;
                        mask = value & 0x61;
                        step = ((value ^ 0x61 | mask) << 1) - ((value | 0x61) & ~mask);
                        opIndex = step % 128;
                        if (step % 2 == 0) {
                            int trap = 67 / 0;
                        }
                        return null;
                    }
                    setUsedKey(usedKey);
                    value = opIndex;
                    step = (value & 0x11) + (value | 0x11);
                    dispatchState = step % 128;
                }
                // The raw synthesis row is saved before the merge; syncVehicleData then queues the
                // upload, and throws CoreException if no session is open, which ends this method
                // before the merge.
                synthesis.save();
                syncVehicleData(null);
                Key currentKey = mUsedKey;
                if (currentKey.getVehicle() == null) {
                    value = opIndex;
                    step = (value ^ 0x43) + ((value & 0x43) << 1);
                    dispatchState = step % 128;
                    OtaLogger.log(ERROR, "LastVehicleSynthesisService", "No vehicle found in key object, abort command");
                    step = dispatchState + 11 - 1 - 0 - 1;
                    opIndex = step % 128;
                    if (step % 2 == 0) {
                        int trap = 97 / 0;
                    }
                    return null;
                }
                LastVehicleSynthesis vehicleSynthesis = currentKey.getVehicle().getLastVehicleSynthesis();
                if (vehicleSynthesis == null) {
                    // The first synthesis for a vehicle creates its latest record; it is linked to
                    // the vehicle only after it is saved below.
                    vehicleSynthesis = new LastVehicleSynthesis();
                    value = opIndex;
                    int flipped = value ^ 5;
                    doubled = (value & 5 | flipped) << 1;
                    negated = -flipped;
                    step = (doubled & negated) + (doubled | negated);
                    dispatchState = step % 128;
                }
                // Mileage of -1 means no reading, and lower readings never replace a stored one.
                // Example: stored 1200 with a new 1180 keeps 1200 and its date; a new 1250
                // replaces value, date and unit.
                if (synthesis.getVehicleData().getMileageCurrent() != -1.0f) {
                    step = dispatchState + 18 - 0 - 1;
                    opIndex = step % 128;
                    if (synthesis.getVehicleData().getMileageCurrent() > vehicleSynthesis.getMileage().floatValue()) {
                        value = dispatchState;
                        mask = value & 0x63;
                        int mixed = value ^ 0x63 | mask;
                        step = (mask & mixed) + (mixed | mask);
                        opIndex = step % 128;
                        vehicleSynthesis.setMileage(Float.valueOf(synthesis.getVehicleData().getMileageCurrent()));
                        vehicleSynthesis.setMileageDate(synthesis.getVehicleData().getDate().toDate());
                        vehicleSynthesis.setOdometerUnit(synthesis.getVehicleData().getOdometerUnit());
                        if (step % 2 == 0) {
                            int trap = 66 / 0;
                        }
                        value = dispatchState;
                        mask = value & 0x41;
                        step = mask + (value ^ 0x41 | mask);
                        opIndex = step % 128;
                    }
                }
                // Energy is copied when it differs from the stored value, unless it is -1; type,
                // unit and date follow the value.
                if (synthesis.getVehicleData().getEnergyCurrent() != vehicleSynthesis.getEnergy().floatValue()) {
                    value = opIndex;
                    step = (value & 0x28) + (value | 0x28) - 0 - 1;
                    dispatchState = step % 128;
                    if (step % 2 != 0) {
                        synthesis.getVehicleData().getEnergyCurrent();
                        // always throws NullPointerException
                        ((BaseCalleBexService) null).superHashCode();
                    }
                    if (synthesis.getVehicleData().getEnergyCurrent() != -1.0f) {
                        vehicleSynthesis.setEnergy(Float.valueOf(synthesis.getVehicleData().getEnergyCurrent()));
                        vehicleSynthesis.setEnergyType(synthesis.getVehicleData().getEnergyType());
                        vehicleSynthesis.setFuelUnit(synthesis.getVehicleData().getFuelUnit());
                        vehicleSynthesis.setEnergyDate(synthesis.getVehicleData().getDate().toDate());
                        value = dispatchState;
                        doubled = (value ^ 0x67 | value & 0x67) << 1;
                        negated = -(~value & 0x67 | value & ~0x67);
                        step = (doubled ^ negated) + ((negated & doubled) << 1);
                        opIndex = step % 128;
                    }
                }
                if (synthesis.getVehicleState() != null) {
                    value = opIndex;
                    step = (value ^ 0x3d) + ((value & 0x3d) << 1);
                    dispatchState = step % 128;
                    vehicleSynthesis.setVehicleState(synthesis.getVehicleState());
                    if (step % 2 != 0) {
                        int trap = 5 / 0;
                    }
                    value = opIndex;
                    step = (value ^ 0x4f) + ((value & 0x4f) << 1);
                    dispatchState = step % 128;
                }
                vehicleSynthesis.setEngineRunning(synthesis.getVehicleData().isEngineRunning());
                // Status fields are copied as a group, and only when details are present.
                if (synthesis.getStatusDetails() != null) {
                    value = opIndex;
                    step = (value & ~9 | ~value & 9) - ~((value & 9) << 1) - 1;
                    dispatchState = step % 128;
                    vehicleSynthesis.setStatusCode(synthesis.getStatusCode());
                    vehicleSynthesis.setStatusValue(synthesis.getStatusValue());
                    vehicleSynthesis.setStatusLabel(synthesis.getStatusLabel());
                    vehicleSynthesis.setStatusDetails(synthesis.getStatusDetails());
                    value = dispatchState;
                    mask = value & 0x3f;
                    int mixed = value ^ 0x3f | mask;
                    step = (mask & mixed) + (mixed | mask);
                    opIndex = step % 128;
                }
                // Position is updated only when both coordinates are non-zero; a reading with
                // longitude 0.0 keeps the previous position and date.
                if (synthesis.getLongitude() != 0.0f) {
                    value = dispatchState;
                    step = ((value | 5) << 1) - (value ^ 5);
                    opIndex = step % 128;
                    if (synthesis.getLatitude() != 0.0f) {
                        value = dispatchState;
                        step = (value & ~0x6d | ~value & 0x6d) - ~((value & 0x6d) << 1) - 1;
                        opIndex = step % 128;
                        vehicleSynthesis.setLatitude(Float.valueOf(synthesis.getLatitude()));
                        vehicleSynthesis.setLongitude(Float.valueOf(synthesis.getLongitude()));
                        vehicleSynthesis.setPositionDate(synthesis.getPositionDate());
                        if (step % 2 == 0) {
                            int trap = ((Object[]) null).length;
                        }
                    }
                }
                // These fields are overwritten on every merge, even when the reading is older or
                // partial.
                vehicleSynthesis.setLastUpdateDate(synthesis.getVehicleData().getDate().toDate());
                vehicleSynthesis.setBatteryVoltage(Float.valueOf(synthesis.getVehicleData().getBatteryVoltage()));
                vehicleSynthesis.setActiveDtcErrorCode(synthesis.getVehicleData().getActiveDtcErrorCode());
                vehicleSynthesis.setConnectedToLoader(synthesis.getVehicleData().isConnectedToLoader());
                vehicleSynthesis.setMalfunctionIndicatorLamp(synthesis.getVehicleData().isMalfunctionIndicatorLamp());
                // The merged record is persisted, and linked to its vehicle, before it is returned.
                vehicleSynthesis.save();
                // Linking happens once, when the vehicle has no latest record yet; later merges
                // update the same row.
                if (currentKey.getVehicle().getLastVehicleSynthesis() == null) {
                    currentKey.getVehicle().setLastVehicleSynthesis(vehicleSynthesis);
                    currentKey.getVehicle().save();
                }
                value = dispatchState;
                int union = value | 0x75;
                doubled = union << 1;
                negated = -(~(value & 0x75) & union);
                step = (doubled & negated) + (negated | doubled);
                opIndex = step % 128;
                return vehicleSynthesis;
            }
        }
        value = opIndex;
        int sum = ((value | 2) << 1) - (value ^ 2);
        step = ((sum | 0xffffffff) << 1) - ~sum;
        dispatchState = step % 128;
        if (step % 2 != 0) {
            int trap = 52 / 0;
        }
        return null;
    }


    /**
     * This call will try to unlock the doors of the car this device is holding a virtual key to
     *
     * @param withCiphering Send true in order to send a ciphered request to the CSM
     * @param unlockDoorsHandler Handler to receive the result of the unlock action
     */
    @CallSuper 
    protected void unlockDoors(boolean withCiphering, BleUnlockDoorsCallback unlockDoorsHandler) {
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() != null) {
            // The token is looked up with true as the second argument, unlike getBleManager which
            // passes false; no token means TOKENS_EMPTY and no request.
            VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (virtualKey == null){
                if (unlockDoorsHandler != null) {
                    unlockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
                }
                return;
            }
            // GPS use is read from the security manager on every call; the handler receives the
            // ciphering flag for its own follow-up.
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().isGpsEnabled(),
                    VehicleAction.UNLOCK_DOORS,
                    mUsedKey,
                    virtualKey,
                    new UnlockDoorsHandler(this,
                            unlockDoorsHandler, withCiphering));
        } else if (unlockDoorsHandler != null) {
            unlockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
        }
    }

    /**
     * This call will unlock the doors of the car this device is holding a virtual key to. For
     * CSM version 12 or later, passing false for withAuth unlocks without authenticated start;
     * otherwise the call is the same as the other `unlockDoors` variant.
     * @param withCiphering Send true in order to send a ciphered request to the CSM
     * @param withAuth Send true in order to enable authentication for the operation
     * @param unlockDoorsHandler Handler to receive the result of the unlock action
     */
    @CallSuper 
    protected void unlockDoors(boolean withCiphering,
                            boolean withAuth,
                            BleUnlockDoorsCallback unlockDoorsHandler) {
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() != null) {
            VehicleAction vehicleAction = VehicleAction.UNLOCK_DOORS;
            // The no-auth-start variant needs a known CSM version of 12 or more and withAuth
            // false; with no version read at connect time this stays UNLOCK_DOORS.
            if (csmVersion != null && csmVersion.floatValue() >= 12.0F && !withAuth) {
                vehicleAction = VehicleAction.UNLOCK_DOORS_NO_AUTH_START;
            }
            VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (virtualKey == null){
                if (unlockDoorsHandler != null) {
                    unlockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
                }
                return;
            }
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().isGpsEnabled(),
                    vehicleAction,
                    mUsedKey,
                    virtualKey,
                    new UnlockDoorsWithAuthHandler(this,
                            unlockDoorsHandler, withAuth, withCiphering));
        } else if (unlockDoorsHandler != null) {
            unlockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
        }
    }

    /**
     * Triggers a door locking request for the vehicle that's holding the virtual key
     * @param withCiphering Send true in order to send a ciphered request to the CSM
     * @param lockDoorsHandler Handler to receive the result of the lock action
     */
    @CallSuper 
    protected void lockDoors(boolean withCiphering, BleLockDoorsCallback lockDoorsHandler) {
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() != null) {
            VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (virtualKey == null){
                if (lockDoorsHandler != null) {
                    lockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
                }
                return;
            }
            // Same flow as unlocking, with the LOCK_DOORS action and its own handler.
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().isGpsEnabled(),
                    VehicleAction.LOCK_DOORS,
                    mUsedKey,
                    virtualKey,
                    new LockDoorsHandler(this,
                            lockDoorsHandler, withCiphering));
        } else if (lockDoorsHandler != null) {
            lockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
        }
    }

    /**
     * Sends the unnamed action one request to the vehicle that's holding the virtual key
     * @param withCiphering Send true in order to send a ciphered request to the CSM
     * @param unnamedActionOneHandler Handler to receive the result of the action
     */
    @CallSuper 
    protected void unnamedActionOne(boolean withCiphering, BleUnnamedActionOneCallback unnamedActionOneHandler) {
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() != null) {
            VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (virtualKey == null){
                if (unnamedActionOneHandler != null) {
                    unnamedActionOneHandler.onBleError(BleError.TOKENS_EMPTY);
                }
                return;
            }
            // Same flow as the door actions, with UNNAMED_ACTION_ONE and its listener.
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().isGpsEnabled(),
                    VehicleAction.UNNAMED_ACTION_ONE,
                    mUsedKey,
                    virtualKey,
                    new UnnamedActionOneListener(this,
                            unnamedActionOneHandler, withCiphering));
        } else if (unnamedActionOneHandler != null) {
            unnamedActionOneHandler.onBleError(BleError.TOKENS_EMPTY);
        }
    }



    private static final String TAG = "CalleBexService";

    /**
     * Attaches the service's listener to a new manager; getBleManager calls it once per manager it
     * creates.
     */
    private void listenBleEvent() {
        mBleManager.addListener(new StateListener() {
            @Override
            public final void onEvent(EventValue eventValue) {
                OtaOperation operation = EventConverter.toOperation(eventValue.getEventByte());
                OtaState state = EventConverter.toState(eventValue.getEventByte());
                OtaLogger.log(DEBUG, TAG, "General action event [" + operation + ", " + state + "], registered callback: " + mBleEventCallback.size());
                // Engine start, engine stop, lock and unlock first fetch fresh vehicle data, and
                // listeners are told only once that read ends; any other operation is logged and
                // dispatched at once.
                if (Arrays.asList(new OtaOperation[]{OtaOperation.ENGINE_START, OtaOperation.ENGINE_STOP, OtaOperation.LOCK_DOORS, OtaOperation.UNLOCK_DOORS}).contains(operation)) {
                    getVehicleDataOnEvent(eventValue);
                    return;
                }
                log("listenBleEvent", "Registered listeners:" + mBleEventCallback.size(), LogSource.CSM, "onActionPerformed", "Op:" + operation + ",St:" + state, true);
                dispatchBleActionPerformed(operation, state);
            }

            @Override
            public final void onStateChanged(BluetoothState bluetoothState, BluetoothState bluetoothState2) {
                OtaLogger.log(INFO, TAG, "General bluetooth state changed event, registered callback: " + mBleEventCallback.size());
                // On DISCONNECTED the foreground is dropped and the time flag is cleared, so the
                // next time error requests the RTC time again.
                if (bluetoothState == BluetoothState.DISCONNECTED) {
                    handleBleDisconnected();
                    isTimeSet = false;
                }
                // Only these three transitions are logged: connecting to connected, connected to
                // disconnected and disconnecting to disconnected; every change is still dispatched
                // below.
                if ((bluetoothState == BluetoothState.CONNECTED && bluetoothState2 == BluetoothState.CONNECTING) || ((bluetoothState == BluetoothState.DISCONNECTED && bluetoothState2 == BluetoothState.CONNECTED) || (bluetoothState == BluetoothState.DISCONNECTED && bluetoothState2 == BluetoothState.DISCONNECTING))) {
                    log("listenBleEvent", null, LogSource.CSM, "onBluetoothStateChanged::".concat(bluetoothState.toString()), null, true);
                }
                // The two states are passed on in the order received.
                dispatchBleStateChanged(bluetoothState, bluetoothState2);
            }
        });
        int i = opIndex;
        dispatchState = (((i | 0x6c) << 1) - (i ^ 0x6c) - 1) % 128;
    }

    /**
     * Requests vehicle data after an action event; SynthesisCallback dispatches the action when
     * the read ends. If the request itself throws, for example because getBleManager refuses, the
     * action is dispatched without data and logged as failed.
     */
    final void getVehicleDataOnEvent(EventValue eventValue) {
        try {
            getBleManager().requestVehicleData(mUsedKey, true, getSecurityManager().isGpsEnabled(), new SynthesisCallback(eventValue));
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

    @CallSuper
    protected void enableEngine(boolean autoTry, final BleEnableEngineCallback bleEnableEngineCallback) {
        int i = dispatchState;
        int i1 = ((i ^ 0x4f | i & 0x4f) << 1) - ~-(~i & 0x4f | i & ~0x4f) - 1;
        opIndex = i1 % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();
        if (i1 % 2 == 0) {
            int i2 = 14 / 0;
        }

        // No session throws CoreException before any BLE work; without a manager, or without a
        // token for the used key, the callback hears TOKENS_EMPTY.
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
        VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (virtualKey != null) {
            // autoTry fills the first argument of sendVehicleAction, the slot the door methods
            // fill with their ciphering flag, and is also given to the result callback.
            getBleManager().sendVehicleAction(autoTry, getSecurityManager().isGpsEnabled(), VehicleAction.ENABLE_ENGINE, this.mUsedKey, virtualKey, new EnableEngineActionCallback(this, bleEnableEngineCallback, autoTry));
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

    @CallSuper
    protected void disableEngine(boolean autoTry, final BleDisableEngineCallback bleDisableEngineCallback) {
        int i = opIndex + 48;
        dispatchState = (i - 1) % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();

        // Mirrors enableEngine with DISABLE_ENGINE; the same TOKENS_EMPTY cases apply.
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
        // autoTry is passed both to the manager and to DisableEngineActionCallback.
        getBleManager().sendVehicleAction(autoTry, getSecurityManager().isGpsEnabled(), VehicleAction.DISABLE_ENGINE, mUsedKey, virtualKey, new DisableEngineActionCallback(this, bleDisableEngineCallback, autoTry));
        int i21 = dispatchState;
        int i22 = i21 & 0x3d;
        opIndex = (i22 + (i21 ^ 0x3d | i22)) % 128;
    }

    protected BluetoothState getBluetoothState() {
        int i = dispatchState;
        int i1 = i & ~0x2d | ~i & 0x2d;
        int i2 = -(-((i & 0x2d) << 1));
        opIndex = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;

        // Throws only when no session is open; any exception while reading the state, including
        // getBleManager refusing or returning null, is logged and reported as DISCONNECTED.
        boolean isAuth = getSecurityManager().isAuthenticated();

        if (!isAuth) {
            throw new CoreException("The SDK is not authenticated.");
        }
        BluetoothState state;
        try {
            state = getBleManager().getState();
        } catch (Exception e) {
            OtaLogger.log(ERROR, TAG, "getBluetoothState::Error::" + e.getMessage());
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
            // getBluetoothState already maps failures to DISCONNECTED, so this catch sees only
            // exceptions it lets through.
            connected = getBluetoothState() == BluetoothState.CONNECTED;
        } catch (Exception e) {
            OtaLogger.log(ERROR, TAG, "isConnectedToVehicle::Error::" + e.getMessage());
            return false;
        }
        if (!connected) {
            int i4 = dispatchState;
            int i5 = (i4 & 0x44) + (i4 | 0x44) - 1;
            opIndex = i5 % 128;
            if (i5 % 2 == 0) {
                ((BaseCalleBexService) null).superHashCode();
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

    protected boolean isOperationInProgress() {
        int i = dispatchState;
        int i1 = i & 0x75;
        int i2 = -(-(i ^ 0x75 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        opIndex = i3 % 128;

        // Reports whether the BLE manager is busy; with no session it throws CoreException.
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
     * Reads vehicle data over BLE for the used key; success goes through handleCsmDataCallback,
     * which saves it, and errors go straight to the caller on the manager's callback thread.
     */
    protected void getVehicleData(final BleVehicleDataCallback bleVehicleDataCallback) {
        int i = dispatchState;
        opIndex = ((i ^ 7) - ~-(-((i & 7) << 1)) - 1) % 128;

        boolean isAuth = getSecurityManager().isAuthenticated();

        if (isAuth) {
            getBleManager().requestVehicleData(mUsedKey, true, getSecurityManager().isGpsEnabled(), new VehicleCallback() {

                @Override
                public final void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
                    handleCsmDataCallback("getVehicleData", bleVehicleDataCallback, vehicleSynthesis);
                }

                @Override
                public final void onError(BleError bleError) {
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
     * Logs the read under the caller's name, merges it through saveSynthesis on the current
     * thread, then answers on the main thread: a synthesis with a vehicle id yields two updates,
     * any other result OPERATION_ABORTED.
     */
    final void handleCsmDataCallback(String str, final BleVehicleDataCallback bleVehicleDataCallback, final VehicleSynthesis vehicleSynthesis) {
        int i = dispatchState;
        int i1 = i & ~0xb | ~i & 0xb;
        int i2 = -(-((i & 0xb) << 1));
        opIndex = ((i1 & i2) + (i2 | i1)) % 128;

        // The log shows the vehicle id, or "Error" when the synthesis or its id is missing.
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
        // Runs even for a null synthesis, which saveSynthesis turns into a null result.
        LastVehicleSynthesis saveSynthesis = saveSynthesis(vehicleSynthesis);

        if (bleVehicleDataCallback != null) {
            int i7 = dispatchState;
            int i8 = ((i7 | 0x5a) << 1) - (i7 ^ 0x5a) - 1;
            opIndex = i8 % 128;
            if (i8 % 2 == 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            if (vehicleSynthesis != null && vehicleSynthesis.getVehicleId() != null) {
                // Posted in this order, so the merged latest record reaches the caller before the
                // raw synthesis converted from the same read.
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


    /**
     * Calls every non-null listener on the current thread; a listener that throws stops delivery
     * to the ones after it.
     */
    private void dispatchBleActionPerformed(OtaOperation otaOperation, OtaState state) {
        opIndex = (dispatchState + 63) % 128;
        Iterator<BleListener> iterator = mBleEventCallback.values().iterator();
        dispatchState = (opIndex + 0x31) % 128;
        while (iterator.hasNext()) {
            int step = opIndex + 17;
            dispatchState = step % 128;
            BleListener listener = iterator.next();
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (listener != null) {
                opIndex = (dispatchState + 0x15) % 128;
                listener.onActionPerformed(otaOperation, state);
                opIndex = (dispatchState + 0x27) % 128;
            }
            dispatchState = (opIndex + 0x2f) % 128;
        }
        dispatchState = (opIndex + 0x57) % 128;
    }

    /**
     * Delivers the state change to every non-null listener on the current thread.
     */
    private void dispatchBleStateChanged(BluetoothState newState, BluetoothState oldState) {
        dispatchState = (opIndex + 55) % 128;
        Iterator<BleListener> iterator = mBleEventCallback.values().iterator();
        opIndex = (dispatchState + 113) % 128;
        while (iterator.hasNext()) {
            int step = opIndex + 55;
            dispatchState = step % 128;
            BleListener listener = iterator.next();
            if (step % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            if (listener != null) {
                dispatchState = (opIndex + 0x39) % 128;
                listener.onBluetoothStateChanged(newState, oldState);
                opIndex = (dispatchState + 113) % 128;
            }
            dispatchState = (opIndex + 0x77) % 128;
        }
        dispatchState = (opIndex + 0x43) % 128;
    }

    /**
     * Asks the lock to configure its RTC time when the error may come from a missing time,
     * otherwise reports the error to the callback
     *
     * @param simpleName name of the caller, used in the logs
     * @param callback   call back to receive the error
     * @param error      error that triggered this operation
     * @param postaction action run once the time is configured
     */
    final void configureCsmTime(final String simpleName,
                                final BleErrorCallback callback, BleError error, final Task postaction) {
        // Decides whether a BLE error may come from the lock's clock: while the time is not yet
        // set, NO_TIME_SET, KEY_INVALID, KEY_TOO_EARLY and KEY_TOO_LATE trigger an RTC request and
        // any other error goes straight to the callback. Example: KEY_TOO_LATE with the flag false
        // starts a request; the same error after a successful configuration goes to the callback
        // with "Time already set".
        int step = opIndex + 0x5b;
        dispatchState = step % 128;
        boolean timeSet = isTimeSet;
        if (step % 2 != 0) {
            int trap = 85 / 0;
        }
        if (!timeSet) {
            if (error != BleError.NO_TIME_SET) {
                step = dispatchState + 9;
                opIndex = step % 128;
                if (step % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                if (error != BleError.KEY_INVALID) {
                    dispatchState = (opIndex + 0x43) % 128;
                    if (error != BleError.KEY_TOO_EARLY) {
                        opIndex = (dispatchState + 0x2f) % 128;
                        if (error != BleError.KEY_TOO_LATE) {
                            opIndex = (dispatchState + 0x55) % 128;
                            log(simpleName, "configureCsmTime", LogSource.EXTERNAL, "onSdkBleError::" + error,
                                    "No need to set time for this error", true);
                            if (callback != null) {
                                opIndex = (dispatchState + 0x77) % 128;
                                callback.onBleError(error);
                                opIndex = (dispatchState + 101) % 128;
                            }
                            opIndex = (dispatchState + 0x37) % 128;
                            return;
                        }
                    }
                }
            }
            // On this path the original error is not given to the callback. The callback hears
            // only about errors from the time request itself, or TOKENS_EMPTY without a BLE
            // manager. On success, the caller continues through postaction.
            if (getBleManager() == null) {
                if (callback != null) callback.onBleError(BleError.TOKENS_EMPTY);
                return;
            }
            // The lock's answer carries a random value that setSecuredRtcTime sends to the backend
            // for a signed time.
            getBleManager().requestRtcTime(new TimeCallback() {
                @Override
                public final void onTimeReceived(RtcTime rtcTime) {
                    OtaLogger.log(DEBUG, "CalleBexService", "Rtc time revoked, Flag: "
                            + rtcTime.getAction() + ", random: " + rtcTime.getRandom() +
                            ", time ok ? " + rtcTime.isTimeSet());
                    // This same callback is handed on, so the outcome of configuring the time
                    // returns to onStarted or onError here.
                    setSecuredRtcTime(rtcTime, this);
                }

                @Override
                public final void onStarted() {
                    OtaLogger.log(INFO, "CalleBexService", "rtc time configured");
                    log(simpleName + "::configureCsmTime", null, LogSource.INTERNAL, "onRtcConfigured",
                            "RTC has been configured next will be blocked", true);
                    // Set before the follow-up runs, so if the retried action fails again with a
                    // time error it goes to the callback instead of starting another time request.
                    isTimeSet = true;
                    if (postaction != null) postaction.run();
                }

                @Override
                public final void onError(BleError error1) {
                    log(simpleName + "::configureCsmTime", null, LogSource.INTERNAL, "onSdkBleError::"
                            + error1, null, false);
                    OtaLogger.log(INFO, "CalleBexService", "Error during ask time validity ! " + error1);
                    if (callback != null) callback.onBleError(error1);
                }
            });
            step = dispatchState + 0xd;
            opIndex = step % 128;
            if (step % 2 == 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            return;
        }
        // With the time already configured, the error is final and is passed on unchanged.
        log(simpleName, "configureCsmTime", LogSource.EXTERNAL, "onSdkBleError::" + error,
                "Time already set", true);
        if (callback != null) {
            dispatchState = (opIndex + 0x4b) % 128;
            callback.onBleError(error);
            dispatchState = (opIndex + 0x23) % 128;
        }
        step = opIndex + 0x1d;
        dispatchState = step % 128;
        if (step % 2 != 0) {
            int trap = 0 / 0;
        }
    }

    /**
     * Enables or disables the NFC interface of the lock
     *
     * @param enabled true to enable, false otherwise
     */
    protected void setNfcEnabled(boolean enabled) {
        // Only stores the flag; onNfcAction ignores NFC reads while it is off.
        opIndex = (dispatchState + 115) % 128;
        getSecurityManager().setNfcEnabled(enabled);
        int step = dispatchState + 0x5f;
        opIndex = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Read the rssi from the lock
     *
     * @throws CoreException if the SDK is not authenticated
     */
    protected void readRssi(final BleReadRssiCallback callback) {
        dispatchState = (opIndex + 1) % 128;
        // Throws CoreException before any BLE work when not authenticated. Without a BLE manager
        // the callback hears TOKENS_EMPTY. RSSI values arrive later through the RangeCallback, and
        // a null callback only drops them.
        if (getSecurityManager().isAuthenticated()) {
            if (getBleManager() == null) {
                if (callback != null) callback.onBleError(BleError.TOKENS_EMPTY);
                return;
            }
            // RSSI values can keep arriving until stopReadRssi is called.
            getBleManager().readRssi(new RangeCallback() {
                @Override
                public final void onRangeChanged(final int rang, final int calibratedTxPower) {
                    if (callback != null) callback.onRssiRead(rang, calibratedTxPower);
                }

                @Override
                public final void onError(BleError error) {
                    if (callback != null) callback.onBleError(error);
                }
            });
        } else {
            throw new CoreException("The SDK is not authenticated.");
        }
        int step = opIndex + 0x63;
        dispatchState = step % 128;
        if (step % 2 != 0) {
            int trap = 36 / 0;
        }
    }

    /**
     * Stop readRssi from Ota-LOCK
     *
     * @throws CoreException if the SDK is not authenticated
     */
    protected void stopReadRssi() {
        int step = dispatchState + 0x37;
        opIndex = step % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (step % 2 == 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        if (!authenticated) {
            throw new CoreException("The SDK is not authenticated.");
        }
        // Without a BLE manager no reads are running.
        if (getBleManager() != null) {
            // The BLE manager is fetched again here, so the same exceptions as in other BLE calls
            // apply.
            getBleManager().stopReadRssi();
        }
        opIndex = (dispatchState + 0x49) % 128;
    }

    /**
     * <p>This method returns an instance of the bleManager and will initialize it if needed
     *
     * @return mBleManager instance to communicate with the lock
     */
    BleManager getBleManager() {
        // The checks run in order under the lock: BLE support, then no key being ended, then a
        // used key, loaded from the database if needed, then a stored token; null is returned only
        // when the used key has no token, and the log says the key does not seem enabled.
        synchronized (locker) {
            if (!isDeviceSupportBle())
                throw new RuntimeException("Trying to use a Bluetooth Low Energy feature on Android SDK API < 18");
            if (endingBooking) {
                String message = "Key is being ended, please wait for response to this command before any further operations";
                OtaLogger.log(ERROR, "CalleBexService", message);
                throw new IllegalStateException(message);
            }
            if (mBleManager == null) {
                if (mUsedKey == null) {
                    Key usedKey = KeyFinder.findUsedKey();
                    if (usedKey == null) {
                        String message = "No enabled and used key found, create and enable a key first," +
                                " or switch to an enabled key";
                        OtaLogger.log(ERROR, "CalleBexService", message);
                        throw new IllegalStateException(message);
                    }
                    setUsedKey(usedKey);
                }
                VirtualKey loyalKey;
                // The token's id identifies the manager's key for its whole life; a later key
                // switch goes through killBluetooth, which drops this manager.
                if ((loyalKey = com.callebex.sdk.database.service.KeyIdentityLookup.findVirtualKey(mUsedKey, false)) != null) {
                    mBleManager = new BleManager(this, loyalKey.getId(), googleApiClient);
                    listenBleEvent();
                } else {
                    OtaLogger.log(ERROR, "CalleBexService", "The key used right now does not seems to be enabled");
                }
            }
            return mBleManager;
        }
    }

    /**
     * Moves the service to the foreground with the app's notification when the Application
     * implements the notification interface and returns one; otherwise a default notification with
     * the launcher icon is used. The same notification id is used on every path, so a later call
     * replaces the earlier notification.
     */
    private void startKeepServiceAlive() {
        opIndex = (dispatchState + 0x7d) % 128;
        Notification notification;
        boolean appProvidesNotification = true;
        try {
            try {
                notification = ((OtaNotificationInterface) getApplication()).getNotification();
            } catch (ClassCastException ex) {
                OtaLogger.log(ERROR, "CalleBexService", "The Application class from" +
                        " the project does not implement the OtaNotificationInterface class");
                notification = null;
                appProvidesNotification = false;
            }
        } catch (Throwable ex) {
            OtaLogger.log(WARN, "CalleBexService",
                    "Notification was set to null, using Default notification object!");
            Notification fallback;
            if (Build.VERSION.SDK_INT > 16) {
                fallback = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).build();
                opIndex = (dispatchState + 85) % 128;
            } else {
                fallback = new Notification();
                opIndex = (dispatchState + 0x33) % 128;
            }
            // Any other failure still puts the service in the foreground with the default
            // notification before the error is rethrown to the caller.
            this.startForeground(5198913, fallback);
            throw ex;
        }
        if (appProvidesNotification) {
            if (notification == null) {
                int step = dispatchState + 0x3f;
                opIndex = step % 128;
                boolean useBuilder;
                if (step % 2 == 0) {
                    OtaLogger.log(VERBOSE, "CalleBexService",
                            "Notification was set to null, using Default notification object!");
                    useBuilder = Build.VERSION.SDK_INT > 35;
                } else {
                    OtaLogger.log(WARN, "CalleBexService",
                            "Notification was set to null, using Default notification object!");
                    useBuilder = Build.VERSION.SDK_INT > 16;
                }
                if (useBuilder) {
                    notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).build();
                    opIndex = (dispatchState + 0x13) % 128;
                } else {
                    notification = new Notification();
                    opIndex = (dispatchState + 0x39) % 128;
                }
            }
            this.startForeground(5198913, notification);
            dispatchState = (opIndex + 17) % 128;
            return;
        }
        OtaLogger.log(WARN, "CalleBexService",
                "Notification was set to null, using Default notification object!");
        if (Build.VERSION.SDK_INT > 16) {
            notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).build();
            opIndex = (dispatchState + 0x75) % 128;
        } else {
            notification = new Notification();
            dispatchState = (opIndex + 0x71) % 128;
        }
        this.startForeground(5198913, notification);
        int step = dispatchState + 0x65;
        opIndex = step % 128;
        if (step % 2 == 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
    }


    /**
     * Removes the notification along with the foreground state; a failure is swallowed because
     * callers use this for cleanup.
     */
    private void stopKeepServiceAlive() {
        try {
            stopForeground(true);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Public lookup of one stored key: it needs a session and at least one of the two identifiers,
     * otherwise it throws.
     */
    public OtaKey getOtaKey(Long otaId, String extId) {

        if (!getSecurityManager().isAuthenticated()) {
            String logMessage = "The SDK is not authenticated.";

            throw new CoreException(logMessage);
        }

        if (otaId == null && extId == null) {
            throw new IllegalArgumentException("otaId or extId should be present");
        }

        return DataConverter.toOtaKey(KeyIdentityLookup.findKey(otaId, extId));
    }

    /**
     * Callers pass their method name as appId and an event label such as onConnected as date;
     * LogRunnable receives logSource ahead of source, and the entry is written on the database
     * executor after earlier queued work.
     */
    final synchronized void log(String appId, String source, LogSource logSource, String date, String results, boolean debug) {
        databaseExecutor.execute(
                new LogRunnable(this, appId, logSource, source, date, results, debug));
    }

    /**
     * Resets the sync state of all stored log actions to NEW
     */
    private void resetLogState() {
        // Queued on the executor, so it runs after ActiveAndroid is initialised in onCreate and
        // before later queued tasks; marking all entries NEW lets them be synced again.
        databaseExecutor.execute(new Runnable() {
            @Override
            public final void run() {

                // Any failure, such as a missing table, is swallowed so the executor thread keeps
                // serving later tasks.
                try {
                    List<LogAction> logActions = new Select()
                            .from(LogAction.class)
                            .execute();

                    if (logActions != null && !logActions.isEmpty()) {
                        LogActionService.setSyncState(logActions, SyncState.NEW);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBluetoothOff() {
        // When Bluetooth is switched off the manager is shut down and the foreground dropped; if
        // getBleManager throws, both steps are skipped and the exception is swallowed.
        try {
            getBleManager().shutdown();
            stopKeepServiceAlive();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onNfcAction(EventValue eventValue, VehicleSynthesis vehicleSynthesis) {
        // Reads are ignored while NFC is disabled through setNfcEnabled; otherwise the event and
        // data are converted once, given to every non-null listener on the current thread, then
        // saved.
        if (!getSecurityManager().isNfcEnabled()) {
            return;
        }
        OtaEvent otaEvent = EventConverter.toEvent(eventValue.getEventByte());
        OtaVehicleData vehicleData = DataConverter.toVehicleData(vehicleSynthesis);
        Iterator iterator = mNfcEventCallback.values().iterator();
        while (iterator.hasNext()) {
            NfcEventCallback callback = (NfcEventCallback) iterator.next();
            if (callback != null) {
                callback.onNfcEvent(otaEvent, vehicleData);
            }
        }
        // The synthesis is saved after the listeners run, so they never see the merged record from
        // this read.
        saveSynthesis(vehicleSynthesis);
    }
    /**
     * Configures network timeouts for API operations.
     * Values are stored in security manager.
     *
     * @param connectTimeout Http connect timeout (between 8 and 60)
     * @param readTimeout    Http read timeout (between 8 and 60)
     * @return true if values are set successfully, otherwise false;
     */
    public boolean configureNetworkTimeouts(int connectTimeout, int readTimeout) {
        // Nothing changes unless a value differs from the stored one, with defaults of 20 for read
        // and 10 for connect; both must lie from 8 to 60 inclusive. Example: (10, 20) with nothing
        // stored returns false unchanged, (5, 30) fails the connect check, (15, 30) is stored,
        // applied to the API client and returns true.
        if (getSecurityManager().getReadTimeout(20L) != readTimeout || getSecurityManager().getConnectTimeout(10L) != connectTimeout) {

            if (connectTimeout <= 60 && connectTimeout >= 8) {
                if (readTimeout <= 60 && readTimeout >= 8) {
                    getSecurityManager().setReadTimeout(readTimeout);
                    getSecurityManager().setConnectTimeout(connectTimeout);
                    mApi.configureNetworkTimeouts(connectTimeout, readTimeout);
                    return true;
                } else {
                    String readTimeoutLog = "Read timeout not in min max value (8<<Value<<60";
                    OtaLogger.log(Log.WARN, "CalleBexService", readTimeoutLog);
                    return false;
                }
            } else {
                String connectTimeoutLog = "Connect timeout not in min max value (8<<Value<<60";
                OtaLogger.log(Log.WARN, "CalleBexService", connectTimeoutLog);
                return false;
            }
        } else {
            String sameValueLog = "Same value referenced for timeouts, no need to initialize again!";
            OtaLogger.log(Log.WARN, "CalleBexService", sameValueLog);
        }
        // Reached only when both values match the stored ones; this case also returns false.
        return false;
    }

    protected void enablePhoneGpsPosition(boolean enableGPS) {
        // The flag is read on each sendVehicleAction and requestVehicleData call, so a change
        // applies to the next BLE request.
        getSecurityManager().setGpsEnabled(enableGPS);
    }

    /**
     * Removes a key's stored tokens through KeyIdentityLookup.remove, without an authentication
     * check; false means the key was null or not found by otaId or extId.
     */
    protected boolean cleanTokens(OtaKey key) {
        if (key == null) {
            return false;
        }

        Model model = KeyIdentityLookup.findKey(key.getOtaId(), key.getExtId());

        if (model == null) return false;

        KeyIdentityLookup.remove(model.getId().longValue());
        return true;
    }

    /**
     * Connection results of the location client are not used here; the client is only handed to
     * BleManager.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Finishes an action event after the follow-up data read: a loaded synthesis is annotated and
     * saved, a busy manager triggers a retry, and any other error dispatches the action without
     * data.
     */
    final class SynthesisCallback implements VehicleCallback, Runnable {
        final BaseCalleBexService service = BaseCalleBexService.this;
        final EventValue eventValue;

        private SynthesisCallback(EventValue eventValue) {
            this.eventValue = eventValue;
        }

        @Override
        public final void onVehicleLoaded(VehicleSynthesis vehicleSynthesis) {
            OtaLogger.log(Log.DEBUG, "CalleBexService", "Vehicle synthesis read, saving...");
            OtaOperation postOperation = EventConverter.toOperation(eventValue.getEventByte());
            OtaState state = EventConverter.toState(eventValue.getEventByte());

            // A synthesis without a description is not saved, but the action is still dispatched,
            // logged with "Error" as its summary.
            if (vehicleSynthesis != null && vehicleSynthesis.getDescription() != null) {
                DoorsState doors = EventConverter.toDoorsState(vehicleSynthesis.getVehicleData(), eventValue.getEventByte());
                vehicleSynthesis.setOperation(postOperation);
                vehicleSynthesis.setState(state);
                vehicleSynthesis.setDoors(doors);
                vehicleSynthesis.setActionId(eventValue.getActionId().intValue());
                // The engine counts as running only after a successful ENGINE_START; ENGINE_STOP
                // with OK, or ENGINE_START with any other state, store false.
                vehicleSynthesis.getVehicleData().setEngineRunning(postOperation == OtaOperation.ENGINE_START
                        && state == OtaState.OK);
                saveSynthesis(vehicleSynthesis);
            }
            String desc = vehicleSynthesis == null || vehicleSynthesis.getDescription() == null ? "Error"
                    : vehicleSynthesis.getDescription();

            log("listenBleEvent", "Registered listeners:" + mBleEventCallback.size(), LogSource.CSM, "onActionPerformed",
                    "Op:" + postOperation + ",St:" + state + ",Synth:" + desc, false);
            dispatchBleActionPerformed(postOperation, state);
        }

        @Override
        public final void onError(BleError error) {
            if (error == BleError.OPERATION_IN_PROGRESS) {
                // A busy manager makes a new thread wait until it is free before the retry is
                // posted, keeping the BLE callback thread unblocked.
                new Thread(this).start();
            } else {
                OtaLogger.log(Log.DEBUG, "CalleBexService", "Cannot read synthesis because: " + error.toString());
                OtaOperation operation = EventConverter.toOperation(eventValue.getEventByte());
                OtaState state = EventConverter.toState(eventValue.getEventByte());

                log("listenBleEvent", "Registered listeners:" + mBleEventCallback.size(), LogSource.CSM, "onActionPerformed",
                        "Op:" + operation + ",St:" + state + ",Error:" + error, false);
                dispatchBleActionPerformed(operation, state);
            }
        }

        @Override
        public final void run() {
            // Wait until the BLE manager is no longer busy before retrying
            while (getBleManager().isBusy()) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                }
            }
            // The retry is handed to the main thread through ServiceCallRunnable with this
            // callback.
            mainThread.post(new ServiceCallRunnable(this));
        }
    }

    // ---- from SdkService.java ----


    private static final String NOT_AUTHENTICATED_ERROR_TXT = "The SDK is not authenticated.";

    /**
     * Runs the unnamed action two on the vehicle through the BLE manager.
     *
     * @param unnamedTwoEnabled flag passed on to the BLE manager and to the result listener
     * @param callback          the callback to notify the response to the user
     */
    @CallSuper
    protected void unnamedActionTwo(final boolean unnamedTwoEnabled, final
    BleUnnamedActionTwoCallback callback) {
        // The unnamed actions share one flow: the session check throws, a missing manager or token
        // gives TOKENS_EMPTY, otherwise the action is sent with the flag in sendVehicleAction's
        // first argument and given to the result listener.
        opIndex = (dispatchState + 5) % 128;
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        if (getBleManager() == null) {
            dispatchState = (opIndex + 29) % 128;
            if (callback != null) {
                opIndex = (dispatchState + 99) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                dispatchState = (opIndex + 99) % 128;
            }
            dispatchState = (opIndex + 71) % 128;
            return;
        }
        final VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (targetKey == null) {
            opIndex = (dispatchState + 15) % 128;
            if (opIndex % 2 == 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            if (callback != null) {
                dispatchState = (opIndex + 91) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                dispatchState = (opIndex + 107) % 128;
            }
            dispatchState = (opIndex + 75) % 128;
            return;
        }
        getBleManager().sendVehicleAction(unnamedTwoEnabled,
                getSecurityManager().isGpsEnabled(),
                VehicleAction.UNNAMED_ACTION_TWO,
                mUsedKey,
                targetKey,
                new UnnamedActionTwoListener(this, callback, unnamedTwoEnabled));
        opIndex = (dispatchState + 31) % 128;

    }

    /**
     * Runs the unnamed action three on the vehicle through the BLE manager.
     *
     * @param unnamedThreeEnabled flag passed on to the BLE manager and to the result listener
     * @param callback            the callback to notify the response to the user
     */
    @CallSuper
    protected void unnamedActionThree(final boolean unnamedThreeEnabled,
                                      final BleUnnamedActionThreeCallback callback) {
        opIndex = (dispatchState + 65) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (opIndex % 2 == 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }
        if (getBleManager() != null) {
            final VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (targetKey == null) {
                dispatchState = (opIndex + 67) % 128;
                if (dispatchState % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                if (callback != null) {
                    callback.onBleError(BleError.TOKENS_EMPTY);
                    opIndex = (dispatchState + 65) % 128;
                }
                opIndex = (dispatchState + 99) % 128;
                if (opIndex % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
            // Sent with UNNAMED_ACTION_THREE; the result reaches the caller through
            // UnnamedActionThreeListener.
            getBleManager().sendVehicleAction(unnamedThreeEnabled,
                    getSecurityManager().isGpsEnabled(),
                    VehicleAction.UNNAMED_ACTION_THREE,
                    mUsedKey,
                    targetKey,
                    new UnnamedActionThreeListener(this, callback, unnamedThreeEnabled));
            dispatchState = (opIndex + 95) % 128;
            return;
        }
        dispatchState = (opIndex + 35) % 128;
        if (callback != null) {
            dispatchState = (opIndex + 41) % 128;
            callback.onBleError(BleError.TOKENS_EMPTY);
            if (dispatchState % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            dispatchState = (opIndex + 63) % 128;
        }
        dispatchState = (opIndex + 73) % 128;
        if (dispatchState % 2 != 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
    }

    /**
     * Runs the unnamed action four on the vehicle through the BLE manager.
     *
     * @param unnamedFourEnabled flag passed on to the BLE manager and to the result listener
     * @param callback           the callback to notify the response to the user
     */
    @CallSuper
    protected void unnamedActionFour(final boolean unnamedFourEnabled, final
    BleUnnamedActionFourCallback callback) {

        opIndex = (dispatchState + 75) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (opIndex % 2 == 0) {
            int quotient = 66 / 0;
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        if (getBleManager() == null) {
            dispatchState = (opIndex + 89) % 128;
            if (callback != null) {
                dispatchState = (opIndex + 113) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                dispatchState = (opIndex + 57) % 128;
            }
            opIndex = (dispatchState + 21) % 128;
            return;
        }
        VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (targetKey == null) {
            dispatchState = (opIndex + 117) % 128;
            if (callback != null) {
                opIndex = (dispatchState + 67) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                if (opIndex % 2 == 0) {
                    ((BaseCalleBexService) null).superHashCode();
                }
                opIndex = (dispatchState + 67) % 128;
            }
            dispatchState = (opIndex + 85) % 128;
            return;
        }
        // Sent with UNNAMED_ACTION_FOUR; the flag reaches both the manager and the listener.
        getBleManager().sendVehicleAction(unnamedFourEnabled,
                getSecurityManager().isGpsEnabled(),
                VehicleAction.UNNAMED_ACTION_FOUR,
                mUsedKey,
                targetKey,
                new UnnamedActionFourListener(this, callback, unnamedFourEnabled));
        opIndex = (dispatchState + 49) % 128;
        if (opIndex % 2 == 0) {
            int quotient = 93 / 0;
        }
    }

    /**
     * Runs the unnamed action five on the vehicle through the BLE manager.
     *
     * @param unnamedFiveEnabled flag passed on to the BLE manager and to the result listener
     * @param callback           the callback to notify the response to the user
     */
    @CallSuper
    protected void unnamedActionFive(final boolean unnamedFiveEnabled, final
    BleUnnamedActionFiveCallback callback) {
        opIndex = (dispatchState + 99) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (opIndex % 2 == 0) {
            int quotient = 7 / 0;
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        if (getBleManager() == null) {
            dispatchState = (opIndex + 13) % 128;
            if (dispatchState % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            if (callback != null) {
                callback.onBleError(BleError.TOKENS_EMPTY);
                dispatchState = (opIndex + 21) % 128;
            }
            dispatchState = (opIndex + 7) % 128;
            if (dispatchState % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            return;
        }
        final VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (!(targetKey == null)) {

            // Sent with UNNAMED_ACTION_FIVE through UnnamedActionFiveListener.
            getBleManager().sendVehicleAction(unnamedFiveEnabled,
                    getSecurityManager().isGpsEnabled(),
                    VehicleAction.UNNAMED_ACTION_FIVE,
                    mUsedKey,
                    targetKey,
                    new UnnamedActionFiveListener(this, callback, unnamedFiveEnabled));
            opIndex = (dispatchState + 57) % 128;

        } else {
            opIndex = (dispatchState + 33) % 128;
            if (callback != null) {
                opIndex = (dispatchState + 1) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                if (opIndex % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
            dispatchState = (opIndex + 109) % 128;
            if (dispatchState % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
        }
    }

    /**
     * Runs the unnamed action six on the vehicle through the BLE manager.
     *
     * @param unnamedSixEnabled flag passed on to the BLE manager and to the result listener
     * @param callback          the callback to notify the response to the user
     */
    @CallSuper
    protected void unnamedActionSix(final boolean unnamedSixEnabled, final
    BleUnnamedActionSixCallback callback) {
        opIndex = (dispatchState + 7) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (opIndex % 2 == 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        if (getBleManager() != null) {

            VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (!(targetKey == null)) {

                // Sent with UNNAMED_ACTION_SIX through UnnamedActionSixListener.
                getBleManager().sendVehicleAction(unnamedSixEnabled,
                        getSecurityManager().isGpsEnabled(),
                        VehicleAction.UNNAMED_ACTION_SIX,
                        mUsedKey,
                        targetKey,
                        new UnnamedActionSixListener(this, callback, unnamedSixEnabled));
                opIndex = (dispatchState + 23) % 128;
                if (opIndex % 2 == 0) {
                    int quotient = 27 / 0;
                }
                return;
            }
            dispatchState = (opIndex + 5) % 128;
            if (callback != null) {
                dispatchState = (opIndex + 33) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                dispatchState = (opIndex + 29) % 128;
            }
            dispatchState = (opIndex + 37) % 128;
            if (dispatchState % 2 != 0) {
                ((BaseCalleBexService) null).superHashCode();
            }
            return;
        }
        dispatchState = (opIndex + 3) % 128;
        if (dispatchState % 2 != 0) {
            ((BaseCalleBexService) null).superHashCode();
        }
        if (callback != null) {
            callback.onBleError(BleError.TOKENS_EMPTY);
            opIndex = (dispatchState + 61) % 128;
        }
        opIndex = (dispatchState + 41) % 128;
        if (opIndex % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * The object's identity hash; the counter checks call it on a null reference.
     */
    final int superHashCode() {
        // Calls the inherited hashCode, skipping any override in subclasses.
        return super.hashCode();
    }

    /**
     * The link to the vehicle is down: the service no longer needs to stay in the foreground.
     */
    void handleBleDisconnected() {
        // Called from a confirmed disconnect and from the DISCONNECTED state event, so either path
        // leaves the foreground.
        stopKeepServiceAlive();
    }
}
