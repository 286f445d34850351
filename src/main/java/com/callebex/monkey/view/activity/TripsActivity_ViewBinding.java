/*
 * Binds TripsActivity's four layout views into its fields and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup throws if its id is
 * missing or the view has the wrong type.
 */
package com.callebex.monkey.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callebex.monkey.R;

public class TripsActivity_ViewBinding implements Unbinder {
  private TripsActivity target;

  @UiThread
  public TripsActivity_ViewBinding(TripsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripsActivity_ViewBinding(TripsActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.noTripView = Utils.findRequiredView(source, R.id.cv_emptyTrip, "field 'noTripView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'loadingView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    TripsActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.viewPager = null;
    target.noTripView = null;
    target.toolbar = null;
    target.loadingView = null;
  }
}
