/*
 * Runs the app under Robolectric with native graphics, so drawing the window gives real pixels.
 * SdkHost comes first and starts the key server; location and storage permissions are then granted
 * and the Bluetooth adapter enabled before a vehicle module advertises as vehicle 101. The login
 * activity is started and run until its splash is hidden. Its decor view is then drawn into a
 * bitmap, written as PNG and walked for texts, and the host is stopped last.
 */
package com.callebex.monkey;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callebex.monkey.view.activity.LoginActivity;
import com.callebex.sdk.rx.SdkHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import vehicle.VehicleModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric: the key server and vehicle stand-ins up, the
 * application created, the launcher activity started. Saves the first screen to
 * target/first-screen.png and prints its visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkHost host = new SdkHost();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        new VehicleModule(application, 101L, "C0:FF:EE:00:01:01", Collections.emptyList()).advertise();
        System.out.println("Key server stand-in on " + host.keyServer.getUrl());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the splash to be GONE, so the capture shows the login form rather than the
        // splash.
        SdkHost.idleUntil(() -> login.findViewById(R.id.splash).getVisibility() == View.GONE);

        View screen = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, the size after setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen saved to " + file.getPath() + "; its texts:");
        printTexts(screen);
        host.stop();
    }

    /**
     * Walks the tree depth first and prunes any subtree whose root is not VISIBLE, so texts inside
     * hidden or gone groups are skipped. An empty TextView prints its hint in brackets instead,
     * and a null hint prints as [null].
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
