/*
 * Connects a VehicleFragment to its layout. The constructor fills the six view fields by id and
 * puts a click listener on the book button that calls userClickOnBook; unbind undoes both. A
 * missing id or a wrong view type makes the lookup throw, so the layout must contain all of them.
 */
package com.callebex.monkey.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.callebex.monkey.R;

public class VehicleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null means the binding has already been released.
   */
  private VehicleFragment target;

  /**
   * Keeps the book button so unbind can remove its listener once the fragment's view fields have
   * been cleared.
   */
  private View view7f090058;

  @UiThread
  public VehicleFragment_ViewBinding(final VehicleFragment target, View source) {
    this.target = target;

    target.distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'distance'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.plate = Utils.findRequiredViewAsType(source, R.id.tv_plate, "field 'plate'", TextView.class);
    target.energy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'energy'", TextView.class);
    target.energyUnit = Utils.findRequiredViewAsType(source, R.id.tv_energy_unit, "field 'energyUnit'", TextView.class);
    target.circularProgressView = Utils.findRequiredViewAsType(source, R.id.cpv_energy_level, "field 'circularProgressView'", CircularProgressView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_book, "method 'userClickOnBook'");
    view7f090058 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a quick double tap normally
    // sends a single booking request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.userClickOnBook();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.distance = null;
    target.title = null;
    target.plate = null;
    target.energy = null;
    target.energyUnit = null;
    target.circularProgressView = null;

    // Removing the listener drops the button's reference back to the fragment, which the anonymous
    // listener holds.
    view7f090058.setOnClickListener(null);
    view7f090058 = null;
  }
}
