package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.receiver.BleStateReceiver;
import com.callebex.sdk.core.receiver.NfcReceiver;
import com.callebex.sdk.core.receiver.OtaAuthListener;
import com.callebex.sdk.core.receiver.CalleBexListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.nfc.NfcDataReader;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.object.response.OtaKey;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Android service that owns the SDK's API client, local database, Bluetooth and NFC receivers and
 * the Google location client. onCreate sets these up and onDestroy unregisters the receivers and
 * disconnects the Google client.
 */
public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, CalleBexListener, OtaAuthListener {
    /**
     * Holds the application context rather than the service itself. It is null until onCreate has
     * run.
     */
    protected static Context mContext;
    // Counters driving the integrity checks spread through the class
    static int opIndex = 1;
    static int dispatchState;

    /**
     * Replaced whenever the environment changes or the SDK is reset, so read this field each time
     * instead of keeping a reference to it.
     */
    com.callebex.sdk.api.Api mApi;
    /**
     * Key currently in use; switchToKey compares its OtaId to skip switching to the same key
     * again.
     */
    Key mUsedKey;
    boolean endingBooking = false;
    /**
     * Callbacks to SDK users are posted here so they run on the main thread.
     */
    Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Single thread, so database tasks run one at a time in the order they were submitted.
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();

    private GoogleApiClient googleApiClient;
    private BleStateReceiver bleStateReceiver;
    private NfcReceiver nfcReceiver;

    private boolean isTimeSet = false;

    enum LogSource {CSM, EXTERNAL, INTERNAL}

    /**
     * Returns the application context stored by onCreate, or null if no instance has been created
     * yet.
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
                ((CalleBexService2) null).superHashCode();
                return context;
            } catch (Throwable e) {
                throw e;
            }
        }
        return context;
    }

    @Override
    @TargetApi(18)
    public void onCreate() {
        // JodaTime and ActiveAndroid are initialised before anything below can touch dates or the
        // database.
        super.onCreate();

        JodaTimeAndroid.init(this);

        ActiveAndroid.initialize(this, false);

        resetLogState();

        mContext = this.getApplicationContext();

        // The environment is stored as an enum constant name under the key "PRODUCTION",
        // defaulting to PRODUCTION. Url.valueOf throws IllegalArgumentException if the stored
        // string is not a constant name.
        SharedPreferences sharedPreferences = getSharedPreferences("CalleBexService", MODE_PRIVATE);
        Url environmentUrl = Url.valueOf(sharedPreferences.getString("PRODUCTION",
                Url.PRODUCTION.toString()));
        initializeApi();

        OtaLogger.log(2, "OTA keys", "********************************************************************");
        OtaLogger.log(2, "OTA keys", "* SDK KeyCore Android v3.12.1");
        OtaLogger.log(2, "OTA keys", "* SDK Environment " + environmentUrl.toString() + " : " + environmentUrl.getUrl());
        OtaLogger.log(2, "OTA keys", "* SDK APP ID key " + getSecurityManager().getAppId());
        OtaLogger.log(2, "OTA keys", "* Device support NFC ? " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC));
        OtaLogger.log(2, "OTA keys", "* Device support BLE ? " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
        OtaLogger.log(2, "OTA keys", "* Device Manufacturer " + Build.MANUFACTURER);
        OtaLogger.log(2, "OTA keys", "* Device Model " + Build.MODEL);
        OtaLogger.log(2, "OTA keys", "* Device API version " + android.os.Build.VERSION.SDK_INT);
        OtaLogger.log(2, "OTA keys", "********************************************************************");

        // Receivers are handed this service, so they are registered only after the API client
        // exists.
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
     * The client is built once; connect() is still called on every invocation. Results arrive
     * through this class's ConnectionCallbacks and OnConnectionFailedListener methods.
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
     * Each receiver is created and registered only while its field is null, so repeated calls do
     * not register twice. BLE state is a system broadcast registered on the context. NFC events
     * use LocalBroadcastManager, so they must be unregistered through LocalBroadcastManager too.
     */
    private void initBroadcastReceivers() {
        int i = opIndex + 20;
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
            nfcReceiver = new NfcReceiver(new NfcDataReader(this), this);
            LocalBroadcastManager localBroadcastManagerInstance = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter("com.callebex.sdk.NFC_EVENT");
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
     * Unregister failures are caught separately, so a failure on the BLE receiver still lets the
     * NFC receiver be unregistered and onDestroy continue.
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
                ((CalleBexService2) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void onDestroy() {
        int i = opIndex + 25;
        dispatchState = i % 128;
        int i1 = i % 2;
        super.onDestroy();

        destroyBroadcastReceivers();
        // Assumes onCreate ran, since googleApiClient is only assigned there.
        googleApiClient.disconnect();

        int i2 = dispatchState + 75 - 1;
        int i3 = ~i2 + ((i2 & ~0) << 1);
        opIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Binding gives no IBinder; the service is used through its own methods and subclasses.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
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
     * Erases all locally stored vehicles and keys, clears authentication and time state, stops
     * Bluetooth and rebuilds the API client.
     */
    private void resetSdkValues() {
        OtaLogger.log(5, "CalleBexService", "resetSdkValues() erase all data");
        deleteAll: {
            // Tables are emptied in this order. An exception stops the remaining deletes, but the
            // rest of the reset below still runs.
            try {
                new Delete().from(VehicleSynthesis.class).execute();
                new Delete().from(LastVehicleSynthesis.class).execute();
                new Delete().from(VirtualKey.class).execute();
                new Delete().from(Vehicle.class).execute();
                new Delete().from(Key.class).execute();
            } catch (Exception e) {
                OtaLogger.log(5, "CalleBexService", "resetSdkValues() Exception: " + e.getLocalizedMessage());
                break deleteAll;
            }
            int i = opIndex;
            int i1 = (i ^ 0x39) + ((i & 0x39) << 1);
            dispatchState = i1 % 128;
            int i2 = i1 % 2;
        }
        getSecurityManager().setAuthenticated(false);

        isTimeSet = false;

        killBluetooth();

        // Called only for its effect; the returned token is not used here.
        getSecurityManager().getAccessDeviceToken();
        OtaLogger.log(3, "CalleBexService", "New AccessDeviceToken generated");

        SharedPreferences sharedPreferences = getSharedPreferences("CalleBexService", MODE_PRIVATE);
        // Built from the stored preference. When called from configureEnvironment this is still
        // the old environment, which is why configureEnvironment builds mApi again after saving
        // the new value.
        mApi = new com.callebex.sdk.api.Api(this, Url.valueOf(sharedPreferences.getString("PRODUCTION", Url.PRODUCTION.toString())));
        int i = opIndex + 72;
        int i1 = ~i + ((i & ~0) << 1);
        dispatchState = i1 % 128;
        int i2 = i1 % 2;
    }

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
     * A null environment only logs "field missing" and changes nothing. The same environment as
     * the stored one is a no-op and keeps local data. Any other value wipes all local data, stores
     * the new value and switches the API client to it.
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
                    ((CalleBexService2) null).superHashCode();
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
            // Enum constants are singletons, so == compares environments correctly.
            if ((Url.valueOf(sharedPreferences.getString("PRODUCTION", Url.PRODUCTION.toString())) == environmentUrl ? 1 : i6) != 0) {
                int i9 = dispatchState;
                int i10 = i9 & 0x3b;
                int i11 = i10 + (i9 ^ 0x3b | i10);
                opIndex = i11 % 128;
                int i12 = i11 % 2;
                OtaLogger.log(5, "CalleBexService", "configureEnvironment() Environment already configured with this value");
                int i13 = dispatchState;
                int i14 = i13 & 0x7b;
                int i15 = -(-(i13 | 0x7b));
                int i16 = ((i14 | i15) << 1) - (i15 ^ i14);
                opIndex = i16 % 128;
                if ((i16 % 2 == 0 ? 56 : 10) != 10) {
                    try {
                        ((CalleBexService2) null).superHashCode();
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return;
            }
            // The reset runs before the new value is written, so its rebuilt mApi still points at
            // the old environment until the assignment below.
            resetSdkValues();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("PRODUCTION", environmentUrl.toString());
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();

            mApi = new com.callebex.sdk.api.Api(this, environmentUrl);
            int i9 = opIndex;
            int i10 = i9 & 0x17;
            int i11 = i9 | 0x17;
            int i12 = ((i10 | i11) << 1) - (i11 ^ i10);
            dispatchState = i12 % 128;
            int i13 = i12 % 2;
            return;
        }
        OtaLogger.log(6, "CalleBexService", "configureEnvironment() field missing");
        int i7 = opIndex;
        int i8 = (i7 & 0x31) + (i7 | 0x31);
        dispatchState = i8 % 128;
        int i9 = i8 % 2;
    }

    /**
     * Overrides must call super. Precondition: the SDK is authenticated, otherwise CoreException.
     * A null key, null OtaId or OtaId of 0 all end in NullPointerException "key cannot be null".
     * callback may be null.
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
                // An OtaId of 0 is rejected the same way as a missing one.
                if (key.getOtaId().longValue() != 0L) {
                    if ((mUsedKey != null ? 1 : 0) != 0) {
                        int i12 = opIndex;
                        int i13 = i12 & 0x3b;
                        int i14 = (i12 | 0x3b) & ~i13;
                        int i15 = -(-(i13 << 1));
                        int i16 = ((i14 | i15) << 1) - (i14 ^ i15);
                        dispatchState = i16 % 128;
                        int i17 = i16 % 2;
                        // equals, not ==, because OtaId is a boxed Long; == would compare
                        // references. Requires mUsedKey to have a non-null OtaId.
                        if ((mUsedKey.getOtaId().equals(key.getOtaId()) ? 1 : 0) != 0) {
                            int i18 = dispatchState;
                            int i19 = ((i18 | 0x64) << 1) - (i18 ^ 0x64);
                            int i20 = (i19 & ~0) + (i19 | 0xffffffff);
                            opIndex = i20 % 128;
                            int i21 = i20 % 2;
                            OtaLogger.log(5, "CalleBexService", "Key is already used");
                            if (callback != null) {
                                // Switching to the key already in use does no database work and
                                // only reports the current key.
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mUsedKey is read when the runnable runs, not when it is
                                        // posted. If it changes in between, the callback receives
                                        // the newer key.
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

                    // The actual switch runs off the main thread on the single database executor,
                    // after any earlier queued database tasks.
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
        throw new NullPointerException("key cannot be null");
    }

    /**
     * Returns the app id held by the security manager.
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
                ((CalleBexService2) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return appId;
    }
}
