/*
 * Holds two static helpers: a great-circle distance in meters between two latitude/longitude
 * points using the Haversine formula, and a helper that places an already built Toast at the top
 * center of the screen, shows it and returns it.
 */
package com.callebex.monkey.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.callebex.monkey.R;

public class Utils {
    public static double distance(Float lat1, double lat2, Float lon1,
                                  double lon2)
    {
        // A null or zero first latitude counts as unknown and yields 1,000,000 instead of a
        // computed distance.
        if(lat1==null||lat1==0)
            return 1000000;

        // Haversine formula
        Double dlat = Math.toRadians(lat2 - lat1);
        Double dlon = Math.toRadians(lon2 - lon1);
        Double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dlon / 2) * Math.sin(dlon / 2);


        // c is the central angle in radians; two points one degree of latitude apart give c ≈
        // 0.01745, so the result is about 0.01745 × 6371 × 1000 ≈ 111,195 m.
        Double c = Math.atan2(Math.sqrt(a), Math.sqrt(1-a)) * 2;

        // Radius of earth in kilometers
        double r = 6371;

        // calculate the result in meters
        return(c * r*1000);
    }
    public static Toast showToastyWithMargin(Context context, Toast toast) {
        // The vertical offset is read from the toast_y_offset dimension resource in pixels for the
        // current screen density.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset));
        toast.show();
        return toast;
    }
}
