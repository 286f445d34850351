/*
 * Loads the vehicle data history for a key and folds the records into a list of trips for
 * TripView. loadTrips shows the loading state and subscribes VehicleHistorySubscriber, whose
 * disposable goes into the inherited list so destroy can cancel it. On success generateTrips sorts
 * the records by id, walks them with a tripStarted flag to open and close trips, drops a trailing
 * unfinished trip and reverses the list for the view. On failure the loading state is hidden and a
 * built error message is shown.
 */
package com.callebex.monkey.presenter;

import android.content.Context;

import com.callebex.monkey.model.Trip;
import com.callebex.monkey.view.TripView;
import com.callebex.sdk.rx.RxOta;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class TripPresenter extends Presenter<TripView> {

    public TripPresenter(Context context) {
        super(context);
    }

    @Override
    public void resume() {
        super.resume();
    }

    private void showLoading() {
        view.showLoading();
    }

    private void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void showError(String message) {
        view.showError(message);
    }

    /**
     * Each call opens a new subscription and adds another disposable; earlier loads are not
     * cancelled first.
     */
    public void loadTrips(OtaKey otaKey) {
        showLoading();
        RxOta.SDK
                .getVehicleDataHistory(otaKey)
                .subscribe(new VehicleHistorySubscriber());
    }

    /**
     * A null or empty list skips all grouping and shows an empty trip list. The list is sorted in
     * place, so the caller's list is reordered. Trips are numbered from 1 in id order, so after
     * the final reverse the newest trip comes first with the highest number.
     */
    private void generateTrips(List<OtaVehicleData> vehicleData) {
        List<Trip> trips = new ArrayList<>();

        if (vehicleData != null && !vehicleData.isEmpty()) {
            Collections.sort(vehicleData, new Comparator<OtaVehicleData>() {
                @Override
                public int compare(OtaVehicleData o1, OtaVehicleData o2) {
                    return o1.id.compareTo(o2.id);
                }
            });

            // nbTrips always equals trips.size(), so trips.get(nbTrips - 1) is the trip being
            // built.
            boolean tripStarted = false;
            int nbTrips = 0;

            // Example: r1 idle, r2 running with ENGINE_START, r3 running, r4 not running with
            // ENGINE_STOP. r1 creates trip 1 starting at r1; r2 moves its start to r2 and starts
            // it; r3 adds a point and becomes the end; r4 adds a point, ends trip 1 at r4 and
            // opens trip 2 at r4, which has no end and is removed, leaving only trip 1.
            for (OtaVehicleData data : vehicleData) {
                if (nbTrips == 0) {
                    // create the first trip from the oldest record
                    nbTrips++;
                    trips.add(createTrip(nbTrips, data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate(),
                            data.getEnergyCurrent(), data.getMileageCurrent(), data.getDate()));
                }

                // While no trip is started, each record that is not an engine start with the
                // engine running moves the pending start to itself, so the start lands on the last
                // idle record before the engine runs.
                if (!data.isEngineRunning() || data.getOperationCode() != OtaOperation.ENGINE_START) {
                    if (!tripStarted) {
                        trips.get(nbTrips - 1).setStartGps(new Trip.Gps(data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate()));
                        trips.get(nbTrips - 1).setStartFuel(data.getEnergyCurrent());
                        trips.get(nbTrips - 1).setStartMileage(data.getMileageCurrent());
                        trips.get(nbTrips - 1).setStartDateTime(data.getDate());
                    }
                }

                // The first running, start or stop record opens the trip; each later one appends a
                // route point and becomes the provisional end.
                if (data.isEngineRunning() || data.getOperationCode() == OtaOperation.ENGINE_START || data.getOperationCode() == OtaOperation.ENGINE_STOP) {
                    if (!tripStarted) {
                        trips.get(nbTrips - 1).setStartGps(new Trip.Gps(data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate()));
                        trips.get(nbTrips - 1).setStartFuel(data.getEnergyCurrent());
                        trips.get(nbTrips - 1).setStartMileage(data.getMileageCurrent());
                        trips.get(nbTrips - 1).setStartDateTime(data.getDate());
                        tripStarted = true;
                    } else {
                        trips.get(nbTrips - 1).getPoints().add(new Trip.Gps(data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate()));
                        trips.get(nbTrips - 1).setEndGps(new Trip.Gps(data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate()));
                        trips.get(nbTrips - 1).setEndFuel(data.getEnergyCurrent());
                        trips.get(nbTrips - 1).setEndMileage(data.getMileageCurrent());
                        trips.get(nbTrips - 1).setEndDateTime(data.getDate());
                    }
                }

                // An engine-off or stop record closes a started trip: its end is taken from this
                // record only when none or an invalid one was set, then a new pending trip begins
                // here. A stop record arriving while idle opens a trip in the block above and
                // closes it here on the same record.
                if (!data.isEngineRunning() || data.getOperationCode() == OtaOperation.ENGINE_STOP) {
                    if (tripStarted) {
                        if (trips.get(nbTrips - 1).getEndGps()==null || !trips.get(nbTrips - 1).getEndGps().isValidGps()) {
                            trips.get(nbTrips - 1).setEndGps(new Trip.Gps(data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate()));
                            trips.get(nbTrips - 1).setEndFuel(data.getEnergyCurrent());
                            trips.get(nbTrips - 1).setEndMileage(data.getMileageCurrent());
                            trips.get(nbTrips - 1).setEndDateTime(data.getDate());
                        }
                        nbTrips++;
                        trips.add(createTrip(nbTrips, data.getGpsLatitude(), data.getGpsLongitude(), data.getGpsCaptureDate(),
                                data.getEnergyCurrent(), data.getMileageCurrent(), data.getDate()));
                        tripStarted = false;
                    }
                }
            }

            // Remove last trip if it was started but never ended
            if (trips.get(nbTrips - 1).getEndGps()==null) {
                // Only the last trip can lack an end, since every earlier one was given an end
                // before the next was added.
                trips.remove(nbTrips - 1);
            }

            // Finally reverse ordering
            Collections.reverse(trips);
            hideLoading();
            showTrips(trips);
        } else {
            hideLoading();
            showTrips(trips);
        }
    }

    private void showTrips(List<Trip> trips) {
        view.showTrips(trips);
    }

    /**
     * Builds a pending trip numbered i whose start fields all come from one record; the end fields
     * stay unset until the trip is closed.
     */
    private Trip createTrip(int i, double gpsLatitude, double gpsLongitude, DateTime gpsCaptureDate, float energyCurrent, float mileageCurrent, DateTime date) {
        Trip trip = new Trip(i);
        trip.setStartDateTime(date);
        trip.setStartFuel(energyCurrent);
        trip.setStartMileage(mileageCurrent);
        trip.setStartGps(new Trip.Gps(gpsLatitude, gpsLongitude, gpsCaptureDate));
        return trip;
    }

    /**
     * Stores its disposable in the shared list so destroy can cancel a pending load, and clears
     * the loading state on both success and error.
     */
    private class VehicleHistorySubscriber implements SingleObserver<List<OtaVehicleData>> {

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onSuccess(List<OtaVehicleData> vehicleData) {
            generateTrips(vehicleData);
        }

        @Override
        public void onError(Throwable e) {
            hideLoading();
            showError(buildErrorMessage(e));
        }
    }
}
