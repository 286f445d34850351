package com.callebex.sdk.service;

import static android.util.Log.DEBUG;
import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;
import static android.util.Log.WARN;

import android.app.Notification;
import android.app.Service;
import android.os.Build;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.OtaNotificationInterface;
import com.callebex.sdk.R;
import com.callebex.sdk.ble.BleManager;
import com.callebex.sdk.ble.callback.RangeCallback;
import com.callebex.sdk.ble.callback.TimeCallback;
import com.callebex.sdk.core.listener.CoreEventListener;
import com.callebex.sdk.core.listener.CoreResponseListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.RtcTime;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.service.ble.callback.BleErrorCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleReadRssiCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Android service that owns the BLE link to the lock. It reports BLE events to every registered
 * BleListener and answers core events and responses.
 */
public class CalleBexService2 extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, CoreEventListener, CoreResponseListener {

    /**
     * Counters updated throughout the class; their parity selects trap branches
     */
    static int opIndex = 1;
    /**
     * Every update takes a non-negative sum modulo 128, so both counters stay in 0..127. For
     * example, dispatchState 100 gives opIndex (100 + 63) % 128 = 35.
     */
    static int dispatchState;

    private GoogleApiClient googleApiClient;

    /**
     * Locking object
     */
    private final Object locker = new Object();

    /**
     * BleManager object, used to communicate with the lock
     */
    com.callebex.sdk.ble.BleManager mBleManager;

    /**
     * HashMap of the objects implementing the BleListener interface
     */
    private HashMap<Integer, BleListener> mBleEventCallback = new HashMap<>();

    /**
     * Key the BleManager is built for. When null, getBleManager picks one through KeyFinder before
     * it builds the manager.
     */
    Key mUsedKey;

    /**
     * Sends one operation result to every registered listener, skipping null entries. The order
     * follows the HashMap, not the order of registration. A listener that adds or removes entries
     * during this loop makes the iterator throw ConcurrentModificationException.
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
     * Same rules as dispatchBleActionPerformed: null listeners are skipped, the order is
     * unspecified, and the map must not change during the loop.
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
                ((CalleBexService2) null).superHashCode();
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

    enum LogSource {
        CSM,
        EXTERNAL,
        INTERNAL
    }

    /**
     * While true, every getBleManager call throws, so no BLE command can start until the
     * key-ending response arrives.
     */
    boolean endingBooking = false;

    /**
     * Set to true only after the lock confirms its RTC was configured. Nothing shown resets it, so
     * time is asked for at most once per successful configuration.
     */
    private boolean isTimeSet = false;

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
        int step = opIndex + 0x5b;
        dispatchState = step % 128;
        boolean timeSet = isTimeSet;
        if (step % 2 != 0) {
            int trap = 85 / 0;
        }
        // When time is not set yet, only NO_TIME_SET and the three key-validity errors trigger a
        // time request. Any other error goes straight to the callback.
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
            // only about errors from the time request itself. On success, the caller continues
            // through postaction.
            getBleManager().requestRtcTime(new TimeCallback() {
                @Override
                public final void onTimeReceived(RtcTime rtcTime) {
                    OtaLogger.log(DEBUG, "CalleBexService", "Rtc time revoked, Flag: "
                            + rtcTime.getAction().toString() + ", random: " + rtcTime.getRandom() +
                            ", time ok ? " + rtcTime.isTimeSet());
                    // A revoked-time answer is passed on together with this same callback, so a
                    // later start or error still reaches it.
                    handleRtcRevoked(rtcTime, this);
                }

                @Override
                public final void onStarted() {
                    OtaLogger.log(INFO, "CalleBexService", "rtc time configured");
                    log(simpleName + "::configureCsmTime", null, LogSource.INTERNAL, "onRtcConfigured",
                            "RTC has been configured next will be blocked", true);
                    // Must be set before postaction runs, so that a failure inside postaction goes
                    // through the "Time already set" path and does not loop back into another time
                    // request.
                    isTimeSet = true;
                    if (postaction != null) postaction.run2();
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
                ((CalleBexService2) null).superHashCode();
            }
            return;
        }
        // Time was already configured, so the error cannot come from a missing clock and is
        // reported unchanged.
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
        // Throws CoreException before any BLE work when not authenticated. RSSI values arrive
        // later through the RangeCallback, and a null callback only drops them.
        if (getSecurityManager().isAuthenticated()) {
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
            ((CalleBexService2) null).superHashCode();
        }
        // Same authentication rule as readRssi: the stop request never reaches the BleManager when
        // unauthenticated.
        if (!authenticated) {
            throw new CoreException("The SDK is not authenticated.");
        }
        getBleManager().stopReadRssi();
        opIndex = (dispatchState + 0x49) % 128;
    }

    /**
     * <p>This method returns an instance of the bleManager and will initialize it if needed
     *
     * @return mBleManager instance to communicate with the lock
     */
    private BleManager getBleManager() {
        // Holding locker makes the lazy creation run once, even when several threads ask for the
        // manager at the same time.
        synchronized (locker) {
            if (!isDeviceSupportBle())
                throw new RuntimeException("Trying to use a Bluetooth Low Energy feature on Android SDK API < 18");
            // Checked before creation, so an existing manager is not handed out while a key is
            // being ended.
            if (endingBooking) {
                String message = "Key is being ended, please wait for response to this command before any further operations";
                OtaLogger.log(ERROR, "CalleBexService", message);
                throw new IllegalStateException(message);
            }
            if (mBleManager == null) {
                if (mUsedKey == null) {
                    Key usedKey = KeyFinder.findUsedKey();
                    // No usable key found: fails loudly rather than building a manager without a
                    // key id.
                    if (usedKey == null) {
                        String message = "No enabled and used key found, create and enable a key first," +
                                " or switch to an enabled key";
                        OtaLogger.log(ERROR, "CalleBexService", message);
                        throw new IllegalStateException(message);
                    }
                    setUsedKey(usedKey);
                }
                VirtualKey loyalKey;
                // When the lookup finds nothing, mBleManager stays null and this method returns
                // null. The next call repeats the lookup.
                if ((loyalKey = com.callebex.sdk.database.service.KeyIdentityLookup.findVirtualKey(mUsedKey, false)) != null) {
                    mBleManager = new BleManager(this, loyalKey.getId(), googleApiClient);
                    // Registered only when a new manager is created, so BLE events are wired once
                    // per manager.
                    listenBleEvent();
                } else {
                    OtaLogger.log(ERROR, "CalleBexService", "The key used right now does not seems to be enabled");
                }
            }
            return mBleManager;
        }
    }

    /**
     * Puts the service in the foreground with the app's notification, or with a default one when
     * the app gives none.
     */
    private void startKeepServiceAlive() {
        opIndex = (dispatchState + 0x7d) % 128;
        Notification notification;
        boolean appProvidesNotification = true;
        // The inner catch handles only ClassCastException, when the Application does not implement
        // OtaNotificationInterface. Any other failure from getNotification reaches the outer
        // catch.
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
            // The service still goes to the foreground with a default notification before the
            // original failure is rethrown.
            this.startForeground(5198913, fallback);
            throw ex;
        }
        if (appProvidesNotification) {
            // The app implements the interface but returned null, so a default notification is
            // built.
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
            // All three paths use the same notification id, so a later call replaces the same
            // foreground notification instead of adding one.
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
            ((CalleBexService2) null).superHashCode();
        }
    }

    /**
     * Work to resume once the lock's RTC time is configured; see configureCsmTime.
     */
    public static abstract class Task {
        public abstract void run2();
    }
}
