/*
 * Drives the app's activities and trip service end to end under Robolectric, against a local key
 * server and vehicle modules set up through SdkHost. Each test starts from a fresh SdkHost with
 * location and storage permissions granted, steers the screens by clicking views and waits with
 * SdkHost.idleUntil, which polls until a condition holds. next() follows activity starts: it waits
 * for the expected intent and builds that activity from it, as Android would launch it. After each
 * test the RxJava scheduler hooks are reset and the host is stopped, so one test's TestScheduler
 * does not carry into the next.
 */
package com.callebex.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.callebex.monkey.view.activity.LoginActivity;
import com.callebex.monkey.service.TripService;
import com.callebex.monkey.view.activity.MapsActivity;
import com.callebex.monkey.view.activity.TripsActivity;
import com.callebex.sdk.network.conf.CalleBexApiImpl;
import com.callebex.sdk.network.conf.object.request.ConfKeyRequest;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.rx.RxOta;
import com.callebex.sdk.rx.SdkHost;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.object.response.OtaKey;



import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import vehicle.VehicleModule;

/** The app's screens, from the launcher, against the key server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Created fresh in each test's setup and stopped after it.
     */
    private SdkHost host;
    private Application application;
    /**
     * Set only by usedKeyNearItsVehicle, so it is null in tests that never reach the key screen.
     */
    private VehicleModule vehicle;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        // Resets the scheduler hooks before stopping the host, undoing the computation scheduler
        // swapped in by aTripServiceThatIsDestroyedRecordsNoMore.
        RxJavaPlugins.reset();
        host.stop();
    }

    /** The activity Android would start next, started. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // Peeking leaves the intent queued, so the check can repeat until the start appears, and
        // getNextStartedActivity then consumes it. Only the head of the queue is looked at, so a
        // different activity started first makes the wait fail.
        assertTrue(SdkHost.idleUntil(() -> {
            Intent intent = shadowOf(application).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(type.getName());
        }));
        return Robolectric.buildActivity(type, shadowOf(application).getNextStartedActivity()).setup().get();
    }

    private LoginActivity loginScreen() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // setup runs create, start and resume, but the splash hides later, so the form is usable
        // only once the splash is GONE.
        assertTrue(SdkHost.idleUntil(() -> login.findViewById(R.id.splash).getVisibility() == View.GONE));
        return login;
    }

    /**
     * environment is the index of the child in the environment group that gets clicked. The user
     * name is always manager; only the password varies.
     */
    private static void logIn(Activity login, int environment, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText("manager");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((android.view.ViewGroup) login.findViewById(R.id.rrbg_environment)).getChildAt(environment).performClick();
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void splashThenLoginForm() throws Exception {
        LoginActivity login = loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void loginToEachEnvironmentOpensTheMap() throws Exception {
        // Three environments, indexes 0 to 2. The session is closed after each round so that the
        // next login starts unauthenticated.
        for (int environment = 0; environment < 3; environment++) {
            logIn(loginScreen(), environment, "monkey");
            next(MapsActivity.class);
            assertTrue(SdkHost.value(RxOta.SDK.isAuthenticated()));
            SdkHost.value(RxOta.SDK.closeSession());
        }
    }

    @Test
    public void aWrongPasswordIsShownAsAnError() throws Exception {
        logIn(loginScreen(), 0, "banana");
        // The toast shows the error code name returned for the wrong password.
        assertTrue(SdkHost.idleUntil(() -> "ERROR_USER_PASSWORD".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aKeptSessionGoesStraightToTheMap() throws Exception {
        // With a session already open, LoginActivity skips the form and starts MapsActivity
        // itself.
        host.openSession();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNotNull(next(MapsActivity.class));
    }

    @Test
    public void theMapWithoutASessionAsksToLogOut() throws Exception {
        // Without a session, MapsActivity starts LoginActivity, which next() waits for.
        Robolectric.buildActivity(MapsActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void freeVehiclesAreListedAndOneIsBooked() throws Exception {
        // Another user holds a key on vehicle 102 from another phone.
        CalleBexApiImpl otherPhone = new CalleBexApiImpl(ConfUrl.PRODUCTION.getUrl(), null, null, null, "Monkey",
                "1.2.2", "com.callebex.monkey", Build.MODEL, Build.MANUFACTURER);
        // The other phone logs in as admin with its own device token and books vehicle 102 for a
        // day, so that vehicle is no longer free.
        SdkHost.logIn(otherPhone, "admin", "admin", "other-phone");
        ConfKeyRequest request = new ConfKeyRequest();
        request.setVehicleId(102L);
        request.setEndDate(DateTime.now().plusDays(1));
        SdkHost.value(SdkHost.<RestKey>answer(callback -> otherPhone.createKey(request, callback)));

        host.openSession();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ViewPager pager = map.findViewById(R.id.viewPager);
        assertTrue(SdkHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        // With 102 taken, exactly one vehicle is listed, and it shows plate AB-101-CD.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(SdkHost.idleUntil(() -> pager.findViewById(R.id.bt_book) != null));
        assertEquals("AB-101-CD", ((TextView) pager.findViewById(R.id.tv_plate)).getText().toString());
        pager.findViewById(R.id.bt_book).performClick();
        // bt_lock appears once the booking has become a key, after which the SDK holds exactly one
        // key.
        assertTrue(SdkHost.idleUntil(() -> map.findViewById(R.id.bt_lock) != null));
        assertEquals(1, SdkHost.value(RxOta.SDK.getKeys()).size());
    }

    /** A used key on vehicle 101, and that vehicle's module advertising with the key's tokens. */
    private OtaKey usedKeyNearItsVehicle() throws Exception {
        host.openSession();
        // The key is put in use before the vehicle module is fetched, because the module
        // advertises with that key's tokens.
        OtaKey key = SdkHost.useKeyOn(101L);
        vehicle = SdkHost.vehicleModule();
        vehicle.advertise();
        return key;
    }

    /**
     * Returns null when no toast was shown or its view is not a TextView, so callers comparing
     * with equals simply keep waiting.
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || !(toast.getView() instanceof TextView) ? null : ((TextView) toast.getView()).getText().toString();
    }

    private MapsActivity keyScreen() throws Exception {
        usedKeyNearItsVehicle();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Waits for both the BLE connection and an enabled lock button before any test clicks a
        // command.
        assertTrue(SdkHost.idleUntil(() -> host.service.get().getBluetoothState() == BluetoothState.CONNECTED
                && map.findViewById(R.id.bt_lock) != null && map.findViewById(R.id.bt_lock).isEnabled()));
        return map;
    }

    @Test
    public void theKeyScreenConnectsShowsTheVehicleAndLocksAndUnlocks() throws Exception {
        MapsActivity map = keyScreen();
        assertEquals("AB-101-CD", ((TextView) map.findViewById(R.id.tv_plate)).getText().toString());
        // The energy text is filled once the vehicle has been read, so it is polled until it shows
        // 80.0.
        assertTrue(SdkHost.idleUntil(() -> "80.0".equals(((TextView) map.findViewById(R.id.tv_energy)).getText().toString())));

        map.findViewById(R.id.bt_unlock).performClick();
        assertTrue(SdkHost.idleUntil(() -> "Doors unlocked".equals(latestToast())));
        // Checks the vehicle module's own door state, not just the toast.
        assertFalse(vehicle.isDoorsLocked());
        map.findViewById(R.id.bt_lock).performClick();
        assertTrue(SdkHost.idleUntil(() -> "Doors locked".equals(latestToast())));
        assertTrue(vehicle.isDoorsLocked());

        // Long presses send the variants that also move the windows, as the toasts show.
        map.findViewById(R.id.bt_unlock).performLongClick();
        assertTrue(SdkHost.idleUntil(() -> "Doors unlocked, windows open".equals(latestToast())));
        map.findViewById(R.id.bt_lock).performLongClick();
        assertTrue(SdkHost.idleUntil(() -> "Doors locked, windows closed".equals(latestToast())));
    }

    @Test
    public void endKeyBringsBackTheFreeVehicles() throws Exception {
        MapsActivity map = keyScreen();
        map.findViewById(R.id.bt_end).performClick();
        ViewPager pager = map.findViewById(R.id.viewPager);
        // After the key ends, the key screen is gone and the list shows two free vehicles, since
        // nothing else holds 102 in this test.
        assertTrue(SdkHost.idleUntil(() -> map.findViewById(R.id.bt_lock) == null && pager.getVisibility() == View.VISIBLE
                && pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        assertTrue(SdkHost.value(RxOta.SDK.getKeys()).isEmpty());
    }

    @Test
    public void logoutEndsTheKeyAndGoesBackToLogin() throws Exception {
        MapsActivity map = keyScreen();
        // Menu item 2 logs out, which returns to login with the session closed.
        shadowOf(map).clickMenuItem(2);
        next(LoginActivity.class);
        assertFalse(SdkHost.value(RxOta.SDK.isAuthenticated()));
    }

    @Test
    public void aTripIsRecordedFromEngineStartToEngineStopAndShown() throws Exception {
        MapsActivity map = keyScreen();
        OtaKey key = SdkHost.value(RxOta.SDK.getUsedKey());
        vehicle.startEngine();
        // Android starts the trip service the key screen asks for.
        Intent[] listen = new Intent[1];
        // getNextStartedService consumes each intent it returns, so a matching one is kept in the
        // one-element array, which the lambda can assign, and it survives later polls.
        assertTrue(SdkHost.idleUntil(() -> {
            Intent started = shadowOf(application).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(TripService.class.getName())) {
                listen[0] = started;
            }
            return listen[0] != null;
        }));
        ServiceController<TripService> trip = Robolectric.buildService(TripService.class, listen[0]).create().startCommand(0, 1);
        // A condition that never holds turns idleUntil into a 1000 ms pause, giving the service
        // time to start listening before the engine stops.
        SdkHost.idleUntil(() -> false, 1000);
        vehicle.stopEngine();
        // The service reads the vehicle every 30 seconds until it hears the engine stop.
        assertTrue(SdkHost.idleUntil(() -> shadowOf(trip.get()).isStoppedBySelf(), 45000));

        ActivityController<TripsActivity> trips = Robolectric.buildActivity(TripsActivity.class,
                TripsActivity.getCallingIntent(map, key)).setup();
        ViewPager pager = trips.get().findViewById(R.id.viewPager);
        assertTrue(SdkHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 1));
        // Leaving the trips before the map is ready.
        trips.pause().stop().destroy();
    }

    @Test
    public void aTripServiceThatIsDestroyedRecordsNoMore() throws Exception {
        // The TestScheduler replaces the computation scheduler, so the 30 s read interval fires
        // only when the clock is advanced by hand. It is installed before the service is created.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        keyScreen();
        Intent listen = new Intent(application, TripService.class).setAction(TripService.INTENT_ACTION_LISTEN)
                .putExtra(TripService.INTENT_EXTRA_LISTEN, true);
        ServiceController<TripService> trip = Robolectric.buildService(TripService.class, listen).create().startCommand(0, 1);
        SdkHost.idleUntil(() -> false, 1000);
        // The service is destroyed before the engine stops and the clock moves. A listener still
        // running would see the stop and call stopSelf, which the last assertion expects not to
        // happen.
        trip.destroy();
        vehicle.stopEngine();
        SdkHost.idleUntil(() -> false, 500);
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        SdkHost.idleUntil(() -> false, 1000);
        assertFalse(shadowOf(trip.get()).isStoppedBySelf());
    }

    @Test
    public void theNotificationOpensTheMap() throws Exception {
        // Sending the application's notification content intent starts MapsActivity.
        Notification notification = ((MonkeyApplication) application).getNotification();
        notification.contentIntent.send();
        assertEquals(MapsActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }
}
