/*
 * Logs a user in through one Rx chain: set the SDK environment from the chosen ConfUrl, switch
 * phone GPS off and NFC on, fetch the access device token, authenticate against the CONF API with
 * login, password and token, then open an SDK session with the API token of the returned user. A
 * failure at any step hides the loader and shows one error message; success reports the user as
 * connected. checkConnectedStatus separately reports whether the SDK is already authenticated.
 * CONF callback failures become exceptions through buildThrowable.
 */
package com.callebex.monkey.presenter;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.callebex.monkey.ConfUrl;
import com.callebex.monkey.view.LoginView;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.CalleBexApiImpl;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.request.ConfAuthenticateRequest;
import com.callebex.sdk.network.conf.object.rest.RestUser;
import com.callebex.sdk.rx.RxOta;
import com.callebex.sdk.rx.exception.OtaApiException;
import com.callebex.sdk.rx.exception.OtaHttpException;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.object.request.OtaSessionRequest;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class LoginPresenter extends Presenter<LoginView> {

    private String appName;
    /**
     * Replaced by each call to authenticateConf, and read by the function that call returns.
     */
    private CalleBexApiImpl calleBexApi;

    public LoginPresenter(Context context, String appName) {
        super(context);
        this.appName = appName;
    }

    public void userRequestLogin(String login, String password, ConfUrl confUrl) {
        showLoading();

        Url url;
        // Any ConfUrl value other than UAT or VA, PRODUCTION included, maps to the production SDK
        // environment.
        switch (confUrl) {
            case PRODUCTION:
                url = Url.PRODUCTION;
                break;
            case UAT:
                url = Url.UAT;
                break;
            case VA:
                url = Url.VA;
                break;
            default:
                url = Url.PRODUCTION;
                break;
        }

        // Each flatMap runs only after the previous Single succeeds, so an error at any step skips
        // the remaining steps and goes straight to the error handler below.
        final Disposable disposable = RxOta.SDK.configureEnvironment(url)
                /* Désactiver la connexion au GPS du téléphone */
                .flatMap(ignored -> RxOta.SDK.enablePhoneGpsPosition(false))
                /* Activer le NFC du téléphone */
                .flatMap(ignored -> RxOta.SDK.setNfcEnabled(true))
                /* Récuperer le identifiant du téléphone */
                .flatMap(ignored -> RxOta.SDK.getAccessDeviceToken(true))
                .map(buildConfAuthenticateRequest(login, password))
                /* L'utilisateur c'est authentifé auprès du CONF */
                .flatMap(authenticateConf(confUrl))
                .flatMap(restUser -> {
                    // The session is opened with the API token the CONF login returned.
                    final OtaSessionRequest request = new OtaSessionRequest.AccessDeviceBuilder(restUser.getTokenApi()).create();
                    return RxOta.SDK.openSession(request);
                })
                .subscribe((otaVoid) -> {
                    hideLoading();

                    showConnected(true);
                }, throwable -> {
                    hideLoading();

                    /* Afficher le message d'erreur */
                    showError(buildErrorMessage(throwable));
                });

        this.disposables.add(disposable);
    }

    @NonNull private Function<ConfAuthenticateRequest, SingleSource<RestUser>> authenticateConf(ConfUrl confUrl) {
        // Built once when the chain is assembled, before any step runs; its base URL comes from
        // confUrl.getUrl, not from the mapped SDK Url. The other arguments are passed as given.
        calleBexApi = new CalleBexApiImpl(confUrl.getUrl(), null, null, null, appName, "1.2.2", "com.callebex.monkey", Build.MODEL, Build.MANUFACTURER);

        // Single.create adapts the callback API: success emits the RestUser, failure emits the
        // throwable from buildThrowable.
        return auth -> Single.create(emitter -> calleBexApi.login(auth, new ResultCallback<RestUser>() {
            @Override public void success(RestUser data) {
                emitter.onSuccess(data);
            }

            @Override public void failure(HttpStatus status, ApiCode apiCode) {
               emitter.onError(buildThrowable(status, apiCode));
            }
        }));
    }

    @NonNull private Function<String, ConfAuthenticateRequest> buildConfAuthenticateRequest(String login, String password) {
        // Combines the device token from the previous step with the captured credentials into one
        // CONF request.
        return deviceToken -> {
            final ConfAuthenticateRequest request = new ConfAuthenticateRequest();
            request.setLogin(login);
            request.setPassword(password);
            request.setDeviceToken(deviceToken);

            return request;
        };
    }

    private void showLoading() {
        view.showLoading();
    }

    private void hideLoading() {
        view.hideLoading();
    }

    private void showError(String errorMessage) {
        view.showError(errorMessage);
    }

    public void checkConnectedStatus() {
        // The check is answered on the main thread after a 2 second delay. Phone GPS is switched
        // off and the original boolean is passed through. A null result or an error counts as not
        // connected.
        final Disposable disposable = RxOta.SDK.isAuthenticated()
                .delay(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .flatMap(aBoolean -> RxOta.SDK.enablePhoneGpsPosition(false).map(a -> aBoolean))
                .subscribe(isAuthenticated -> showConnected(Boolean.TRUE.equals(isAuthenticated)),
                        throwable -> showConnected(false));
        this.disposables.add(disposable);
    }

    private void showConnected(boolean connected) {
        view.showUserConnected(connected);
    }

    /**
     * A non-OK HTTP status becomes an OtaHttpException. An OK status with a failure becomes an
     * OtaApiException carrying the API code.
     */
    static Throwable buildThrowable(HttpStatus status, ApiCode apiCode) {
        // For example, HTTP_OK with an API code yields an OtaApiException carrying that code; any
        // other status yields an OtaHttpException and the API code is dropped.
        if (status != HttpStatus.HTTP_OK) {
            return new OtaHttpException(status);
        } else {
            return new OtaApiException(apiCode);
        }
    }
}
