/*
 * Checks Trip's speed: mileage 100 to 130 over 30 minutes gives 30 / 0.5 h = 60 per hour, and a
 * start mileage of -1 makes the speed -1.
 */
package com.callebex.monkey.model;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;

/** The figures that the trips screen shows. */
public class TripTest {

    @Test
    public void speedIsDistanceOverHoursAndUnknownWithoutAMileage() {
        Trip trip = new Trip(1);
        DateTime start = new DateTime(2026, 12, 18, 8, 0);
        trip.setStartDateTime(start);
        trip.setEndDateTime(start.plusMinutes(30));
        trip.setStartMileage(100);
        trip.setEndMileage(130);
        assertEquals(60f, trip.getTripSpeed(), 0.001f);

        trip.setStartMileage(-1);
        assertEquals(-1f, trip.getTripSpeed(), 0f);
    }
}
