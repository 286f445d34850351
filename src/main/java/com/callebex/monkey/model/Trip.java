/*
 * Holds one recorded trip and derives display values from it: start and end mileage and fuel
 * readings, start and end GPS fixes, the GPS track between them, and start and end times. Callers
 * fill the object through setters, and the derived getters read those fields directly. getTripTime
 * needs both date times set, and consumption and speed depend on both mileages. -1 is the sentinel
 * for a missing distance or speed. Trip and its nested Gps are Serializable, so a trip serializes
 * together with its points and Joda DateTime fields.
 */
package com.callebex.monkey.model;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class Trip implements Serializable {
    /**
     * Fixed at construction and the only field with no setter; toString leaves it out.
     */
    private final int number;
    private float startMileage;
    private float endMileage;
    private float startFuel;
    private float endFuel;
    private Gps startGps;
    private Gps endGps;
    /**
     * Starts as an empty list. setPoints replaces the reference, and getPoints returns the stored
     * list itself, so changes made through it affect this trip.
     */
    private List<Gps> points;
    private DateTime startDateTime;
    private DateTime endDateTime;

    public Trip(int number) {
        this.number = number;
        this.points = new ArrayList<>();
    }

    public void setStartMileage(float startMileage) {
        this.startMileage = startMileage;
    }

    public void setEndMileage(float endMileage) {
        this.endMileage = endMileage;
    }

    public void setStartFuel(float startFuel) {
        this.startFuel = startFuel;
    }

    public void setEndFuel(float endFuel) {
        this.endFuel = endFuel;
    }

    public List<Gps> getPoints() {
        return points;
    }

    public void setPoints(List<Gps> points) {
        this.points = points;
    }

    public Gps getStartGps() {
        return startGps;
    }

    public void setStartGps(Gps startGps) {
        this.startGps = startGps;
    }

    public Gps getEndGps() {
        return endGps;
    }

    public void setEndGps(Gps endGps) {
        this.endGps = endGps;
    }

    public String getTripTime() {
        // Gives whole hours and leftover whole minutes, dropping seconds: 5430 s gives 1 h and 30
        // min, printed as "01:30". Both date times must be set. Hours are not wrapped at 24, so 26
        // h prints as 26.
        final long timeInSeconds = (endDateTime.getMillis() - startDateTime.getMillis()) / 1000;
        final long hours = timeInSeconds / 3600;
        final long minutes = timeInSeconds % 3600 / 60;

        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    public String getTripPetrolConsumption() {
        // Fuel change per 100 mileage units: fuel 10 to 12 over mileage 0 to 20 gives 100*2/20 =
        // 10. Equal mileages divide by zero as floats, giving Infinity or NaN rather than
        // throwing; NaN fails the < 0 test and is formatted.
        float consumption = 100 * (endFuel - startFuel) / (endMileage - startMileage);
        if (consumption < 0) {
            return "REFUEL";
        } else {
            // Rounds to one decimal place toward positive infinity, with '.' as the separator
            // whatever the locale: 6.21 becomes "6.3" and 10.0 becomes "10".
            final DecimalFormat df = new DecimalFormat("#.#");
            final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(otherSymbols);
            df.setRoundingMode(RoundingMode.CEILING);

            return df.format(consumption);
        }
    }

    public float getDistance() {
        // A -1 in either mileage marks it as unknown and yields -1, which getTripSpeed also
        // checks.
        if(endMileage == -1 || startMileage == -1) {
            return -1;
        }
        return endMileage - startMileage;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(DateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public DateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(DateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Returns -1 when either date time or the distance is missing. Otherwise distance over hours:
     * 30 over 0.5 h gives 60. Equal times divide by zero, giving Infinity or NaN rather than
     * throwing.
     */
    public float getTripSpeed() {
        if (endDateTime == null || startDateTime == null || getDistance() == -1) {
            return -1;
        }

        double timeInMillis = endDateTime.getMillis() - startDateTime.getMillis();

        //From milliseconds to hours
        double timeInHours = timeInMillis / 1000 / 60 / 60;

        return (float) ((endMileage - startMileage) / timeInHours);
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "Trip{" +
                "startMileage=" + startMileage +
                ", endMileage=" + endMileage +
                ", startFuel=" + startFuel +
                ", endFuel=" + endFuel +
                ", startGps=" + startGps +
                ", endGps=" + endGps +
                ", points=" + points +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                '}';
    }


    /**
     * An immutable GPS fix: latitude, longitude and the time it was taken.
     */
    public static class Gps implements Serializable {
        private final double latitude;
        private final double longitude;
        private final DateTime dateTime;

        public Gps(double latitude, double longitude, DateTime dateTime) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.dateTime = dateTime;
        }


        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public DateTime getDateTime() {
            return dateTime;
        }

        /**
         * (0, 0) counts as no fix; any other pair is valid, even one with a single zero
         * coordinate.
         */
        public boolean isValidGps() {
            return latitude != 0 || longitude != 0;
        }

        @Override
        public String toString() {
            return "Gps{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", dateTime=" + dateTime +
                    '}';
        }
    }

}
