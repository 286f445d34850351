/*
 * Connects LoginActivity's annotated fields and login click handler to views under a root view,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * the root. Each lookup is required, so a missing ID or a view of the wrong type fails during
 * binding rather than later. The login button is kept so that unbind can remove its listener.
 */
package com.callebex.monkey.view.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.callebex.monkey.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Holds the login button so unbind can detach its click listener; it is null after unbind.
   */
  private View view7f09005b;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.progressView = Utils.findRequiredView(source, R.id.login_progress, "field 'progressView'");
    target.loginFormView = Utils.findRequiredView(source, R.id.login_form, "field 'loginFormView'");
    target.splashView = Utils.findRequiredView(source, R.id.splash, "field 'splashView'");
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'usernameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEditText'", EditText.class);
    target.environmentRadioRealButtonGroup = Utils.findRequiredViewAsType(source, R.id.rrbg_environment, "field 'environmentRadioRealButtonGroup'", RadioRealButtonGroup.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'onUserClickOnLogin'");
    view7f09005b = view;
    // The debouncing listener filters out rapid repeat clicks before calling onUserClickOnLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserClickOnLogin(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared by the first unbind, so a second call throws; each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.loginFormView = null;
    target.splashView = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.environmentRadioRealButtonGroup = null;

    view7f09005b.setOnClickListener(null);
    view7f09005b = null;
  }
}
