/*
 * Shared screen callbacks plus one method that displays a list of trips.
 */
package com.callebex.monkey.view;

import com.callebex.monkey.model.Trip;

import java.util.List;

public interface TripView extends LoadDataView {

    void showTrips(List<Trip> trips);
}
