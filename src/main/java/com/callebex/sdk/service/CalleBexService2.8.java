package com.callebex.sdk.service;
import android.app.Service;

import androidx.annotation.CallSuper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.core.listener.OtaAuthListener;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.core.exception.CoreException;

/**
 * Main service of the SDK, which contains all the relevant operations for the use of this package
 *
 */
public class CalleBexService2 extends Service implements  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        CalleBexListener, OtaAuthListener {
    /**
     * Static, so the counter is shared by every instance of this service. It starts at 1, not 0.
     */
    static int flowCounter = 1;
    static int flowSeed;
    Float csmVersion;
    Key mUsedKey;

    public static abstract class Task {
        public abstract void run2();
    }

    /**
     * This call will try to unlock the doors of the car this device is holding a virtual key to
     *
     * @param withCiphering Send true in order to send a ciphered request to the CSM
     * @param unlockDoorsHandler Handler to receive the result of the unlock action
     */
    @CallSuper 
    protected void unlockDoors(boolean withCiphering, BleUnlockDoorsCallback unlockDoorsHandler) {
        // An unauthenticated SDK throws here rather than reporting through the callback, so the
        // caller must catch this before any result arrives.
        if (!getSecurityManager().isAuthenticated()) {
            throw new CoreException("The SDK is not authenticated.");
        }
        if (getBleManager() != null) {
            // Nothing is sent without a virtual key for the key in use. The early return keeps
            // sendVehicleAction from ever seeing a null virtual key.
            VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (virtualKey == null){
                if (unlockDoorsHandler != null) {
                    unlockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
                }
                return;
            }
            // The outcome is delivered through the wrapping handler, which also receives
            // withCiphering. The callback is not invoked here.
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().getSessionToken(),
                    VehicleAction.UNLOCK_DOORS,
                    mUsedKey,
                    virtualKey,
                    new UnlockDoorsHandler(this,
                            unlockDoorsHandler, withCiphering));
        } else if (unlockDoorsHandler != null) {
            // A missing BLE manager is reported as TOKENS_EMPTY, the same code as a missing
            // virtual key, so the callback cannot tell the two apart. A null callback gets no
            // signal at all.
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
            // A null csmVersion counts as older than 12, so withAuth only matters at version 12 or
            // later. Example: with csmVersion 11.5 and withAuth false, UNLOCK_DOORS is still sent.
            if (csmVersion != null && csmVersion.floatValue() >= 12.0F && !withAuth) {
                vehicleAction = VehicleAction.UNLOCK_DOORS_NO_AUTH_START;
            }
            // The action is picked before the key lookup, but a null virtual key still ends the
            // call with TOKENS_EMPTY and nothing is sent.
            VirtualKey virtualKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (virtualKey == null){
                if (unlockDoorsHandler != null) {
                    unlockDoorsHandler.onBleError(BleError.TOKENS_EMPTY);
                }
                return;
            }
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().getSessionToken(),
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
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().getSessionToken(),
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
            getBleManager().sendVehicleAction(withCiphering,
                    getSecurityManager().getSessionToken(),
                    VehicleAction.UNNAMED_ACTION_ONE,
                    mUsedKey,
                    virtualKey,
                    new UnnamedActionHandler(this,
                            unnamedActionOneHandler, withCiphering));
        } else if (unnamedActionOneHandler != null) {
            unnamedActionOneHandler.onBleError(BleError.TOKENS_EMPTY);
        }
    }
}
