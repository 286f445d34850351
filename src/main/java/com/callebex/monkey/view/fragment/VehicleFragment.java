/*
 * Shows one vehicle's model, plate, energy level and unit, and the live distance from the device
 * to the vehicle's last reported position. The vehicle arrives in the fragment arguments from
 * newInstance and fills the views in onActivityCreated. Each onResume connects a Google API
 * client. Once it is connected, onConnected asks for fused location updates, and each fix goes to
 * onLocationChanged to refresh the distance text. onPause removes the updates and disconnects. The
 * book button passes the vehicle to the host activity, which must implement BookListener.
 */
package com.callebex.monkey.view.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.callebex.monkey.R;
import com.callebex.monkey.utils.Utils;
import com.callebex.sdk.service.object.response.OtaVehicle;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VehicleFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VehicleFragment extends Fragment implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Argument key for the serialized vehicle.
     */
    private static final String KEY_VEHICLE = "com.callebex.VEHICLE";

    /**
     * Null when no vehicle was supplied; then the views keep their layout text, location fixes
     * change nothing and booking passes null.
     */
    private OtaVehicle otaVehicle;

    @BindView(R.id.tv_distance)
    TextView distance;

    @BindView(R.id.tv_energy)
    TextView energy;

    @BindView(R.id.tv_energy_unit)
    TextView energyUnit;

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.tv_plate)
    TextView plate;

    @BindView(R.id.cpv_energy_level)
    CircularProgressView circularProgressView;


    private AtomicBoolean isRouteDrawn = new AtomicBoolean(false);
    /**
     * Set from the host in onAttach; the cast throws ClassCastException if the activity does not
     * implement BookListener.
     */
    private BookListener bookListener;

    /**
     * Built on the first onResume and reused after that; it is connected on every resume and
     * disconnected on every pause.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided {@link OtaVehicle}.
     *
     * @return A new instance of fragment VehicleFragment.
     */
    public static Fragment newInstance(OtaVehicle vehicle) {
        VehicleFragment fragment = new VehicleFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_VEHICLE, vehicle);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bookListener = (BookListener) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            otaVehicle = (OtaVehicle) args.getSerializable(KEY_VEHICLE);
        }

        if (null == otaVehicle) {
            return;
        }

        title.setText(otaVehicle.getModel());

        plate.setText(otaVehicle.getPlate());

        // Without last vehicle data, only the title and plate are shown.
        if (null == otaVehicle.getLastVehicleData()) return;

        // -1 is the value shown as not available. Any other level is printed with one decimal in
        // the device locale, so 57.25 gives "57.3".
        if (otaVehicle.getLastVehicleData().getEnergyLevel() == -1f) {
            energy.setText(R.string.not_available);
        } else {
            energy.setText(String.format(Locale.getDefault(), "%.1f", otaVehicle.getLastVehicleData().getEnergyLevel()));
        }
        energyUnit.setText(otaVehicle.getLastVehicleData().getFuelUnit().getDisplayUnit());

        circularProgressView.setProgress(otaVehicle.getLastVehicleData().getEnergyLevel());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Building the client only once keeps the same client and callbacks across pause and
        // resume cycles.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    protected void startLocationUpdates() {
        // Asks for high-accuracy fixes about every 10 seconds, and accepts them as often as every
        // 2 seconds.
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(2 * 1000);

        // Without either fine or coarse location permission, no updates are requested and the
        // distance text stays as it is; no permission is asked for here.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }


    /**
     * Removes this fragment as a listener on the same client; onPause calls this only while the
     * client is connected.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Only a connected client has updates to remove. A client still connecting is disconnected
        // as well, so it starts no updates.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        mGoogleApiClient.disconnect();
    }

    @OnClick(R.id.bt_book)
    public void userClickOnBook() {
        // Passes the current vehicle, which is null when no arguments were given.
        bookListener.onRequestBooking(otaVehicle);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes can still arrive after the fragment is detached; the isAdded check stops getString
        // from being called then.
        if (null == otaVehicle || null == otaVehicle.getLastVehicleData()) return;
        if (!isAdded()) return;
        // The result is treated as metres below: anything over 100000 is shown as far away.
        double distance = Utils.distance(otaVehicle.getLastVehicleData().getGpsLatitude(), location.getLatitude(), otaVehicle.getLastVehicleData().getGpsLongitude(), location.getLongitude());

        if (distance > 100000) { // 100 km
            this.distance.setText(R.string.far_away);
        } else {
            // Switches to kilometres from 1000 m upward: 2500 gives 2.5 with "km", while 850 stays
            // 850 with "m".
            String unit = "m";
            if (distance >= 1000) {
                distance = distance/1000;
                unit = "km";
            }
            this.distance.setText(getString(R.string.distance_to_car, distance, unit));
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A connection that completes after the fragment has left its activity starts no updates.
        if (!isAdded()) return;
        startLocationUpdates();
    }

    /**
     * Suspension and failure are ignored; the distance text just stops changing until a later
     * resume connects again.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface BookListener {
        void onRequestBooking(OtaVehicle otaVehicle);
    }

}
