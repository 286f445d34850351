/*
 * Drives the screen for one vehicle key: model, plate, energy, mileage, distance to the car and a
 * Bluetooth link indicator, with buttons that send lock, unlock and end actions to a KeyPresenter.
 * The presenter is built in onCreate from the key passed as a serialized argument. It reports back
 * through the KeyView methods, and every one of them checks isAdded before doing anything.
 * Loading, logout, key-end and GPS updates are passed on to the hosting activity through
 * KeyListener. A Google API client connects in onResume and disconnects in onPause; once
 * connected, it requests fused location updates, and each update recomputes the phone's distance
 * from the vehicle's last known position.
 */
package com.callebex.monkey.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.callebex.monkey.R;
import com.callebex.monkey.presenter.KeyPresenter;
import com.callebex.monkey.utils.Utils;
import com.callebex.monkey.view.KeyView;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;

import es.dmoral.toasty.Toasty;

import java.util.Locale;
import java.util.Objects;

public class KeyFragment extends Fragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, KeyView
{
    /**
     * Bundle key under which newInstance stores the OtaKey and onCreate reads it back.
     */
    private static final String ARGUMENT_KEY = "com.callebex.KEY";

    /**
     * The fragment interface to communicate with the parent Activity.
     */
    public interface KeyListener
    {
        void showLoading();

        void hideLoading();

        void onLogout();

        void onKeyEnded();

        /**
         * Receives the vehicle's last reported coordinates each time showVehicleData runs.
         */
        void onGpsUpdated(final Float latitude,
                          final Float longitude);
    }

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and stay null until then,
     * so code that touches them must run after the view exists.
     */
    @BindView(R.id.rl_engine)
    View engineView;

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.tv_distance)
    TextView distance;

    @BindView(R.id.tv_plate)
    TextView plate;

    @BindView(R.id.tv_energy)
    TextView energy;

    @BindView(R.id.tv_energy_unit)
    TextView energyUnit;

    @BindView(R.id.cpv_energy_level)
    CircularProgressView energyProgressView;

    @BindView(R.id.cpv_ble)
    CircularProgressView bleProgressView;

    @BindView(R.id.tv_mileage)
    TextView mileage;

    @BindView(R.id.tv_mileage_unit)
    TextView mileageUnit;

    @BindView(R.id.iv_ble)
    ImageView ble;

    @BindView(R.id.cpv_mileage_level)
    CircularProgressView mileageProgressView;

    @BindView(R.id.bt_lock)
    Button lockButton;

    @BindView(R.id.bt_unlock)
    Button unlockButton;

    /**
     * The hosting activity, set in onAttach and used by the view callbacks to pass events upward.
     */
    private KeyListener keyListener;

    /**
     * Created in onCreate and then driven by the fragment's lifecycle methods (resume, pause,
     * destroy).
     */
    private KeyPresenter keyPresenter;

    private OtaKey otaKey;

    /**
     * Last progress toast from showBleLoading, kept so that hideBleLoading and showError can
     * cancel it.
     */
    private Toast toast;

    /**
     * Built on the first onResume and reused, so later resumes only reconnect the same client.
     */
    private GoogleApiClient googleApiClient;

    /**
     * The key travels in the argument bundle as a Serializable, so it is still there when the
     * framework re-creates the fragment.
     */
    public static Fragment newInstance(final OtaKey otaKey)
    {
        final KeyFragment fragment = new KeyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_KEY, otaKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The context is cast to KeyListener, so a host activity that does not implement it fails here
     * with a ClassCastException.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        //noinspection ConstantConditions
        keyListener = (KeyListener) context;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (googleApiClient == null)
        {
            googleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Connecting is asynchronous: the result arrives later in onConnected or
        // onConnectionFailed.
        googleApiClient.connect();

        // keyPresenter is assigned in onCreate, which runs before onResume in the fragment
        // lifecycle.
        if (keyPresenter != null)
        {
            keyPresenter.resume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (keyPresenter != null)
        {
            keyPresenter.pause();
        }

        // googleApiClient is always set here, because onResume runs before onPause and builds it.
        // Updates are removed before disconnect because the fused API needs a connected client for
        // removal. A client still connecting is disconnected as well, so it starts no updates.
        if (googleApiClient.isConnected())
        {
            stopLocationUpdates();
        }

        googleApiClient.disconnect();
    }

    @Override
    public void onDestroy()
    {
        // Releases the presenter when the fragment itself goes away, not just its view.
        super.onDestroy();

        if (keyPresenter != null)
        {
            keyPresenter.destroy();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If there are no arguments, otaKey stays null, the presenter is still built with null,
        // and onActivityCreated then leaves the views unfilled.
        final Bundle bundle = getArguments();

        if (bundle != null)
        {
            otaKey = (OtaKey) bundle.getSerializable(ARGUMENT_KEY);
        }

        keyPresenter = new KeyPresenter(getActivity(), otaKey);

        keyPresenter.setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_key, container, false);

        // Fills the @BindView fields and installs the click and long-click handlers; see
        // KeyFragment_ViewBinding.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With no key, the views keep their layout defaults.
        if (otaKey == null)
        {
            return;
        }

        title.setText(otaKey.getVehicle().getModel());

        plate.setText(otaKey.getVehicle().getPlate());

        // Shows the data stored with the key before any live Bluetooth data arrives.
        showVehicleData(otaKey.getVehicle().getLastVehicleData());

        // The Bluetooth icon pulses while searching; onBleVehicleFound stops it.
        Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
        ble.startAnimation(pulse);
    }

    /**
     * Reads the float "MILEAGE" from the private "MONKEY" preferences, returning 0 if it is
     * absent. showVehicleData subtracts it from the odometer: an odometer of 12500.0 and a stored
     * 12000.0 give 500.0.
     */
    private Float getTripMileage()
    {
        return Objects.requireNonNull(getActivity()).getSharedPreferences("MONKEY", Context.MODE_PRIVATE)
                .getFloat("MILEAGE", 0f);
    }

    /**
     * The presenter ends the given key, and the outcome returns through onKeyEnded or showError.
     */
    @OnClick(R.id.bt_end)
    public void onClickEndKey()
    {
        keyPresenter.userRequestEndKey(otaKey);
    }

    @OnClick(R.id.bt_unlock)
    public void onClickUnlock()
    {
        keyPresenter.unlockDoors();
    }

    @OnClick(R.id.bt_lock)
    public void onClickLock()
    {
        keyPresenter.lockDoors();
    }

    /**
     * Returning true consumes the long press, so Android does not also fire the short-click unlock
     * afterwards.
     */
    @SuppressWarnings("unused")
    @OnLongClick(R.id.bt_unlock)
    public boolean onLongClickUnlock()
    {
        keyPresenter.unlockDoorsAndOpenWindows();

        return true;
    }

    @SuppressWarnings("unused")
    @OnLongClick(R.id.bt_lock)
    public boolean onLongClickLock()
    {
        keyPresenter.lockDoorsAndCloseWindows();

        return true;
    }

    /**
     * A long press on the end button only drops the Bluetooth link; the key itself is not ended.
     */
    @SuppressWarnings("unused")
    @OnLongClick(R.id.bt_end)
    public boolean onLongClickEnd()
    {
        keyPresenter.disconnect();

        return true;
    }

    /**
     * The connection callback can arrive after the fragment is detached, and getActivity inside
     * startLocationUpdates would then be null.
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        if (isAdded())
        {
            startLocationUpdates();
        }
    }

    /**
     * Requests high-accuracy fixes every 10 s, and never faster than every 2 s. Without fine or
     * coarse location permission, no request is made and the distance text is never updated.
     */
    protected void startLocationUpdates()
    {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(2 * 1000); // 2 seconds, in milliseconds

        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
              || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    protected void stopLocationUpdates()
    {
        // Removal uses the same listener instance that was registered, namely this fragment.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onLocationChanged(Location location)
    {
        // Without stored vehicle data there is no reference point to measure from.
        if (otaKey == null || otaKey.getVehicle().getLastVehicleData() == null)
        {
            return;
        }

        if (isAdded())
        {
            // The arguments go in the order vehicle latitude, phone latitude, vehicle longitude,
            // phone longitude, and the result is treated as meters.
            double distanceMeters = Utils.distance(otaKey.getVehicle().getLastVehicleData().getGpsLatitude(),
                    location.getLatitude(),
                    otaKey.getVehicle().getLastVehicleData().getGpsLongitude(),
                    location.getLongitude());

            // Anything beyond 100 km shows a text label instead of a number.
            if (distanceMeters > 100000)
            {
                distance.setText(R.string.far_away);
            }
            else
            {
                String unit = "m";

                // Distances of 1000 m or more switch to kilometers: 2534 m becomes 2.534 km, while
                // 850 m stays in meters.
                if (distanceMeters >= 1000)
                {
                    distanceMeters /= 1000;

                    unit = "km";
                }

                distance.setText(getString(R.string.distance_to_car, distanceMeters, unit));
            }
        }
    }

    @Override
    public void showLoading()
    {
        // The host's loading indicator is touched only while the fragment is attached.
        if (isAdded())
        {
            keyListener.showLoading();
        }
    }

    @Override
    public void hideLoading()
    {
        if (isAdded())
        {
            keyListener.hideLoading();
        }
    }

    @Override
    public void showError(String error)
    {
        // Any pending progress toast is cancelled so that it does not stay in front of the error.
        // The error toast itself is not stored in toast.
        if(isAdded())
        {
            if (toast != null)
            {
                toast.cancel();
            }

            Utils.showToastyWithMargin(getContext(), Toasty.error(Objects.requireNonNull(getContext()), error, Toast.LENGTH_LONG, true));
        }
    }

    @Override
    public void onLogoutNeeded()
    {
        if (isAdded())
        {
            keyListener.onLogout();
        }
    }

    @Override
    public void onKeyEnded()
    {
        if (isAdded())
        {
            keyListener.onKeyEnded();
        }
    }

    @Override
    public void onBleVehicleFound()
    {
        // The icon turns green and stops pulsing, and then the presenter is asked to connect; the
        // result arrives in onBleConnected or onBleDisconnected.
        if(isAdded())
        {
            changeBleIconState(true);
            ble.clearAnimation();
            bleProgressView.setColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.success));
            keyPresenter.connect();
        }
    }

    @Override
    public void onBleConnected()
    {
        if(isAdded())
        {
            changeBleIconState(true);
            enableBleButtons(true);
            // The ring is stopped, switched from spinning to determinate, filled to 100 in green
            // and then animated again.
            bleProgressView.stopAnimation();
            bleProgressView.setIndeterminate(false);
            bleProgressView.setColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.success));
            bleProgressView.setProgress(100);
            bleProgressView.startAnimation();
        }
    }

    @Override
    public void onBleDisconnected()
    {
        if(isAdded())
        {
            // Disables lock and unlock and puts the ring back to red and spinning. The icon pulses
            // again, as it does in onActivityCreated.
            changeBleIconState(false);
            enableBleButtons(false);
            bleProgressView.setIndeterminate(true);
            bleProgressView.startAnimation();

            Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
            ble.startAnimation(pulse);

            bleProgressView.setColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.error));
        }
    }

    @Override
    public void onBleVehicleData(OtaLastVehicleData otaLastVehicleData)
    {
        if(isAdded())
        {
            showVehicleData(otaLastVehicleData);
        }
    }

    @Override
    public void showBleLoading(final Action action)
    {
        if(isAdded())
        {
            // Lock and unlock stay disabled until hideBleLoading(true) or onBleConnected turns
            // them back on.
            enableBleButtons(false);

            // Each listed action shows a short info toast and stores it in toast; any other action
            // value shows nothing.
            switch (action)
            {
                case LOCKING_DOORS:
                    toast = Utils.showToastyWithMargin(getContext(), Toasty.info(Objects.requireNonNull(getContext()), getString(R.string.ble_operation_locking), Toast.LENGTH_SHORT, true));
                    break;
                case UNLOCKING_DOORS:
                    toast = Utils.showToastyWithMargin(getContext(), Toasty.info(Objects.requireNonNull(getContext()), getString(R.string.ble_operation_unlocking), Toast.LENGTH_SHORT, true));
                    break;
                case READ_VEHICLE_DATA:
                    toast = Utils.showToastyWithMargin(getContext(), Toasty.info(Objects.requireNonNull(getContext()), getString(R.string.ble_operation_reading), Toast.LENGTH_SHORT, true));
                    break;
                case UNLOCKING_DOORS_AND_OPENING_WINDOWS:
                    toast = Utils.showToastyWithMargin(getContext(), Toasty.info(Objects.requireNonNull(getContext()), getString(R.string.ble_operation_unlocking_and_windows), Toast.LENGTH_SHORT, true));
                    break;
                case LOCKING_DOORS_AND_CLOSING_WINDOWS:
                    toast = Utils.showToastyWithMargin(getContext(), Toasty.info(Objects.requireNonNull(getContext()), getString(R.string.ble_operation_locking_and_windows), Toast.LENGTH_SHORT, true));
                    break;
                case SCANNING:
                    toast = Utils.showToastyWithMargin(getContext(), Toasty.info(Objects.requireNonNull(getContext()), getString(R.string.ble_operation_scanning), Toast.LENGTH_SHORT, true));
                    break;
            }


        }
    }

    @Override
    public void onBleEvent(final Event event)
    {
        if(isAdded())
        {
            // ENGINE_STOPPED shows nothing. Because showVehicleData routes the engine state
            // through here, every data update with the engine running shows the "engine started"
            // toast.
            switch (event)
            {
                case DOORS_UNLOCKED:
                    Utils.showToastyWithMargin(getContext(), Toasty.success(Objects.requireNonNull(getContext()), getString(R.string.ble_result_doors_unlocked), Toast.LENGTH_SHORT, true));
                    break;
                case DOORS_LOCKED:
                    Utils.showToastyWithMargin(getContext(), Toasty.success(Objects.requireNonNull(getContext()), getString(R.string.ble_result_doors_locked), Toast.LENGTH_SHORT, true));
                    break;
                case DOORS_LOCKED_AND_WINDOWS_CLOSED:
                    Utils.showToastyWithMargin(getContext(), Toasty.success(Objects.requireNonNull(getContext()), getString(R.string.ble_result_doors_locked_and_windows), Toast.LENGTH_SHORT, true));
                    break;
                case DOORS_UNLOCKED_AND_WINDOWS_OPENED:
                    Utils.showToastyWithMargin(getContext(), Toasty.success(Objects.requireNonNull(getContext()), getString(R.string.ble_result_doors_unlocked_and_windows), Toast.LENGTH_SHORT, true));
                    break;
                case ENGINE_STARTED:
                    Utils.showToastyWithMargin(getContext(), Toasty.success(Objects.requireNonNull(getContext()), getString(R.string.ble_result_engine_started), Toast.LENGTH_SHORT, true));
                    break;
                case ENGINE_STOPPED:
                    break;
            }
        }
    }

    @Override
    public void hideBleLoading(final boolean success)
    {
        if(isAdded())
        {
            // Buttons are re-enabled only on success, so after a failure lock and unlock stay
            // disabled until onBleConnected.
            if(toast != null)
            {
                toast.cancel();
            }

            enableBleButtons(success);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showVehicleData(OtaLastVehicleData otaLastVehicleData)
    {
        // Null data leaves whatever values are already on screen.
        if (otaLastVehicleData == null)
        {
            return;
        }

        // -1 means no reading. Otherwise the value is formatted with one decimal in the device
        // locale, so 42.26 shows as "42.3" or "42,3".
        if (otaLastVehicleData.getEnergyLevel() == -1)
        {
            energy.setText(R.string.not_available);
        }
        else
        {
            energy.setText(String.format(Locale.getDefault(), "%.1f", otaLastVehicleData.getEnergyLevel()));
        }

        // The host receives the vehicle position on every data update, stored data included.
        keyListener.onGpsUpdated(otaLastVehicleData.getGpsLatitude(), otaLastVehicleData.getGpsLongitude());

        onBleEvent((otaLastVehicleData.isEngineRunning()) ? Event.ENGINE_STARTED : Event.ENGINE_STOPPED);

        energyUnit.setText(otaLastVehicleData.getFuelUnit().getDisplayUnit());

        energyProgressView.setProgress(otaLastVehicleData.getEnergyLevel());

        // A mileage of -1 shows "not available" and an empty ring, and leaves the unit text
        // unchanged.
        if (otaLastVehicleData.getMileage() == -1f)
        {
            mileage.setText(R.string.not_available);

            mileageProgressView.setProgress(0);
        }
        else
        {
            // Shows trip distance rather than the raw odometer: the odometer minus the value saved
            // in preferences.
            float mileageToShow = otaLastVehicleData.getMileage() - getTripMileage();

            mileage.setText(String.format(Locale.getDefault(), "%.1f", mileageToShow));

            mileageProgressView.setProgress(mileageToShow);

            mileageUnit.setText(otaLastVehicleData.getOdometerUnit().getDisplayUnit());
        }
    }

    /**
     * Connected picks the connected icon in the success color; otherwise the searching icon is
     * used in the error color.
     */
    private void changeBleIconState(final boolean connected)
    {
        @DrawableRes int drawableId;
        @ColorInt int color;

        if (connected)
        {
            drawableId = R.drawable.ic_bluetooth_connected_black_24dp;

            color = ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.success);
        }
        else
        {
            drawableId = R.drawable.ic_bluetooth_searching_black_24dp;

            color = ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.error);
        }

        Drawable unwrappedDrawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (unwrappedDrawable != null)
        {
            // The drawable is wrapped so the tint can be applied through DrawableCompat across API
            // levels, and the tint is set on the same instance the view shows.
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            ble.setImageDrawable(wrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable, color);
        }
    }

    /**
     * Only lock and unlock are toggled; the end button always stays enabled.
     */
    private void enableBleButtons(final boolean enabled)
    {
        unlockButton.setEnabled(enabled);
        lockButton.setEnabled(enabled);
    }

}
