/*
 * Connects KeyFragment's fields and click handlers to the views of its inflated layout, and later
 * releases them. The constructor finds each view by id, assigns it to the fragment's field, and
 * installs click and long-click listeners on the lock, unlock and end buttons that call the
 * fragment's handler methods. unbind clears those fields and listeners, and it may run only once:
 * a second call throws IllegalStateException.
 */
package com.callebex.monkey.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.callebex.monkey.R;

public class KeyFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Setting it to null afterwards marks the bindings as cleared.
   */
  private KeyFragment target;

  /**
   * The three button views are kept so that unbind can remove their listeners.
   */
  private View lockClickView;
  private View unlockClickView;
  private View endClickView;

  @UiThread
  public KeyFragment_ViewBinding(final KeyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, using the description string
    // to name the field in the message; the AsType variant also checks the view's class.
    target.engineView = Utils.findRequiredView(source, R.id.rl_engine, "field 'engineView'");
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'distance'", TextView.class);
    target.plate = Utils.findRequiredViewAsType(source, R.id.tv_plate, "field 'plate'", TextView.class);
    target.energy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'energy'", TextView.class);
    target.energyUnit = Utils.findRequiredViewAsType(source, R.id.tv_energy_unit, "field 'energyUnit'", TextView.class);
    target.energyProgressView = Utils.findRequiredViewAsType(source, R.id.cpv_energy_level, "field 'energyProgressView'", CircularProgressView.class);
    target.bleProgressView = Utils.findRequiredViewAsType(source, R.id.cpv_ble, "field 'bleProgressView'", CircularProgressView.class);
    target.mileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'mileage'", TextView.class);
    target.mileageUnit = Utils.findRequiredViewAsType(source, R.id.tv_mileage_unit, "field 'mileageUnit'", TextView.class);
    target.ble = Utils.findRequiredViewAsType(source, R.id.iv_ble, "field 'ble'", ImageView.class);
    target.mileageProgressView = Utils.findRequiredViewAsType(source, R.id.cpv_mileage_level, "field 'mileageProgressView'", CircularProgressView.class);
    // One lookup serves both the lockButton field and its two listeners; castView checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.bt_lock, "field 'lockButton', method 'onClickLock', and method 'onLongClickLock'");
    target.lockButton = Utils.castView(view, R.id.bt_lock, "field 'lockButton'", Button.class);
    lockClickView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap sends
    // one lock command instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLock();
      }
    });
    // The handler's return value is passed through; true consumes the long press and suppresses
    // the click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unlock, "field 'unlockButton', method 'onClickUnlock', and method 'onLongClickUnlock'");
    target.unlockButton = Utils.castView(view, R.id.bt_unlock, "field 'unlockButton'", Button.class);
    unlockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnlock();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickUnlock();
      }
    });
    // The end button has no field and only gets listeners.
    view = Utils.findRequiredView(source, R.id.bt_end, "method 'onClickEndKey' and method 'onLongClickEnd'");
    endClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEndKey();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickEnd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyFragment target = this.target;
    // Fails if unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.engineView = null;
    target.title = null;
    target.distance = null;
    target.plate = null;
    target.energy = null;
    target.energyUnit = null;
    target.energyProgressView = null;
    target.bleProgressView = null;
    target.mileage = null;
    target.mileageUnit = null;
    target.ble = null;
    target.mileageProgressView = null;
    target.lockButton = null;
    target.unlockButton = null;

    // The anonymous listeners capture the fragment, so removing them keeps the views from holding
    // on to it.
    lockClickView.setOnClickListener(null);
    lockClickView.setOnLongClickListener(null);
    lockClickView = null;
    unlockClickView.setOnClickListener(null);
    unlockClickView.setOnLongClickListener(null);
    unlockClickView = null;
    endClickView.setOnClickListener(null);
    endClickView.setOnLongClickListener(null);
    endClickView = null;
  }
}
