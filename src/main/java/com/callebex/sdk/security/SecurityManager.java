package com.callebex.sdk.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.callebex.sdk.service.BaseCalleBexService;

import java.util.UUID;

/**
 * The SDK's credentials and settings. Every instance reads and writes the same preferences of the
 * SDK service's context, so the service and its API client share one state.
 */
public class SecurityManager {

    private static final String PREFERENCES = "CalleBexSecurity";
    private static final String AUTHENTICATED = "authenticated";
    private static final String ACCESS_DEVICE_TOKEN = "accessDeviceToken";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String APP_KEY = "appKey";
    private static final String SECRET_KEY = "secretKey";
    private static final String NFC_ENABLED = "nfcEnabled";
    private static final String GPS_ENABLED = "gpsEnabled";
    private static final String READ_TIMEOUT = "readTimeout";
    private static final String CONNECT_TIMEOUT = "connectTimeout";

    private static SharedPreferences preferences() {
        return BaseCalleBexService.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isAuthenticated() {
        return preferences().getBoolean(AUTHENTICATED, false);
    }

    public void setAuthenticated(boolean authenticated) {
        preferences().edit().putBoolean(AUTHENTICATED, authenticated).apply();
    }

    /** The debug access device's app key once set, else the application the SDK runs in. */
    public String getAppId() {
        return preferences().getString(APP_KEY, BaseCalleBexService.getContext().getPackageName());
    }

    /** The debug access device's secret key, null unless set. */
    public String getSecretKey() {
        return preferences().getString(SECRET_KEY, null);
    }

    /** This device's token, made on first use and kept. */
    public synchronized String getAccessDeviceToken() {
        String token = preferences().getString(ACCESS_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences().edit().putString(ACCESS_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    /** The token that opened the session; it signs the calls to the SDK server. */
    public String getDeviceToken() {
        return preferences().getString(DEVICE_TOKEN, null);
    }

    public void setDeviceToken(String deviceToken) {
        preferences().edit().putString(DEVICE_TOKEN, deviceToken).apply();
    }

    public void setAccessDevice(String appKey, String secretKey) {
        preferences().edit().putString(APP_KEY, appKey).putString(SECRET_KEY, secretKey).apply();
    }

    public boolean isNfcEnabled() {
        return preferences().getBoolean(NFC_ENABLED, true);
    }

    public void setNfcEnabled(boolean enabled) {
        preferences().edit().putBoolean(NFC_ENABLED, enabled).apply();
    }

    public void setGpsEnabled(boolean enabled) {
        preferences().edit().putBoolean(GPS_ENABLED, enabled).apply();
    }

    /** Whether the phone's GPS position goes with the vehicle data reads. */
    public boolean isGpsEnabled() {
        return preferences().getBoolean(GPS_ENABLED, false);
    }

    public long getReadTimeout(long defaultTimeout) {
        return preferences().getLong(READ_TIMEOUT, defaultTimeout);
    }

    public void setReadTimeout(int readTimeout) {
        preferences().edit().putLong(READ_TIMEOUT, readTimeout).apply();
    }

    public long getConnectTimeout(long defaultTimeout) {
        return preferences().getLong(CONNECT_TIMEOUT, defaultTimeout);
    }

    public void setConnectTimeout(int connectTimeout) {
        preferences().edit().putLong(CONNECT_TIMEOUT, connectTimeout).apply();
    }
}
