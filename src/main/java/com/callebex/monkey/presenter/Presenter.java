/*
 * Base presenter that holds a view, an Android context and a list of Rx subscriptions, and turns
 * SDK errors into text for subclasses. Subclasses add each subscription they open to disposables
 * and call through to destroy, which disposes every one still live. setView must run before any
 * method that reaches the view, since view starts null. buildErrorMessage hands BLE errors to
 * buildBleErrorMessage for a localized resource string, and checkIfSdkIsNoLongerAuthenticated asks
 * the view to log out on authentication failures.
 */
package com.callebex.monkey.presenter;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.callebex.monkey.R;
import com.callebex.monkey.view.LoadDataView;
import com.callebex.sdk.rx.exception.OtaApiException;
import com.callebex.sdk.rx.exception.OtaBleException;
import com.callebex.sdk.rx.exception.OtaHttpException;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.core.exception.CoreException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class Presenter<E extends LoadDataView> {

    /**
     * Subscriptions opened by subclasses; destroy disposes them but does not empty the list, so
     * entries remain afterwards.
     */
    protected final List<Disposable> disposables;
    /**
     * Used here to look up the localized BLE error strings in buildBleErrorMessage.
     */
    protected final Context context;
    /**
     * Null until setView is called; every view callback in this code dereferences it without a
     * check.
     */
    protected E view;

    protected Presenter(Context context) {
        this.context = context;
        disposables = new ArrayList<>();
    }
    @CallSuper
    public void resume() {
    }

    @CallSuper
    public void pause() {
    }

    /**
     * Skips null entries and ones already disposed, so calling destroy twice disposes nothing a
     * second time.
     */
    @CallSuper
    public void destroy() {
        for (Disposable d : disposables) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
    }

    public void setView(E view) {
        this.view = view;
    }

    /**
     * Picks the text by exception type in a fixed order: an API error gives its ApiCode constant
     * name, for example ERROR_INVALID_AUTH_APP_ID, an HTTP error its httpStatus constant name, a
     * BLE error a localized string, and anything else its own message, or "Unknown error" when
     * that message is null.
     */
    String buildErrorMessage(Throwable t) {
        String errorMessage;
        if (t instanceof OtaApiException) {
            OtaApiException e = (OtaApiException) t;
            errorMessage = e.apiCode.name();
        } else if (t instanceof OtaHttpException) {
            OtaHttpException e = (OtaHttpException) t;
            errorMessage = e.httpStatus.name();
        } else if (t instanceof OtaBleException) {
            OtaBleException e = (OtaBleException) t;
            errorMessage = buildBleErrorMessage(e.bleError);
        } else {
            if (t.getMessage() != null) {
                errorMessage = t.getMessage();
            } else {
                errorMessage = "Unknown error";
            }
        }
        return errorMessage;
    }

    /**
     * Requests logout for an API error whose code is ERROR_INVALID_AUTH_APP_ID and for any
     * CoreException; other API codes and other exceptions do nothing. The two checks are separate
     * ifs rather than an else chain.
     */
    public void checkIfSdkIsNoLongerAuthenticated(Throwable t) {
        if (t instanceof OtaApiException) {
            OtaApiException ex = (OtaApiException) t;
            if(ex.apiCode == ApiCode.ERROR_INVALID_AUTH_APP_ID){
                view.onLogoutNeeded();
            }
        }
        if (t instanceof CoreException) {
            view.onLogoutNeeded();
        }
    }

    /**
     * Each listed BleError maps to its own string resource; any constant not listed reaches
     * default and gets the generic unknown-error text. Switching on a null bleError throws
     * NullPointerException.
     */
    public String buildBleErrorMessage(BleError bleError) {
        switch (bleError) {
            case BLE_NOT_AVAILABLE:
                return context.getResources().getString(R.string.ble_error_not_available);
            case DEVICE_NOT_FOUND:
                return context.getResources().getString(R.string.ble_error_device_not_found);
            case BLUETOOTH_OFF:
                return context.getResources().getString(R.string.ble_error_bluetooth_off);
            case NOT_CONNECTED:
                return context.getResources().getString(R.string.ble_error_not_connected);
            case TIME_OUT_CONNECTION:
                return context.getResources().getString(R.string.ble_error_time_out_connection);
            case TIME_OUT_ACTION:
                return context.getResources().getString(R.string.ble_error_time_out_action);
            case TIME_OUT_VEHICLE_DATA:
                return context.getResources().getString(R.string.ble_error_time_out_vehicle_data);
            case OPERATION_IN_PROGRESS:
                return context.getResources().getString(R.string.ble_error_operation_in_progress);
            case UNAVAILABLE_FEATURE:
                return context.getResources().getString(R.string.ble_error_unavailable_feature);
            case ALREADY_CONNECTED:
                return context.getResources().getString(R.string.ble_error_already_connected);
            case KEY_INVALID:
                return context.getResources().getString(R.string.ble_error_key_invalid);
            case BAD_VIN:
                return context.getResources().getString(R.string.ble_error_bad_vin);
            case KEY_INCORRECT_MILEAGE:
                return context.getResources().getString(R.string.ble_error_incorrect_mileage);
            case KEY_TOO_EARLY:
                return context.getResources().getString(R.string.ble_error_key_too_early);
            case KEY_TOO_LATE:
                return context.getResources().getString(R.string.ble_error_key_too_late);
            case KEY_DEPRECATED:
                return context.getResources().getString(R.string.ble_error_key_deprecated);
            case KEY_INVALIDATED:
                return context.getResources().getString(R.string.ble_error_key_invalidated);
            case NO_TIME_SET:
                return context.getResources().getString(R.string.ble_error_no_time_set);
            case OUT_OF_RANGE:
                return context.getResources().getString(R.string.ble_error_out_of_range);
            case GRACE_PERIOD:
                return context.getResources().getString(R.string.ble_error_grace_period);
            case INTERNAL_ERROR:
                return context.getResources().getString(R.string.ble_error_internal_error);
            case TOKENS_NOT_MATCHING:
                return context.getResources().getString(R.string.ble_error_tokens_not_matching);
            case CONNECTION_ERROR:
                return context.getResources().getString(R.string.ble_error_connection_error);
            case OPERATION_ABORTED:
                return context.getResources().getString(R.string.ble_error_operation_aborted);
            case TOKENS_EMPTY:
                return context.getResources().getString(R.string.ble_error_tokens_empty);
            default:
                return context.getResources().getString(R.string.ble_error_unknown);
        }
    }
}
