/*
 * Checks session setup and teardown through RxOta against the key server that SdkHost runs. Unlike
 * the other suites, setup opens no session, so each test starts unauthenticated and opens one
 * itself when needed. Some tests reach past RxOta into the bound service: by reflection into its
 * network client, or by clearing RxOta and setting Robolectric shadows that delay or refuse the
 * bind before init runs again.
 */
package com.callebex.sdk.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import com.callebex.sdk.api.Api;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.rx.exception.OtaApiException;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.service.BaseCalleBexService;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;

import java.lang.reflect.Field;
import java.util.Collections;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's session jobs through RxOta, against the key server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

    /**
     * Fresh per test; opening a session is left to each test.
     */
    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void initBindsAndConfiguresTheEnvironment() throws Exception {
        // Configuring UAT emits true, and with no session opened isAuthenticated answers false.
        assertTrue(SdkHost.value(RxOta.SDK.configureEnvironment(Url.UAT)));
        assertFalse(SdkHost.value(RxOta.SDK.isAuthenticated()));
        String token = SdkHost.value(RxOta.SDK.getAccessDeviceToken());
        // The access device token is stable: a second call returns the same value.
        assertEquals(token, SdkHost.value(RxOta.SDK.getAccessDeviceToken()));
        assertTrue(SdkHost.value(RxOta.SDK.enablePhoneGpsPosition(true)));
        assertTrue(SdkHost.value(RxOta.SDK.enablePhoneGpsPosition(false)));
        assertTrue(host.service.get().configureNetworkTimeouts(15, 30));
        // The same pair given twice gets true the first time and false the second.
        assertFalse(host.service.get().configureNetworkTimeouts(15, 30));
    }

    @Test
    public void callsRightAfterInitWaitForTheBindAndARefusedBindFails() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The service is not listed running yet, and two calls come before it is bound.
        RxOta.SDK.clear();
        shadowOf(application.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        RxOta.SDK.init(application);
        // first is built now but only subscribed after the second call, so both must answer false
        // once the bind completes.
        Single<Boolean> first = RxOta.SDK.isAuthenticated();
        assertFalse(SdkHost.value(RxOta.SDK.isAuthenticated()));
        assertFalse(SdkHost.value(first));

        RxOta.SDK.clear();
        // With the component declared unbindable, the next call must fail with an
        // IllegalStateException instead of answering.
        shadowOf(application).declareComponentUnbindable(new ComponentName(application, CalleBexService.class));
        RxOta.SDK.init(application);
        assertTrue(SdkHost.await(RxOta.SDK.isAuthenticated()).errors().get(0) instanceof IllegalStateException);
    }

    @Test
    public void openSessionAuthenticatesUntilClosed() throws Exception {
        host.openSession();
        assertTrue(SdkHost.value(RxOta.SDK.isAuthenticated()));
        // closeSession's value is not checked; only the authenticated flag afterwards is.
        SdkHost.value(RxOta.SDK.closeSession());
        assertFalse(SdkHost.value(RxOta.SDK.isAuthenticated()));
    }

    @Test
    public void theStoredTimeoutsReachTheClientAfterALogin() throws Exception {
        // The timeouts are stored before the login, and the client that the login sets up must
        // carry them.
        assertTrue(host.service.get().configureNetworkTimeouts(15, 30));
        host.openSession();
        // Reflection reads mApi from BaseCalleBexService and then client from Api; the timeout
        // fields are declared on the client's superclass, so that class is the one passed in.
        Object client = field(field(host.service.get(), BaseCalleBexService.class, "mApi"), Api.class, "client");
        assertEquals(15, field(client, client.getClass().getSuperclass(), "connectTimeout"));
        assertEquals(30, field(client, client.getClass().getSuperclass(), "readTimeout"));
    }

    /**
     * getDeclaredField looks only at the class given, so the caller must pass the class that
     * declares the field, not a subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aDebugAccessDeviceSignsCallsThatTheServerAccepts() throws Exception {
        host.openSession();
        OtaVehicleRequest request = new OtaVehicleRequest.GetVehiclesBuilder(100).create();
        // With the app key's matching secret, signed calls pass and the vehicle list has three
        // entries.
        assertTrue(SdkHost.value(RxOta.SDK.debugSetAccessDevice("monkey-debug", "monkey-debug-secret")));
        assertEquals(3, SdkHost.value(RxOta.SDK.getVehicles(request)).size());
        // Signed with another secret, the same app key is refused.
        assertTrue(SdkHost.value(RxOta.SDK.debugSetAccessDevice("monkey-debug", "another-secret")));
        Throwable error = SdkHost.await(RxOta.SDK.getVehicles(request)).errors().get(0);
        assertEquals(ApiCode.ACCESS_DENIED, ((OtaApiException) error).apiCode);
    }

    @Test
    public void aSessionWithAnUnknownTokenIsRefused() throws Exception {
        SdkHost.value(RxOta.SDK.configureEnvironment(Url.PRODUCTION));
        Throwable error = SdkHost.await(RxOta.SDK.openSession(
                new OtaSessionRequest.AccessDeviceBuilder("not-a-token").create())).errors().get(0);
        assertEquals(ApiCode.ACCESS_DENIED, ((OtaApiException) error).apiCode);
        // A refused open leaves the SDK unauthenticated.
        assertFalse(SdkHost.value(RxOta.SDK.isAuthenticated()));
    }
}
