/*
 * Connects a TripFragment to its layout. The constructor looks up the seven TextViews by id and
 * stores them in the fragment's fields, and unbind sets those fields back to null.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
 * contain every id.
 */
package com.callebex.monkey.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callebex.monkey.R;

public class TripFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the binding as already cleared.
   */
  private TripFragment target;

  @UiThread
  public TripFragment_ViewBinding(TripFragment target, View source) {
    this.target = target;

    target.speed = Utils.findRequiredViewAsType(source, R.id.tv_tripSpeedValue, "field 'speed'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_tripTimeValue, "field 'time'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.tv_tripDistanceValue, "field 'distance'", TextView.class);
    target.startAddress = Utils.findRequiredViewAsType(source, R.id.tv_startAddress, "field 'startAddress'", TextView.class);
    target.endAddress = Utils.findRequiredViewAsType(source, R.id.tv_endAddress, "field 'endAddress'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.tv_startDateTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.tv_endDateTime, "field 'endTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripFragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the view hierarchy be released while the fragment object lives on.
    target.speed = null;
    target.time = null;
    target.distance = null;
    target.startAddress = null;
    target.endAddress = null;
    target.startTime = null;
    target.endTime = null;
  }
}
