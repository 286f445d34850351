package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import com.activeandroid.query.Select;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.core.callback.ServiceCallback;
import com.callebex.sdk.core.callback.ServiceListener;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.core.converter.EventConverter;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventValue;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.nfc.NfcDataReader;
import com.callebex.sdk.nfc.exception.NfcException;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.exception.CoreException;
import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.nfc.enumerator.NfcError;
import com.callebex.sdk.service.object.response.OtaKey;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CalleBexService2 extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ServiceCallback, ServiceListener {
    // Counters mixed on every call; their parity selects the guarded paths below.
    static int opIndex = 1;
    static int dispatchState;
    /**
     * <p>
     * Database access - select keys
     * </p>
     */
    Executor databaseExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds one callback per listener id. Registering an id that is already present replaces the
     * earlier callback.
     */
    private HashMap<Integer, NfcEventCallback> mNfcEventCallback = new HashMap<>();

    public abstract static class ServiceTask {
        public abstract void run();
    }

    /**
     * <p>
     * Check if the device supports NFC.
     * </p>
     *
     * @return boolean true if NFC available
     */
    @TargetApi(19)
    public boolean isDeviceSupportNfc() {
        int state = dispatchState;
        int next = (state & ~0x79 | ~state & 0x79) + ((state & 0x79) << 1);
        // The sum equals state + 0x79, and % 128 keeps it in 0..127 while it stays non-negative.
        // For example, dispatchState 10 gives next 131 and opIndex 3.
        opIndex = next % 128;
        boolean supported;
        // NFC support means only that a default adapter exists. Whether NFC is switched on is
        // never checked, so this can return true while NFC is disabled.
        if (next % 2 == 0) {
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
        // Authentication is checked before anything touches NFC. Failing it throws CoreException
        // to the caller rather than reaching callback.onNfcError.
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
            ((CalleBexService2) null).superHashCode();
            if (!authenticated) {
                throw new CoreException("The SDK is not authenticated.");
            }
        }
        // Inside the try, every failure becomes an NfcException. Each one ends up in onNfcError
        // with either FEATURE_NOT_AVAILABLE or NO_OPERATION.
        NfcException error;
        try {
            if (!isDeviceSupportNfc()) {
                throw new NfcException("Device does not support NFC", NfcError.FEATURE_NOT_AVAILABLE);
            }
            Synthesis lastNfcVehicleData = getLastNfcVehicleData();
            VehicleSynthesis synthesis = new VehicleSynthesis();
            // With no stored synthesis, synthesis becomes null. The method then always reports
            // NO_OPERATION, even if NFC events exist.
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
            // The events are read even when the synthesis is missing. Only the pair of both
            // decides success.
            List<EventValue> lastNfcEvents = getLastNfcEvents();
            if (synthesis != null) {
                state = dispatchState;
                int common = state & 0x4f;
                int diff = (state | 0x4f) & ~common;
                int carry = -(-(common << 1));
                next = (diff ^ carry) + ((diff & carry) << 1);
                opIndex = next % 128;
                if (next % 2 == 0) {
                    ((CalleBexService2) null).superHashCode();
                }
                // Data is delivered only when a synthesis exists and the event list is non-empty.
                // A null or empty list is treated as no NFC operation.
                if (lastNfcEvents != null && !lastNfcEvents.isEmpty()) {
                    if (callback != null) {
                        state = dispatchState;
                        left = (state ^ 0x1f | state & 0x1f) << 1;
                        right = -(~state & 0x1f | state & ~0x1f);
                        next = ((left | right) << 1) - (right ^ left);
                        opIndex = next % 128;
                        // Only the first event in the list is reported, together with the
                        // converted vehicle data.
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
                        ((CalleBexService2) null).superHashCode();
                    }
                    // Returning here on success skips the error dispatch below.
                    return;
                }
            }
            throw new NfcException("No NFC operation occurred", NfcError.NO_OPERATION);
        } catch (NfcException e) {
            error = e;
        }
        // A null callback is allowed. Both the data and the error are then silently dropped.
        if (callback != null) {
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
        // Returns true only when the callback was stored. Missing NFC support or a null callback
        // gives false, and neither case throws.
        int state = opIndex;
        int common = state & 0x45;
        int next = ((state | 0x45) & ~common) - ~(common << 1) - 1;
        dispatchState = next % 128;
        int parity = next % 2;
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
            // The NFC support check runs first. On a device without NFC, a null callback is
            // therefore reported as "Cannot register" and not by this message.
            if (callback == null) {
                next = opIndex + 109;
                dispatchState = next % 128;
                if (next % 2 != 0) {
                    OtaLogger.log(88, "CalleBexService", "NfcEventCallback can not be null");
                } else {
                    OtaLogger.log(6, "CalleBexService", "NfcEventCallback can not be null");
                }
                return false;
            }
            // A duplicate id is only logged. The put below still overwrites the previous callback.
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
            OtaLogger.log(3, "CalleBexService", "register NFC listener with id ".concat(String.valueOf(id)));
            mNfcEventCallback.put(id, callback);
            state = opIndex;
            next = ((state ^ 0x4d | state & 0x4d) << 1) - (~state & 0x4d | state & ~0x4d);
            dispatchState = next % 128;
            if (next % 2 != 0) {
                ((CalleBexService2) null).superHashCode();
            }
            return true;
        } catch (NfcException e) {
            OtaLogger.log(6, "CalleBexService",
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
        // Returns false, with an error log, when no callback is registered under id. Otherwise the
        // entry is removed and true is returned.
        int state = opIndex;
        int flipped = state ^ 0x11;
        int left = (state & 0x11 | flipped) << 1;
        int right = -flipped;
        int next = (left & right) + (left | right);
        dispatchState = next % 128;
        boolean registered;
        if (next % 2 == 0) {
            registered = mNfcEventCallback.get(Integer.valueOf(id)) != null;
        } else {
            NfcEventCallback registeredCallback = mNfcEventCallback.get(id);
            ((CalleBexService2) null).superHashCode();
            registered = registeredCallback != null;
        }
        if (!registered) {
            OtaLogger.log(6, "CalleBexService", "No NFC listener registered with the id ".concat(String.valueOf(id)));
            state = dispatchState;
            int common = state & 0x77;
            next = ((state ^ 0x77 | common) << 1) - ((state | 0x77) & ~common);
            opIndex = next % 128;
            return false;
        }
        OtaLogger.log(3, "CalleBexService", "Unregister NFC listener with id ".concat(String.valueOf(id)));
        // remove returns the previous value. Given the check above, this branch is the one
        // normally taken.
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
        // Only acts in debug mode. In release mode it logs an error and returns without touching
        // the access device.
        int state = dispatchState;
        int common = state & 3;
        int merged = state | 3;
        int next = (common & merged) + (merged | common);
        opIndex = next % 128;
        boolean inDebugMode;
        if (next % 2 == 0) {
            inDebugMode = OtaLogger.isInDebugMode();
            int quotient = 49 / 0;
        } else {
            inDebugMode = OtaLogger.isInDebugMode();
        }
        if (!inDebugMode) {
            OtaLogger.log(6, "CalleBexService",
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
        OtaLogger.log(5, "CalleBexService", "Only available for debugging purposes, do not forget to remove when releasing");
        // alias and maxNumberKey are passed on unchanged. No validation happens here.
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
        // queued, so a failure throws to the caller. callback is only dereferenced later on the
        // executor thread, so it must not be null.
        int state = opIndex;
        int next = ((state | 0x19) << 1) - ~-(state ^ 0x19) - 1;
        dispatchState = next % 128;
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        databaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Loads every stored Key row with no filter and converts them all. onDataLoaded is
                // called on the executor thread, not the caller's.
                callback.onDataLoaded(DataConverter.toDtoList(new Select().from(Key.class).execute()));
            }
        });
        state = dispatchState;
        int flipped = state & ~0x29 | ~state & 0x29;
        int carry = -(-((state & 0x29) << 1));
        next = ((flipped | carry) << 1) - (carry ^ flipped);
        opIndex = next % 128;
        if (next % 2 == 0) {
            ((CalleBexService2) null).superHashCode();
        }
    }

    /**
     * Synchronous variant: the database query runs on the calling thread, which blocks until all
     * keys are read. Throws CoreException when not authenticated.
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
            ((CalleBexService2) null).superHashCode();
        }
        return authenticated;
    }

    /**
     * Creates a new NfcDataReader on every call, so each call reads the stored events afresh.
     * Nothing is cached in this class.
     */
    private List<EventValue> getLastNfcEvents() {
        List<EventValue> events = new NfcDataReader(getApplicationContext()).getLastEvents();
        int state = opIndex;
        int common = state & 0x67;
        int merged = state ^ 0x67 | common;
        int next = ((common | merged) << 1) - (merged ^ common);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            ((CalleBexService2) null).superHashCode();
        }
        return events;
    }

    /**
     * Creates a new reader on every call, like getLastNfcEvents. The result may be null when
     * nothing has been stored, and getLastNfcData treats null as no NFC operation.
     */
    private Synthesis getLastNfcVehicleData() {
        Synthesis localSynthesis = new NfcDataReader(getApplicationContext()).getLastSynthesis();
        int state = opIndex;
        int next = ((state | 0x71) << 1) - (state ^ 0x71);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            ((CalleBexService2) null).superHashCode();
        }
        return localSynthesis;
    }
}
