/*
 * Runs the vehicle map screen. On resume it asks the SDK for the key in use and shows it; if that
 * lookup fails it loads free vehicles, keeps only enabled ones on API 24 and above, sorts them by
 * distance from the last known location when a location permission is granted, and shows them.
 * Creating a key for a vehicle makes it begin now and end in 30 days, stores the vehicle mileage
 * in shared preferences and shows the key as running. Logout ends an optional key before closing
 * the session. The distance sort applies only after setLastLocation has given a location.
 */
package com.callebex.monkey.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.callebex.monkey.utils.Utils;
import com.callebex.monkey.view.MapView;
import com.callebex.sdk.rx.RxOta;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicle;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

public class MapPresenter extends Presenter<MapView> {

    /**
     * Null until setLastLocation is called; while null, vehicles keep the SDK order.
     */
    private Location mLastLocation;

    public MapPresenter(Context context) {
        super(context);
    }

    public void setLastLocation(Location location) {
        this.mLastLocation = location;
    }

    /**
     * Logs out; when a key is given it is ended first. A session that cannot be closed is shown as
     * an error.
     */
    public void logout(OtaKey key) {
        final Disposable disposable;

        /* L'utilisateur possède une clé, on la termine ... */
        if (key != null) {
            // A failed endKey is replaced by the given key, so closeSession still runs and the
            // user can log out; only a closeSession error reaches the error handler.
            final OtaKeyRequest request = new OtaKeyRequest.EndKeyBuilder(key.getOtaId()).create();
            /* ... On essaye de terminer la clé, même si l'opération à échoué, on permet à
             * l'utilisateur de se déconnecter ...
             */
            disposable = RxOta.SDK.endKey(request)
                    .onErrorResumeNext(throwable -> Single.just(key))
                    /* On termine la session de l'utilisateur */
                    .flatMap(ignoredKey -> RxOta.SDK.closeSession())
                    .subscribe((ignored) -> view.showLogout(), e -> showError(buildErrorMessage(e)));
        } else {
            disposable = RxOta.SDK.closeSession().subscribe((ignored) -> view.showLogout(), e -> showError(buildErrorMessage(e)));
        }

        disposables.add(disposable);

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override public void resume() {
        super.resume();

        loadView();
    }

    public void loadView(){
        // Any error from getUsedKey falls back to loading the free vehicle list.
        final Disposable disposable = RxOta.SDK.getUsedKey().subscribe(this::showRunningKey, e -> loadVehicles());
        disposables.add(disposable);
    }

    private void showLoading() {
        view.showLoading();
    }

    private void hideLoading() {
        view.hideLoading();
    }

    private void showRunningKey(OtaKey otaKey) {
        this.view.showRunningKey(otaKey);
    }

    private void loadVehicles() {
        showLoading();

        // The value 100 is passed to the builder as given.
        final OtaVehicleRequest request = new OtaVehicleRequest.GetVehiclesBuilder(100).create();
        final Disposable disposable = RxOta.SDK.getFreeVehicles(request).subscribe((result) -> {
            /* Récuperer les véhicules disponibles pour le compte */
            List<OtaVehicle> otaVehicles;
            // Streams need API 24, so older versions show every returned vehicle, enabled or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                otaVehicles = result.first.stream().filter(OtaVehicle::isEnabled).collect(Collectors.toList());
            } else {
                otaVehicles = result.first;
            }

            hideLoading();
            // result.second is passed through unchanged as the list of free vehicle ids.
            showVehicles(otaVehicles, result.second);
        }, e -> {
            hideLoading();
            checkIfSdkIsNoLongerAuthenticated(e);
            showError(buildErrorMessage(e));
        });

        this.disposables.add(disposable);
    }

    public void userRequestKey(OtaVehicle otaVehicle) {
        showLoading();

        /* Construire la requete de création de clé */
        final OtaKeyRequest request = new OtaKeyRequest.CreateKeyBuilder(DateTime.now().plusDays(30))
                .setBeginDate(DateTime.now())
                .setEnableNow(true)
                .setVehicleId(otaVehicle.getOtaId())
                .create();

        // The key request begins now and ends 30 days from now, is enabled at once and targets the
        // chosen vehicle.
        final Disposable disposable = RxOta.SDK.createKey(request).subscribe((otaKey) -> {
            hideLoading();

            /* Mettre à jour le compte mileage local */
            resetMileageCounter(otaKey);

            /* Afficher que l'utilisateur à réussi à créer une clé */
            showKeyCreated(otaKey);
        }, e -> {
            checkIfSdkIsNoLongerAuthenticated(e);
            hideLoading();
            showError(buildErrorMessage(e));
        });

        this.disposables.add(disposable);
    }

    private void showError(String errorMessage) {
        view.showError(errorMessage);
    }

    private void showVehicles(List<OtaVehicle> otaVehicles, List<Long> freeVehicles) {
        // Vehicles stay unsorted only when fine and coarse location are both denied; either
        // permission allows sorting.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Afficher tous les véhicules
            view.showVehicles(otaVehicles, freeVehicles);
        } else {
            // Sorts otaVehicles in place, ascending by the value Utils.distance returns for each
            // vehicle's last GPS position against the stored location.
            if (mLastLocation != null) {
                // Réarranger les véhicules en fonction de la distance avec la derniere position
                Collections.sort(otaVehicles, (v1, v2) -> Double.compare(Utils.distance(v1.getLastVehicleData().getGpsLatitude(), mLastLocation.getLatitude(), v1.getLastVehicleData().getGpsLongitude(), mLastLocation.getLongitude()), Utils.distance(v2.getLastVehicleData().getGpsLatitude(), mLastLocation.getLatitude(), v2.getLastVehicleData().getGpsLongitude(), mLastLocation.getLongitude())));
            }
            // Afficher la liste des véhicules
            view.showVehicles(otaVehicles, freeVehicles);
        }
    }

    private void showKeyCreated(OtaKey otaKey) {
        view.showRunningKey(otaKey);
    }

    private void resetMileageCounter(OtaKey otaKey) {
        // Overwrites the MILEAGE float in the private MONKEY preferences with the new key's
        // vehicle mileage on every key creation.
        context.getSharedPreferences("MONKEY", Context.MODE_PRIVATE)
                .edit()
                .putFloat("MILEAGE", otaKey.getVehicle().getLastVehicleData().getMileage())
                .apply();
    }
}
