package com.callebex.sdk.rx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import android.os.Build;

import com.activeandroid.query.Select;
import com.callebex.monkey.ConfUrl;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.CalleBexApiImpl;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.ServerUrl;
import com.callebex.sdk.network.conf.object.request.ConfAuthenticateRequest;
import com.callebex.sdk.network.conf.object.rest.RestUser;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.tools.HashingTool;
import com.callebex.sdk.service.CalleBexService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import keyserver.KeyServer;
import vehicle.VehicleModule;

import org.joda.time.DateTime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Plays Android for the SDK under Robolectric: runs the key server stand-in, creates the SDK
 * service, lets RxOta bind to it, and runs the main looper while a call is under way.
 */
public final class SdkHost {

    public final KeyServer keyServer;
    public final ServiceController<CalleBexService> service;

    public SdkHost() throws Exception {
        // Frames come with the clock, as on a device, so endless animations do not stall the looper.
        ShadowChoreographer.setPaused(true);
        keyServer = KeyServer.start(0);
        System.setProperty(ServerUrl.PROPERTY, keyServer.getUrl());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        service = Robolectric.buildService(CalleBexService.class).create();
        ComponentName component = new ComponentName(application, CalleBexService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(component, service.get().onBind(null));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = component;
        shadowOf(application.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        RxOta.SDK.init(application);
    }

    public void stop() throws Exception {
        RxOta.SDK.clear();
        service.destroy();
        System.clearProperty(ServerUrl.PROPERTY);
        keyServer.stop();
    }

    /**
     * Logs the manager in on the CONF server and opens the SDK session with the token it gets, as
     * the app's login does.
     */
    public void openSession() throws Exception {
        value(RxOta.SDK.configureEnvironment(Url.PRODUCTION));
        String deviceToken = value(RxOta.SDK.getAccessDeviceToken(true));
        RestUser user = logIn(new CalleBexApiImpl(ConfUrl.PRODUCTION.getUrl(), null, null, null, "Monkey", "1.2.2",
                "com.callebex.monkey", Build.MODEL, Build.MANUFACTURER), "manager", "monkey", deviceToken);
        value(RxOta.SDK.openSession(new OtaSessionRequest.AccessDeviceBuilder(user.getTokenApi()).create()));
    }

    /** Logs the user in on the CONF server through that client, as the app's login does. */
    public static RestUser logIn(CalleBexApiImpl conf, String login, String password, String deviceToken)
            throws InterruptedException {
        ConfAuthenticateRequest request = new ConfAuthenticateRequest();
        request.setLogin(login);
        request.setPassword(HashingTool.toSha512(password));
        request.setDeviceToken(deviceToken);
        return value(answer(callback -> conf.login(request, callback)));
    }

    /** A CONF client call, its answer or its failure as a Single. */
    public static <T> Single<T> answer(Consumer<ResultCallback<T>> call) {
        return Single.create(emitter -> call.accept(new ResultCallback<T>() {
            @Override public void success(T result) {
                emitter.onSuccess(result);
            }

            @Override public void failure(HttpStatus status, ApiCode apiCode) {
                emitter.onError(RxOta.buildThrowable(status, apiCode));
            }
        }));
    }

    /** Creates a key on the vehicle for a day and makes it the key in use. */
    public static OtaKey useKeyOn(long vehicleId) throws Exception {
        OtaKey key = value(RxOta.SDK.createKey(new OtaKeyRequest.CreateKeyBuilder(DateTime.now().plusDays(1))
                .setBeginDate(DateTime.now()).setEnableNow(true).setVehicleId(vehicleId).create()));
        value(RxOta.SDK.getKeys());
        value(RxOta.SDK.switchToKey(key));
        return key;
    }

    /** The module of vehicle 101, holding the stored virtual keys, with the phone's Bluetooth on. */
    public static VehicleModule vehicleModule() {
        List<String> tokens = new ArrayList<>();
        for (VirtualKey virtualKey : new Select().from(VirtualKey.class).<VirtualKey>execute()) {
            tokens.add(virtualKey.getFirstKey() + virtualKey.getSecondKey());
        }
        Application application = RuntimeEnvironment.getApplication();
        ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        return new VehicleModule(application, 101L, "C0:FF:EE:00:01:01", tokens);
    }

    /** Runs the main looper until the condition holds, for twenty seconds at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 20000);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    /** Subscribes and waits for the value or the error. */
    public static <T> TestObserver<T> await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        assertTrue("no answer in time", idleUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0));
        return observer;
    }

    public static <T> T value(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = await(single);
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
