package com.callebex.sdk.service;
import android.app.Service;

import androidx.annotation.CallSuper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.callebex.sdk.core.listener.AuthListener;
import com.callebex.sdk.core.listener.KeysListener;
import com.callebex.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.core.exception.CoreException;

/**
 * SDK service that checks the SDK authentication and runs the vehicle actions through the BLE manager.
 */
public class SdkService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, KeysListener, AuthListener {

    /**
     * Message of the CoreException every action throws when the security manager reports no
     * authentication; the callback is not called in that case.
     */
    private static final String NOT_AUTHENTICATED_ERROR_TXT = "The SDK is not authenticated.";
    // Call-flow counters, advanced on every action dispatch.
    static int dispatchState = 1;
    static int opIndex;
    Key mUsedKey;

    /**
     * A unit of deferred work exposed as a single no-argument execute() call.
     */
    public abstract static class PendingTask {
        public abstract void execute();
    }

    /**
     * Runs the unnamed action two on the vehicle through the BLE manager.
     *
     * @param unnamedTwoEnabled flag passed on to the BLE manager and to the result listener
     * @param callback          the callback to notify the response to the user
     */
    @CallSuper
    protected void unnamedActionTwo(final boolean unnamedTwoEnabled, final
    BleUnnamedActionTwoCallback callback) {
        dispatchState = (opIndex + 5) % 128;
        // The counters are advanced before the authentication check, so they change even on calls
        // that end in CoreException.
        if (!getSecurityManager().isAuthenticated()) {
            // Authentication failure is thrown, not reported through the callback, so callers must
            // handle CoreException as well as onBleError.
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        // A missing BLE manager is reported as TOKENS_EMPTY, the same error as a missing virtual
        // key, so the error alone does not tell the two cases apart.
        if (getBleManager() == null) {
            opIndex = (dispatchState + 29) % 128;
            // The callback is optional; when it is null the failure is silent and the method
            // simply returns without dispatching.
            if (callback != null) {
                dispatchState = (opIndex + 99) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                opIndex = (dispatchState + 99) % 128;
            }
            opIndex = (dispatchState + 71) % 128;
            return;
        }
        // The virtual key is looked up again from mUsedKey on every call, with the second argument
        // set to true; mUsedKey is also passed unchanged to performAction.
        final VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (targetKey == null) {
            dispatchState = (opIndex + 15) % 128;
            if (dispatchState % 2 == 0) {
                ((SdkService) null).superHashCode();
            }
            if (callback != null) {
                opIndex = (dispatchState + 91) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                opIndex = (dispatchState + 107) % 128;
            }
            opIndex = (dispatchState + 75) % 128;
            return;
        }
        // The session token is read at dispatch time, after the authentication check passed; the
        // listener receives the same callback and enabled flag given to this method.
        getBleManager().performAction(unnamedTwoEnabled,
                getSecurityManager().getSessionToken(),
                VehicleAction.UNNAMED_ACTION_TWO,
                mUsedKey,
                targetKey,
                new UnnamedActionTwoListener(this, callback, unnamedTwoEnabled));
        dispatchState = (opIndex + 31) % 128;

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
        dispatchState = (opIndex + 65) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (dispatchState % 2 == 0) {
            ((SdkService) null).superHashCode();
        }
        // Same order as action two: authentication, then BLE manager, then virtual key, then
        // dispatch.
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }
        // The dispatch path sits inside the manager-present branch here, and the missing-manager
        // error is handled after it; the outcome matches action two.
        if (getBleManager() != null) {
            final VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (targetKey == null) {
                opIndex = (dispatchState + 67) % 128;
                if (opIndex % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                if (callback != null) {
                    callback.onBleError(BleError.TOKENS_EMPTY);
                    dispatchState = (opIndex + 65) % 128;
                }
                dispatchState = (opIndex + 99) % 128;
                if (dispatchState % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
            getBleManager().performAction(unnamedThreeEnabled,
                    getSecurityManager().getSessionToken(),
                    VehicleAction.UNNAMED_ACTION_THREE,
                    mUsedKey,
                    targetKey,
                    new UnnamedActionThreeListener(this, callback, unnamedThreeEnabled));
            opIndex = (dispatchState + 95) % 128;
            // This return keeps the missing-manager error below from running after a successful
            // dispatch.
            return;
        }
        // Reached only when getBleManager() returned null.
        opIndex = (dispatchState + 35) % 128;
        if (callback != null) {
            opIndex = (dispatchState + 41) % 128;
            callback.onBleError(BleError.TOKENS_EMPTY);
            if (opIndex % 2 != 0) {
                ((SdkService) null).superHashCode();
            }
            opIndex = (dispatchState + 63) % 128;
        }
        opIndex = (dispatchState + 73) % 128;
        if (opIndex % 2 != 0) {
            ((SdkService) null).superHashCode();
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

        dispatchState = (opIndex + 75) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (dispatchState % 2 == 0) {
            int quotient = 66 / 0;
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        // Each failure path reports TOKENS_EMPTY at most once, and only when a callback was given,
        // before returning.
        if (getBleManager() == null) {
            opIndex = (dispatchState + 89) % 128;
            if (callback != null) {
                opIndex = (dispatchState + 113) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                opIndex = (dispatchState + 57) % 128;
            }
            dispatchState = (opIndex + 21) % 128;
            return;
        }
        VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        if (targetKey == null) {
            opIndex = (dispatchState + 117) % 128;
            if (callback != null) {
                dispatchState = (opIndex + 67) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                if (dispatchState % 2 == 0) {
                    ((SdkService) null).superHashCode();
                }
                dispatchState = (opIndex + 67) % 128;
            }
            opIndex = (dispatchState + 85) % 128;
            return;
        }
        getBleManager().performAction(unnamedFourEnabled,
                getSecurityManager().getSessionToken(),
                VehicleAction.UNNAMED_ACTION_FOUR,
                mUsedKey,
                targetKey,
                new UnnamedActionFourListener(this, callback, unnamedFourEnabled));
        dispatchState = (opIndex + 49) % 128;
        if (dispatchState % 2 == 0) {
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
        dispatchState = (opIndex + 99) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (dispatchState % 2 == 0) {
            int quotient = 7 / 0;
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        if (getBleManager() == null) {
            opIndex = (dispatchState + 13) % 128;
            if (opIndex % 2 != 0) {
                ((SdkService) null).superHashCode();
            }
            if (callback != null) {
                callback.onBleError(BleError.TOKENS_EMPTY);
                opIndex = (dispatchState + 21) % 128;
            }
            opIndex = (dispatchState + 7) % 128;
            if (opIndex % 2 != 0) {
                ((SdkService) null).superHashCode();
            }
            return;
        }
        final VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
        // Dispatch and the missing-key error are the two arms of one if/else, so exactly one of
        // them runs.
        if (!(targetKey == null)) {

            getBleManager().performAction(unnamedFiveEnabled,
                    getSecurityManager().getSessionToken(),
                    VehicleAction.UNNAMED_ACTION_FIVE,
                    mUsedKey,
                    targetKey,
                    new UnnamedActionFiveListener(this, callback, unnamedFiveEnabled));
            dispatchState = (opIndex + 57) % 128;

        } else {
            dispatchState = (opIndex + 33) % 128;
            if (callback != null) {
                dispatchState = (opIndex + 1) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                if (dispatchState % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
            opIndex = (dispatchState + 109) % 128;
            if (opIndex % 2 != 0) {
                ((SdkService) null).superHashCode();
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
        dispatchState = (opIndex + 7) % 128;
        boolean authenticated = getSecurityManager().isAuthenticated();
        if (dispatchState % 2 == 0) {
            ((SdkService) null).superHashCode();
        }
        if (!authenticated) {
            throw new CoreException(NOT_AUTHENTICATED_ERROR_TXT);
        }

        // As in action three, the dispatch path is nested under the manager-present branch and
        // ends in its own return.
        if (getBleManager() != null) {

            VirtualKey targetKey = KeyIdentityLookup.findVirtualKey(mUsedKey, true);
            if (!(targetKey == null)) {

                getBleManager().performAction(unnamedSixEnabled,
                        getSecurityManager().getSessionToken(),
                        VehicleAction.UNNAMED_ACTION_SIX,
                        mUsedKey,
                        targetKey,
                        new UnnamedActionSixListener(this, callback, unnamedSixEnabled));
                dispatchState = (opIndex + 23) % 128;
                if (dispatchState % 2 == 0) {
                    int quotient = 27 / 0;
                }
                return;
            }
            // Reached only when the BLE manager exists but no virtual key was found for mUsedKey.
            opIndex = (dispatchState + 5) % 128;
            if (callback != null) {
                opIndex = (dispatchState + 33) % 128;
                callback.onBleError(BleError.TOKENS_EMPTY);
                opIndex = (dispatchState + 29) % 128;
            }
            opIndex = (dispatchState + 37) % 128;
            if (opIndex % 2 != 0) {
                ((SdkService) null).superHashCode();
            }
            return;
        }
        // Reached only when getBleManager() returned null; the error is the same TOKENS_EMPTY used
        // for a missing key.
        opIndex = (dispatchState + 3) % 128;
        if (opIndex % 2 != 0) {
            ((SdkService) null).superHashCode();
        }
        if (callback != null) {
            callback.onBleError(BleError.TOKENS_EMPTY);
            dispatchState = (opIndex + 61) % 128;
        }
        dispatchState = (opIndex + 41) % 128;
        if (dispatchState % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }
}
