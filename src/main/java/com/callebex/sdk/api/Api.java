/*
 * Wraps a CalleBexApiImpl client for one server URL, adding the app's label, version and package
 * plus the device model and maker. Every call first goes through client(), which rebuilds the
 * client whenever the device token, app id or secret key read from the SecurityManager differ from
 * the ones it was built with, so new credentials take effect on the next call. Most methods pass
 * straight through. openSession marks the security manager authenticated on success, getVehicles
 * replaces null lists with empty ones, and sendSynthesis answers with the request's key id.
 */
package com.callebex.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.request.SdkVehicleRequest;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.CalleBexApiImpl;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.request.ConfSendSynthesisRequest;
import com.callebex.sdk.network.conf.object.response.ConfGetVehiclesResponse;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;
import com.callebex.sdk.security.SecurityManager;
import com.callebex.sdk.service.api.enumerator.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The SDK server's client for one environment. It runs on the CONF client, which signs each call
 * with the access device token, app key and secret key that the security manager holds, at the
 * timeouts stored there, and builds that client again when the token or the access device changes.
 */
public class Api {

    private final Url url;
    private final String appName;
    private final String appVersion;
    private final String packageName;
    /**
     * client() reads the credentials and timeouts from this instance on every call.
     */
    private final SecurityManager securityManager = new SecurityManager();
    private CalleBexApiImpl client;
    /**
     * The credentials the current client was built with; client() compares against these to decide
     * on a rebuild.
     */
    private String clientToken;
    private String clientAppKey;
    private String clientSecretKey;

    public Api(Context context, Url url) {
        this.url = url;
        this.packageName = context.getPackageName();
        this.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, appVersion stays null and every client is built
            // with a null version.
            version = null;
        }
        this.appVersion = version;
    }

    private synchronized CalleBexApiImpl client() {
        String token = securityManager.getDeviceToken();
        String appKey = securityManager.getAppId();
        String secretKey = securityManager.getSecretKey();
        // Objects.equals counts two nulls as equal, so a token that stays missing does not cause a
        // rebuild on every call.
        if (client == null || !Objects.equals(token, clientToken) || !Objects.equals(appKey, clientAppKey)
                || !Objects.equals(secretKey, clientSecretKey)) {
            client = new CalleBexApiImpl(url.getUrl(), token, secretKey, appKey, appName, appVersion,
                    packageName, Build.MODEL, Build.MANUFACTURER);
            // A rebuild falls back to 10 s to connect and 20 s to read when no timeouts are
            // stored.
            client.configureNetworkTimeouts((int) securityManager.getConnectTimeout(10L),
                    (int) securityManager.getReadTimeout(20L));
            clientToken = token;
            clientAppKey = appKey;
            clientSecretKey = secretKey;
        }
        return client;
    }

    /**
     * A session the server opens leaves the SDK authenticated.
     */
    public void openSession(SdkSessionRequest request, final ResultCallback<Boolean> callback) {
        client().openSession(request, new ResultCallback<Boolean>() {
            @Override
            public void success(Boolean opened) {
                // The flag is set before the caller hears success, so the caller already sees the
                // SDK authenticated; a failure leaves the flag as it was.
                securityManager.setAuthenticated(true);
                callback.success(opened);
            }

            @Override
            public void failure(HttpStatus status, ApiCode apiCode) {
                callback.failure(status, apiCode);
            }
        });
    }

    /**
     * Answers with the vehicles and the ids of those that carry a key.
     */
    public void getVehicles(SdkVehicleRequest request, final ResultCallback<Pair<List<RestVehicle>, List<Long>>> callback) {
        // Only the request's page and size reach the server.
        client().getVehiclePage(request.getPage(), request.getSize(), new ResultCallback<ConfGetVehiclesResponse>() {
            @Override
            public void success(ConfGetVehiclesResponse response) {
                // A response with vehicles null and ids [4] arrives as the pair (empty list, [4]),
                // so callers never get a null list.
                callback.success(new Pair<List<RestVehicle>, List<Long>>(
                        response.getVehicles() == null ? new ArrayList<RestVehicle>() : response.getVehicles(),
                        response.getVehicleIdsWithKey() == null ? new ArrayList<Long>() : response.getVehicleIdsWithKey()));
            }

            @Override
            public void failure(HttpStatus status, ApiCode apiCode) {
                callback.failure(status, apiCode);
            }
        });
    }

    public void createKey(SdkKeyRequest request, ResultCallback<RestKey> callback) {
        client().createKey(request, callback);
    }

    public void enableKey(SdkKeyRequest request, ResultCallback<RestKey> callback) {
        client().enableKey(request, callback);
    }

    public void updateKey(SdkKeyRequest request, ResultCallback<RestKey> callback) {
        client().updateKey(request, callback);
    }

    public void generateTokens(SdkKeyRequest request, ResultCallback<RestKey> callback) {
        client().generateTokens(request, callback);
    }

    public void getKey(SdkKeyRequest request, ResultCallback<RestKey> callback) {
        client().getKey(request, callback);
    }

    public void endKey(SdkKeyRequest request, ResultCallback<RestKey> callback) {
        client().endKey(request, callback);
    }

    public void getKeys(ResultCallback<List<RestKey>> callback) {
        client().getKeys(callback);
    }

    public void getSecuredRtcTime(Long vehicleRemoteId, String random, ResultCallback<String> callback) {
        client().getSecuredRtcTime(vehicleRemoteId, random, callback);
    }

    /**
     * Answers with the id of the key whose vehicle data was sent.
     */
    public void sendSynthesis(final ConfSendSynthesisRequest request, final ResultCallback<Long> callback) {
        client().sendSynthesis(request, new ResultCallback<Void>() {
            @Override
            public void success(Void result) {
                // The server answers with nothing, so the key id is taken from the request;
                // callers can tell which key's data went out.
                callback.success(request.getOtaKeyId());
            }

            @Override
            public void failure(HttpStatus status, ApiCode apiCode) {
                callback.failure(status, apiCode);
            }
        });
    }

    public void sendLogActions(SdkLogRequest request, ResultCallback<Boolean> callback) {
        client().sendLogActions(request, callback);
    }

    /**
     * Timeouts in seconds for the calls made from now on.
     */
    public synchronized void configureNetworkTimeouts(int connectTimeout, int readTimeout) {
        // Before the first call there is no client, so these values are not kept. A later rebuild
        // in client() applies the stored timeouts again.
        if (client != null) {
            client.configureNetworkTimeouts(connectTimeout, readTimeout);
        }
    }
}
