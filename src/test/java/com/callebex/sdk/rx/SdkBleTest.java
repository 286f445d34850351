/*
 * Drives the SDK's Bluetooth jobs end to end through RxOta under Robolectric. Each test gets a
 * fresh SdkHost with an open session, a key on vehicle 101 in use, and the VehicleModule for that
 * vehicle. Tests make the vehicle advertise, connect, send commands or subscribe to streams, then
 * check both the SDK's answer and the module's own state. Every call is waited on by running the
 * main looper through SdkHost.value, await and idleUntil. Setup must keep its order, because the
 * module is built from the VirtualKey rows present when vehicleModule runs, which is after
 * useKeyOn.
 */
package com.callebex.sdk.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.callebex.sdk.rx.exception.OtaBleException;
import com.callebex.sdk.rx.request.OtaCommand;
import com.callebex.sdk.rx.results.OtaCommandResult;
import com.callebex.sdk.rx.results.OtaRssi;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.enumerator.NfcError;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaVehicleData;


import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import vehicle.VehicleModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's BLE jobs through RxOta, with a key from the key server stand-in and the vehicle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkBleTest {

    /**
     * Recreated before every test and stopped after it, so each test starts with a fresh service,
     * key server and RxOta binding.
     */
    private SdkHost host;
    private BluetoothAdapter adapter;
    /**
     * Holds the tokens read from the stored virtual keys at setup; tests drive it (advertise,
     * start the engine, tap NFC) and read back its doors, engine, clock and RSSI read count.
     */
    private VehicleModule vehicle;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
        host.openSession();
        SdkHost.useKeyOn(101L);
        vehicle = SdkHost.vehicleModule();
        Context context = RuntimeEnvironment.getApplication();
        // The same adapter that SdkHost.vehicleModule switched on, kept so a test can switch it
        // off again.
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /**
     * Every command test calls this first; it fails the test unless the connect call emits true.
     */
    private void connect() throws Exception {
        vehicle.advertise();
        assertTrue(SdkHost.value(RxOta.SDK.connect(true)));
    }

    /**
     * SdkHost.value fails the test on an error signal, so only a result object comes back, and a
     * refusal carried as a BleError inside a result is left for the caller to check.
     */
    private static OtaCommandResult command(OtaCommand command) throws Exception {
        return SdkHost.value(RxOta.SDK.sendCommand(command, true));
    }

    @Test
    public void scanFindsTheVehicleOrReportsNone() throws Exception {
        // Before the module advertises, the scan must end in an error that is an OtaBleException
        // with DEVICE_NOT_FOUND; the cast fails the test on any other error type.
        Throwable error = SdkHost.await(RxOta.SDK.scan()).errors().get(0);
        assertEquals(BleError.DEVICE_NOT_FOUND, ((OtaBleException) error).bleError);
        vehicle.advertise();
        assertTrue(SdkHost.value(RxOta.SDK.scan()));
    }

    @Test
    public void connectionStateAndEventStreams() throws Exception {
        // Subscribed before connecting, so the CONNECTED state is recorded when it happens rather
        // than missed.
        TestSubscriber<BluetoothState> states = RxOta.SDK.subscribeForConnectionState().test();
        connect();
        assertTrue(SdkHost.idleUntil(() -> states.values().contains(BluetoothState.CONNECTED)));
        // Disposed, the stream no longer holds its listener in the service.
        states.dispose();
        assertFalse(host.service.get().unregisterBleEvent(123));
        TestSubscriber<OtaEvent> events = RxOta.SDK.subscribeForBleEvents().test();
        // The condition never holds, so this just runs the looper for 200 ms and gives the
        // subscription time to take hold before the engine starts.
        SdkHost.idleUntil(() -> false, 200);
        vehicle.startEngine();
        assertTrue(SdkHost.idleUntil(() -> events.valueCount() > 0));
        assertEquals(OtaOperation.ENGINE_START, events.values().get(0).getOtaOperation());
    }

    @Test
    public void connectAndLockTheDoors() throws Exception {
        connect();
        assertTrue(SdkHost.value(RxOta.SDK.isConnectedToVehicle()));
        OtaCommandResult result = command(OtaCommand.UNLOCK_DOORS_WITHOUT_IMMOBILIZER);
        assertTrue(result.isSuccess());
        // The module's own door state confirms the unlock, not only the SDK's success flag.
        assertFalse(vehicle.isDoorsLocked());
        // With the flag true the result must carry vehicle data, or this line throws on null; the
        // mileage in it may not be negative.
        assertFalse(result.getOtaVehicleData().getMileage() < 0);
        assertTrue(command(OtaCommand.LOCK_DOORS).isSuccess());
        assertTrue(vehicle.isDoorsLocked());
    }

    @Test
    public void aCommandWithoutVehicleDataAnswersWhenTheVehicleActs() throws Exception {
        connect();
        // With the flag false, only success and the module's doors are checked, not any vehicle
        // data.
        OtaCommandResult result = SdkHost.value(RxOta.SDK.sendCommand(OtaCommand.UNLOCK_DOORS_WITHOUT_IMMOBILIZER, false));
        assertTrue(result.isSuccess());
        assertFalse(vehicle.isDoorsLocked());
    }

    @Test
    public void unlockWithTheImmobilizerFromVersionTwelveLeavesTheEngineEnabled() throws Exception {
        // Runs on the module's default CSM version, which is not changed here; only the version
        // setting differs from the next test.
        connect();
        assertTrue(command(OtaCommand.UNLOCK_DOORS_WITH_IMMOBILIZER).isSuccess());
        assertFalse(vehicle.isDoorsLocked());
        assertTrue(vehicle.isEngineEnabled());
    }

    @Test
    public void unlockWithTheImmobilizerBelowVersionTwelveDisablesTheEngine() throws Exception {
        // Set before connecting, so the whole link runs against version 11.5 and the same unlock
        // ends with the engine disabled.
        vehicle.setCsmVersion(11, 5);
        connect();
        assertTrue(command(OtaCommand.UNLOCK_DOORS_WITH_IMMOBILIZER).isSuccess());
        assertFalse(vehicle.isDoorsLocked());
        assertFalse(vehicle.isEngineEnabled());
    }

    @Test
    public void engineAndUnnamedActions() throws Exception {
        connect();
        assertTrue(command(OtaCommand.ACTIVATE_IMMOBILIZER).isSuccess());
        assertFalse(vehicle.isEngineEnabled());
        assertTrue(command(OtaCommand.DEACTIVATE_IMMOBILIZER).isSuccess());
        assertTrue(vehicle.isEngineEnabled());
        for (OtaCommand unnamed : new OtaCommand[]{OtaCommand.UNNAMED_ACTION_ONE, OtaCommand.UNNAMED_ACTION_TWO,
                OtaCommand.UNNAMED_ACTION_THREE, OtaCommand.UNNAMED_ACTION_FOUR, OtaCommand.UNNAMED_ACTION_FIVE,
                OtaCommand.UNNAMED_ACTION_SIX}) {
            // The enum name is the assertion message, so a failure says which of the six actions
            // did not succeed.
            assertTrue(unnamed.name(), command(unnamed).isSuccess());
        }
    }

    @Test
    public void readVehicleDataAndRssi() throws Exception {
        connect();
        assertEquals(12400f, SdkHost.value(RxOta.SDK.getVehicleData()).getMileage(), 0.01f);
        // Set before subscribing, so the first reading already carries -70.
        vehicle.setRssi(-70);
        TestSubscriber<OtaRssi> rssi = RxOta.SDK.subscribeForRssi().test();
        assertTrue(SdkHost.idleUntil(() -> rssi.valueCount() > 0));
        assertEquals(-70, rssi.values().get(0).getRssi());
        rssi.dispose();
        // Disposed, the stream stops the reads.
        SdkHost.idleUntil(() -> false, 300);
        // Counted after a 300 ms settle, so a read already under way at disposal is not taken for
        // a new one; over the next 2.5 s the count must not grow.
        int reads = vehicle.getRssiReads();
        SdkHost.idleUntil(() -> false, 2500);
        assertEquals(reads, vehicle.getRssiReads());
    }

    @Test
    public void clockIsSetWhenTheVehicleAnswersNoTimeSetThenTheActionIsRetried() throws Exception {
        // With the module's clock unset, the unlock first meets the no-time-set answer; success, a
        // set clock and open doors together show the time was set and the action retried.
        vehicle.setTimeSet(false);
        connect();
        assertTrue(command(OtaCommand.UNLOCK_DOORS_WITHOUT_IMMOBILIZER).isSuccess());
        assertTrue(vehicle.isTimeSet());
        assertFalse(vehicle.isDoorsLocked());
    }

    @Test
    public void bluetoothSwitchedOffDropsTheLink() throws Exception {
        connect();
        // The adapter is disabled and the STATE_OFF broadcast is sent by hand, so the SDK sees
        // both the adapter state and the event before the service must report DISCONNECTED.
        adapter.disable();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertTrue(SdkHost.idleUntil(() -> host.service.get().getBluetoothState() == BluetoothState.DISCONNECTED));
    }

    @Test
    public void nfcEventsAndLastNfcData() throws Exception {
        connect();
        // The lock's result is not checked; the NFC event and the last NFC data below must both
        // report LOCK_DOORS.
        command(OtaCommand.LOCK_DOORS);
        TestSubscriber<OtaEvent> events = RxOta.SDK.subscribeForNfcEvents().test();
        // As with the BLE events, 200 ms of idling lets the subscription take hold before the tap.
        SdkHost.idleUntil(() -> false, 200);
        vehicle.tapNfc();
        assertTrue(SdkHost.idleUntil(() -> events.valueCount() > 0));
        assertEquals(OtaOperation.LOCK_DOORS, events.values().get(0).getOtaOperation());
        events.dispose();
        assertFalse(host.service.get().unregisterNfcEvent(123));

        // A one-element array lets the anonymous callback store the event that the test thread
        // then polls for.
        OtaEvent[] last = new OtaEvent[1];
        host.service.get().getLastNfcData(new LastNfcDataCallback() {
            @Override public void onNfcLastData(OtaEvent event, OtaVehicleData data) {
                last[0] = event;
            }

            // Errors are ignored here; a failure shows up as the 20-second wait ending with
            // last[0] still null.
            @Override public void onNfcError(NfcError error) {
            }
        });
        assertTrue(SdkHost.idleUntil(() -> last[0] != null));
        assertEquals(OtaOperation.LOCK_DOORS, last[0].getOtaOperation());
    }

    @Test
    public void aTagReadWhileNfcIsOffIsNotHandled() throws Exception {
        // NFC is switched off before subscribing; after the tap and 500 ms of idling no event may
        // have arrived.
        assertTrue(SdkHost.value(RxOta.SDK.setNfcEnabled(false)));
        TestSubscriber<OtaEvent> events = RxOta.SDK.subscribeForNfcEvents().test();
        SdkHost.idleUntil(() -> false, 200);
        vehicle.tapNfc();
        SdkHost.idleUntil(() -> false, 500);
        assertEquals(0, events.valueCount());
    }

    @Test
    public void disconnectAndAnActionWhileAnotherRuns() throws Exception {
        connect();
        // Both commands are subscribed before the looper runs, so they reach the vehicle back to
        // back.
        TestObserver<OtaCommandResult> lock = RxOta.SDK.sendCommand(OtaCommand.LOCK_DOORS, true).test();
        TestObserver<OtaCommandResult> unlock = RxOta.SDK.sendCommand(OtaCommand.UNLOCK_DOORS_WITHOUT_IMMOBILIZER, true).test();
        assertTrue(SdkHost.idleUntil(() -> lock.valueCount() > 0 && unlock.valueCount() > 0));
        // Whichever reached the vehicle second was refused while the other ran.
        OtaCommandResult refused = lock.values().get(0).getBleError() != null ? lock.values().get(0) : unlock.values().get(0);
        // done is whichever result was not picked as refused; refused is the lock's result if it
        // carries any BleError, otherwise the unlock's.
        OtaCommandResult done = refused == lock.values().get(0) ? unlock.values().get(0) : lock.values().get(0);
        assertEquals(BleError.OPERATION_IN_PROGRESS, refused.getBleError());
        assertTrue(done.isSuccess());

        // Disconnect must emit true, and afterwards isConnectedToVehicle must answer false.
        assertTrue(SdkHost.value(RxOta.SDK.disconnect()));
        assertFalse(SdkHost.value(RxOta.SDK.isConnectedToVehicle()));
    }
}
