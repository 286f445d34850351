/*
 * Exercises RxOta's key and vehicle-data calls against the key server that SdkHost runs. Each test
 * starts from a fresh host with an open session and no key made yet. Tests create keys through
 * createKey and usually refresh them with getKeys before acting on one. Answers are checked
 * against the server's fixed facts (three vehicles, plate AB-101-CD, mileage 12345.6) and against
 * the local database, read with ActiveAndroid Select and KeyFinder. Some tests stop the key server
 * or save rows by hand to reach the offline and unsynchronized paths.
 */
package com.callebex.sdk.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.query.KeyFinder;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.rx.exception.OtaApiException;
import com.callebex.sdk.rx.exception.OtaBleException;
import com.callebex.sdk.rx.exception.OtaHttpException;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicle;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's key and vehicle data jobs through RxOta, against the key server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkKeysTest {

    /**
     * Kept as a field so tests can reach its key server, which one test stops midway.
     */
    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
        host.openSession();
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /**
     * Keys run from now for thirty days and are enabled at once; any error fails the test through
     * SdkHost.value.
     */
    private static OtaKey createKey(long vehicleId) throws Exception {
        return SdkHost.value(RxOta.SDK.createKey(new OtaKeyRequest.CreateKeyBuilder(DateTime.now().plusDays(30))
                .setBeginDate(DateTime.now()).setEnableNow(true).setVehicleId(vehicleId).create()));
    }

    /**
     * Built from the key's OTA id alone; this same request is passed to getKey, enableKey,
     * updateKey, generateVirtualKeys and endKey.
     */
    private static OtaKeyRequest keyRequest(OtaKey key) {
        return new OtaKeyRequest.EndKeyBuilder(key.getOtaId()).create();
    }

    @Test
    public void vehiclesAndFreeVehicles() throws Exception {
        List<OtaVehicle> vehicles = SdkHost.value(RxOta.SDK.getVehicles(new OtaVehicleRequest.GetVehiclesBuilder(100).create()));
        assertEquals(3, vehicles.size());
        assertEquals("AB-101-CD", vehicles.get(0).getPlate());
        assertEquals(12345.6f, vehicles.get(0).getLastVehicleData().getMileage(), 0.01f);

        createKey(102L);
        // After a key is made on vehicle 102, the first list still holds all three vehicles and
        // the second must be exactly [102].
        Pair<List<OtaVehicle>, List<Long>> free = SdkHost.value(RxOta.SDK.getFreeVehicles(
                new OtaVehicleRequest.GetVehiclesBuilder(100).create()));
        assertEquals(3, free.first.size());
        assertEquals(List.of(102L), free.second);
    }

    @Test
    public void createKeyAndOneRefusedForAnUnknownVehicle() throws Exception {
        OtaKey key = createKey(101L);
        assertNotNull(key.getOtaId());
        assertEquals("AB-101-CD", key.getVehicle().getPlate());

        // Vehicle 999 is unknown to the server, so the answer must be an OtaApiException with
        // ERROR_INVALID_VEHICLE_ID; the cast fails the test on any other error type.
        Throwable error = SdkHost.await(RxOta.SDK.createKey(new OtaKeyRequest.CreateKeyBuilder(DateTime.now().plusDays(1))
                .setVehicleId(999L).create())).errors().get(0);
        assertEquals(ApiCode.ERROR_INVALID_VEHICLE_ID, ((OtaApiException) error).apiCode);
    }

    @Test
    public void keysFromTheServerAndFromTheDeviceWhenItIsDown() throws Exception {
        OtaKey key = createKey(101L);
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.getKeys()).get(0).getOtaId());
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.getKey(keyRequest(key))).getOtaId());

        // With the server stopped, getKeys still returns the key, so it must come from what the
        // device holds, while endKey fails with an OtaHttpException.
        host.keyServer.stop();
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.getKeys()).get(0).getOtaId());
        assertTrue(SdkHost.await(RxOta.SDK.endKey(keyRequest(key))).errors().get(0) instanceof OtaHttpException);
        // getKey also answers while the server is down; here the ext id is compared rather than
        // the OTA id.
        assertEquals(key.getExtId(), SdkHost.value(RxOta.SDK.getKey(keyRequest(key))).getExtId());
    }

    @Test
    public void enableUpdateAndGenerateVirtualKeys() throws Exception {
        OtaKey key = createKey(101L);
        // The getKeys refresh comes before acting on the key, as in each later test that uses one.
        SdkHost.value(RxOta.SDK.getKeys());
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.enableKey(keyRequest(key))).getOtaId());
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.getUsedKey()).getOtaId());
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.updateKey(keyRequest(key))).getOtaId());

        // executeSingle takes the first VirtualKey row; its first token is saved so the test can
        // show that generateVirtualKeys replaces it.
        String firstToken = new Select().from(com.callebex.sdk.database.VirtualKey.class).<com.callebex.sdk.database.VirtualKey>executeSingle().getFirstKey();
        SdkHost.value(RxOta.SDK.generateVirtualKeys(keyRequest(key)));
        // After regeneration ten tokens remain for the key.
        assertEquals(10, (int) SdkHost.value(RxOta.SDK.getRemainingTokenAmount(key)));
        assertTrue(!firstToken.equals(new Select().from(com.callebex.sdk.database.VirtualKey.class)
                .<com.callebex.sdk.database.VirtualKey>executeSingle().getFirstKey()));
    }

    @Test
    public void switchToKeyMakesItTheUsedKey() throws Exception {
        OtaKey first = createKey(101L);
        OtaKey second = createKey(102L);
        SdkHost.value(RxOta.SDK.getKeys());
        assertEquals(first.getOtaId(), SdkHost.value(RxOta.SDK.switchToKey(first)).getOtaId());
        assertEquals(second.getOtaId(), SdkHost.value(RxOta.SDK.switchToKey(second)).getOtaId());
        assertEquals(second.getOtaId(), SdkHost.value(RxOta.SDK.getUsedKey()).getOtaId());
        // KeyFinder reads the used key straight from the database, so the switch is checked in
        // storage as well as through RxOta.
        assertEquals(second.getOtaId(), KeyFinder.findUsedKey().getOtaId());
        // Switching back succeeds, so a key that was in use before can be chosen again.
        assertEquals(first.getOtaId(), SdkHost.value(RxOta.SDK.switchToKey(first)).getOtaId());
    }

    @Test
    public void tokensCountAndClean() throws Exception {
        OtaKey key = createKey(101L);
        SdkHost.value(RxOta.SDK.getKeys());
        assertEquals(10, (int) SdkHost.value(RxOta.SDK.getRemainingTokenAmount(key)));
        // cleanTokens must emit true and bring the count from ten down to zero.
        assertTrue(SdkHost.value(RxOta.SDK.cleanTokens(key)));
        assertEquals(0, (int) SdkHost.value(RxOta.SDK.getRemainingTokenAmount(key)));
    }

    @Test
    public void endKeyFreesTheVehicle() throws Exception {
        OtaKey key = createKey(101L);
        SdkHost.value(RxOta.SDK.getKeys());
        SdkHost.value(RxOta.SDK.switchToKey(key));
        assertEquals(key.getOtaId(), SdkHost.value(RxOta.SDK.endKey(keyRequest(key))).getOtaId());
        // After endKey, the second list of getFreeVehicles is empty and getKeys returns no key.
        assertTrue(SdkHost.value(RxOta.SDK.getFreeVehicles(new OtaVehicleRequest.GetVehiclesBuilder(100).create())).second.isEmpty());
        assertTrue(SdkHost.value(RxOta.SDK.getKeys()).isEmpty());
    }

    @Test
    public void vehicleDataIsKeptSyncedAndRead() throws Exception {
        OtaKey key = createKey(101L);
        SdkHost.value(RxOta.SDK.getKeys());
        SdkHost.value(RxOta.SDK.switchToKey(key));
        // For a fresh key the synthesis gives 12345.6, the same mileage getVehicles reports as the
        // vehicle's last data.
        assertEquals(12345.6f, SdkHost.value(RxOta.SDK.getVehicleSynthesis(key)).getMileage(), 0.01f);

        Key stored = new Select().from(Key.class).executeSingle();
        // A synthesis row is saved by hand for the stored key and marked NEW; the SDK is expected
        // to read 1234.3 as its current mileage.
        VehicleSynthesis synthesis = new VehicleSynthesis();
        synthesis.setKey(stored);
        synthesis.setSyncState(SyncState.NEW);
        synthesis.setRawSynthesis("e80004d2320004b0a865a0bc0010057e00010300");
        synthesis.save();

        List<OtaVehicleData> history = SdkHost.value(RxOta.SDK.getVehicleDataHistory(key));
        // The history holds only the hand-made row, and getLastSynthesis must return that same
        // mileage.
        assertEquals(1, history.size());
        assertEquals(1234.3f, history.get(0).getMileageCurrent(), 0.01f);
        assertEquals(1234.3f, SdkHost.value(RxOta.SDK.getLastSynthesis()).getMileageCurrent(), 0.01f);

        // Syncing must emit true and leave the NEW row SYNCHRONIZED; executeSingle reads that row,
        // the only one the history showed.
        assertTrue(SdkHost.value(RxOta.SDK.syncVehicleData()));
        assertEquals(SyncState.SYNCHRONIZED, new Select().from(VehicleSynthesis.class).<VehicleSynthesis>executeSingle().getSyncState());
    }

    @Test
    public void loggedActionsReachTheServer() throws Exception {
        OtaKey key = createKey(101L);
        SdkHost.value(RxOta.SDK.getKeys());
        SdkHost.value(RxOta.SDK.switchToKey(key));
        // Reading the vehicle without a link fails, and the SDK logs that failure.
        Throwable readError = SdkHost.await(RxOta.SDK.getVehicleData()).errors().get(0);
        // The error's text is the assertion message, so a failure shows what was actually thrown.
        assertTrue(readError.toString(), readError instanceof OtaBleException);
        // The log reaches the server later than the failed read, so the test idles until the
        // server has counted at least one logged action.
        assertTrue(SdkHost.idleUntil(() -> host.keyServer.logActionCount() > 0));
    }
}
