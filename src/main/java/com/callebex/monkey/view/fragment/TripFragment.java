/*
 * Shows one trip's speed, distance, duration, start and end times and its start and end addresses.
 * The trip travels in the fragment arguments from newInstance and is read back in onCreate, or
 * lazily by getTrip. onActivityCreated then fills the views bound in onCreateView. Addresses are
 * looked up off the main thread by AddressFinderTask, which uses the Geocoder created in
 * onActivityCreated, so that geocoder must exist before any task starts. The hosting activity must
 * implement TripListener, and it is told about the trip only when the fragment is already marked
 * visible as its views are filled.
 */
package com.callebex.monkey.view.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.monkey.R;
import com.callebex.monkey.model.Trip;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TripFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TripFragment extends Fragment {

    /**
     * Argument key under which the serialized Trip is stored and read back.
     */
    private static final String KEY_TRIP = "com.callebex.TRIP";

    @BindView(R.id.tv_tripSpeedValue)
    TextView speed;

    @BindView(R.id.tv_tripTimeValue)
    TextView time;

    @BindView(R.id.tv_tripDistanceValue)
    TextView distance;

    @BindView(R.id.tv_startAddress)
    TextView startAddress;

    @BindView(R.id.tv_endAddress)
    TextView endAddress;

    @BindView(R.id.tv_startDateTime)
    TextView startTime;

    @BindView(R.id.tv_endDateTime)
    TextView endTime;

    /**
     * Restored from the arguments; stays null when no trip was given, in which case
     * onActivityCreated leaves every view untouched.
     */
    private Trip trip;
    private Geocoder geocoder;
    /**
     * Set from the host context in onAttach; the cast throws ClassCastException if the activity
     * does not implement TripListener.
     */
    private TripListener tripListener;
    /**
     * Last value passed to setUserVisibleHint; onActivityCreated reads it to decide whether to
     * notify the listener.
     */
    private boolean isVisible = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided {@link Trip}.
     *
     * @return A new instance of fragment TripFragment.
     */
    public static Fragment newInstance(Trip trip) {
        TripFragment fragment = new TripFragment();
        Bundle args = new Bundle();
        // The Trip must be Serializable to go into the Bundle; the arguments are kept when the
        // fragment is recreated.
        args.putSerializable(KEY_TRIP, trip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            trip = (Trip) args.getSerializable(KEY_TRIP);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tripListener = (TripListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the null-trip return, so the geocoder field is set even when there is no
        // trip.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        if(null == trip){
            return;
        }

        // A negative speed means the value is unknown and is shown as N/A. Otherwise formatFloat
        // rounds up to one decimal, so 42.01 becomes "42.1 km/h".
        if(trip.getTripSpeed() < 0) {
            speed.setText("N/A");
        } else {
            speed.setText(String.format(Locale.getDefault(), "%s km/h", formatFloat(trip.getTripSpeed())));
        }

        if(trip.getDistance() < 0) {
            this.distance.setText("N/A");
        } else {
            this.distance.setText(String.format(Locale.getDefault(), "%s km", formatFloat(trip.getDistance())));
        }

        // Duration needs both endpoints; if either is missing, N/A is shown.
        if(trip.getStartDateTime() != null && trip.getEndDateTime() != null)
            time.setText(String.format(Locale.getDefault(), "%s h", trip.getTripTime()));
        else{
            time.setText("N/A");
        }


        // The date part uses the device locale's month name and the time part is 24-hour, e.g.
        // "Mar 5, 14:07". A missing time leaves the layout's own text in place.
        if(trip.getStartDateTime() != null)
            startTime.setText(String.format("%s, %s", trip.getStartDateTime().toString("MMM d", Locale.getDefault()), trip.getStartDateTime().toString("HH:mm")));

        if(trip.getEndDateTime() != null)
            endTime.setText(String.format("%s, %s", trip.getEndDateTime().toString("MMM d", Locale.getDefault()), trip.getEndDateTime().toString("HH:mm")));

        // Only a GPS fix that is present and valid gets an address lookup; otherwise the private
        // mode text is shown instead of an address.
        if (trip.getStartGps() != null && trip.getStartGps().isValidGps()) {
            new AddressFinderTask(trip.getStartGps(), startAddress).execute();
        } else {
            startAddress.setText(R.string.private_mode);
        }

        if (trip.getEndGps() != null && trip.getEndGps().isValidGps()) {
            new AddressFinderTask(trip.getEndGps(), endAddress).execute();
        } else {
            endAddress.setText(R.string.private_mode);
        }



        // Notifies the host only if the fragment was already marked visible when its views were
        // filled.
        if(isVisible){
            tripListener.onTripComputed(trip);
        }

    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up one address for a GPS point on a background thread, then writes it into the given
     * TextView on the main thread.
     */
    private class AddressFinderTask extends AsyncTask<Void, Void, List<Address>> {

        private final TextView view;
        private final Trip.Gps gps;
        /**
         * Counts failed lookups; only an IOException increments it.
         */
        private int retryCounter = 0;

        public AddressFinderTask(Trip.Gps gps, TextView view) {
            this.gps = gps;
            this.view = view;
        }

        @Override
        protected List<Address> doInBackground(Void... params) {
            List<Address> addresses = null;
            // Retries on IOException, running at most twice when both attempts throw. It stops as
            // soon as a non-null list comes back, even an empty one.
            do {
                try {
                    addresses = geocoder.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1);
                } catch (IOException e) {
                    Log.e("TripFragment", "doInBackground: " + e.getLocalizedMessage());
                    retryCounter++;
                }
            }while (retryCounter < 2 && null == addresses);

            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);

            // With no result, because both attempts failed or nothing matched, the view keeps its
            // current text.
            if(addresses == null || addresses.isEmpty())
                return;

            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String zip = addresses.get(0).getPostalCode();
            // Joins the first address line, the postal code and the locality, e.g. "1 Main St,
            // 12345 Springfield"; any part that is null prints as "null".
            view.setText(String.format("%s, %s %s", address, zip, city));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface TripListener {
        /**
         * Receives the trip when the fragment is visible as its views are filled.
         */
        void onTripComputed(Trip trip);
    }

    /**
     * Formats with at most one decimal and always uses '.' as the separator, whatever the locale.
     * It rounds toward positive infinity, so 3.21 gives "3.3" and 3.0 gives "3".
     */
    private String formatFloat(float value) {

        DecimalFormat df = new DecimalFormat("#.#");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(value);
    }


    /**
     * Reads the arguments itself when called before onCreate has set the field; returns null if no
     * trip was supplied.
     */
    public Trip getTrip() {
        if(null == trip){
            Bundle args = getArguments();
            if (args != null) {
                trip = (Trip) args.getSerializable(KEY_TRIP);
            }
        }
        return this.trip;
    }
}
