/*
 * Login screen. On creation it asks for location and storage permissions, and once every one is
 * granted it has the presenter check for an existing session. That check either goes straight to
 * the map or hides the splash view. The user picks a server environment from a three-position
 * button group. Pressing login stores the username and environment name in preferences, then
 * passes the username, a SHA-512 hex digest of the password and the chosen environment to the
 * presenter. While loading, the form and a progress view swap with short fades.
 */
package com.callebex.monkey.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.callebex.monkey.ConfUrl;
import com.callebex.monkey.R;
import com.callebex.monkey.preferences.MonkeyPreferences;
import com.callebex.monkey.presenter.LoginPresenter;
import com.callebex.monkey.view.LoginView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    @BindView(R.id.splash)
    View splashView;

    @BindView(R.id.login_progress)
    View progressView;

    @BindView(R.id.login_form)
    View loginFormView;

    @BindView(R.id.et_username)
    EditText usernameEditText;

    @BindView(R.id.et_password)
    EditText passwordEditText;

    /**
     * Starts as PRODUCTION and changes only through the environment button group listener; it is
     * read when login is pressed.
     */
    private ConfUrl confUrl = ConfUrl.PRODUCTION;
    @BindView(R.id.rrbg_environment)
    RadioRealButtonGroup environmentRadioRealButtonGroup;

    public static Intent getCallingIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The session check runs only if all three permissions are granted; otherwise a short
        // toast reports missing permissions and the splash view is left as it is.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    presenter.checkConnectedStatus();
                }
                else {
                    Log.e("Login","All permissions not checked");
                    Toast.makeText(getApplicationContext(),"Missing permissions",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            }
        }).check();

        // Position 0 maps to PRODUCTION, 1 to VA and 2 to UAT, and any other position falls back
        // to PRODUCTION.
        environmentRadioRealButtonGroup.setOnPositionChangedListener((button, currentPosition, lastPosition) -> {
            switch (currentPosition) {
                case 0:
                    confUrl = ConfUrl.PRODUCTION;
                    break;
                case 1:
                    confUrl = ConfUrl.VA;
                    break;
                case 2:
                    confUrl = ConfUrl.UAT;
                    break;
                default:
                    confUrl = ConfUrl.PRODUCTION;

            }
        });

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initPresenter() {
        // This runs inside super.onCreate, so the presenter already exists when the permission
        // callback above calls it. Setting this activity as its view sends the presenter's results
        // to the LoginView methods below.
        presenter = new LoginPresenter(this, getString(R.string.app_name));
        presenter.setView(this);
    }

    private void startMaps() {
        // Finishing before navigating takes the login screen out of the back stack.
        finish();
        navigator.navigateToMap(this);
    }

    @OnClick(R.id.bt_login)
    public void onUserClickOnLogin(View v) {
        // The username is saved before the presenter is asked to log in, so it is stored whether
        // or not the login succeeds.
        final MonkeyPreferences preferences = new MonkeyPreferences(this);
        preferences.putString(MonkeyPreferences.Key.USERNAME, usernameEditText.getText().toString());
        // Defaults to PROD; the switch has no PRODUCTION case, so only UAT and VA replace it.
        String environment="PROD";
        switch (confUrl){
            case UAT:
                environment = "UAT";
                break;
            case VA:
                environment = "VA";
                break;
        }
        preferences.putString(MonkeyPreferences.Key.ENVIRONMENT,environment);
        // The presenter receives the enum value itself rather than the string just stored in
        // preferences, along with the digest produced by hashSha512.
        presenter.userRequestLogin(
                usernameEditText.getText().toString(),
                hashSha512(passwordEditText.getText().toString()),
                confUrl
        );
    }

    /**
     * Visibility is set at once and again when each fade ends, so the final state holds even if an
     * animation is cancelled. The two views always move in opposite directions: show=true fades
     * the form to alpha 0 and the progress view to alpha 1.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        loginFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUserConnected(boolean userConnectedStatus) {
        // true means a session already exists and moves on to the map; false only hides the splash
        // view and leaves the login form for the user.
        if (userConnectedStatus) {
            startMaps();
        } else {
            splashView.setVisibility(View.GONE);
        }
    }

    // Falls back to the unhashed input if SHA-512 is unavailable
    private static String hashSha512(String input)
    {
        String toReturn = input;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // Encoding as UTF-8 makes the digest independent of the device's default charset.
            byte[] byteData = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++){
                // Adding 0x100 forces a three-digit hex string whose first digit is then dropped,
                // which keeps leading zeros: byte 0x0A becomes 0x10A, then "10a", then "0a". The
                // 64-byte digest yields 128 lowercase hex characters.
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            toReturn = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return toReturn;
    }

    @Override
    public void onLogoutNeeded() {
        // not implemented
    }
}
