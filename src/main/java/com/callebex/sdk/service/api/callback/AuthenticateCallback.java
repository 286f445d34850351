package com.callebex.sdk.service.api.callback;

/**
 * Answer to opening a session.
 */
public interface AuthenticateCallback extends ApiErrorCallback {
    void onAuthenticated();
}
