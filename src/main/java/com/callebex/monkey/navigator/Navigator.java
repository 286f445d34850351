/*
 * Starts the map or login screen from a given activity with a fade-in, fade-out transition, and
 * does nothing when the activity is null.
 */
package com.callebex.monkey.navigator;

import android.app.Activity;

import com.callebex.monkey.view.activity.LoginActivity;
import com.callebex.monkey.view.activity.MapsActivity;

public class Navigator {
    public void navigateToMap(Activity activity) {
        if (activity != null) {
            activity.startActivity(MapsActivity.getCallingIntent(activity));
            // Must follow startActivity so the animation applies to the transition just started.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void navigateToLogin(Activity activity) {
        if (activity != null) {
            activity.startActivity(LoginActivity.getCallingIntent(activity));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
