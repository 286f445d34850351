/*
 * Stand-in for the vehicle's Bluetooth LE and NFC module, a device we do not have. Under
 * Robolectric's Bluetooth shadows it advertises the vehicle's id, accepts the connection, serves the
 * module's GATT service (UUIDs from GattUuids), checks each pair of token writes against the virtual
 * key it was given and answers with the module's event frames, serves synthesis, GPS and version
 * reads from its own state, which its actions change, answers clock challenges and RSSI reads, can
 * start and stop the engine on its own and can be switched off. Its NFC side leaves the tag's data
 * where the SDK's NfcDataReader reads it and sends com.callebex.sdk.NFC_EVENT, as the phone does
 * when the vehicle's tag is read.
 */
package vehicle;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.callebex.sdk.ble.uuid.GattUuids;
import com.callebex.sdk.nfc.NfcDataReader;
import com.callebex.tools.ChecksumUtil;
import com.callebex.tools.HashingTool;
import com.callebex.tools.TypeConverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class VehicleModule {

    // Action codes of the tokens, and the module's operation and status codes.
    private static final int LOCK = 1;
    private static final int UNLOCK = 2;
    private static final int ENABLE_ENGINE = 3;
    private static final int DISABLE_ENGINE = 4;
    private static final int UNLOCK_NO_AUTH_START = 6;
    private static final int OPERATION_LOCK = 1;
    private static final int OPERATION_UNLOCK = 2;
    private static final int OPERATION_END = 3;
    private static final int OPERATION_ENGINE_READY = 4;
    private static final int OPERATION_ENGINE_STOPPED = 5;
    private static final int OPERATION_ENGINE_STARTED = 6;
    private static final int STATUS_OK = 4;
    private static final int STATUS_OPERATION_DONE = 7;
    private static final int STATUS_NOT_TIME_SET = 13;
    private static final int STATUS_TOKENS_NOT_MATCHING = 16;

    private final Context context;
    private final long vehicleId;
    private final BluetoothDevice device;
    private final List<String> tokens;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private int csmMajor = 12;
    private int csmMinor = 1;
    private boolean timeSet = true;
    private boolean doorsLocked = true;
    private boolean engineRunning;
    private boolean engineEnabled = true;
    private int mileage = 12400;
    private int energy = 80;
    private float latitude = 48.8566f;
    private float longitude = 2.3522f;
    private int actionCounter;
    private byte[] pendingToken;
    private String challenge;
    private byte[] lastEvent;
    private boolean on = true;
    private int rssiReads;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;

    /**
     * @param tokens the virtual key's tokens, 64 hex digits each: first half, then second half
     */
    public VehicleModule(Context context, long vehicleId, String macAddress, List<String> tokens) {
        this.context = context;
        this.vehicleId = vehicleId;
        this.tokens = tokens;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(macAddress);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
    }

    public void setCsmVersion(int major, int minor) {
        csmMajor = major;
        csmMinor = minor;
    }

    /** A module whose clock was never set answers actions with NOT_TIME_SET until it is. */
    public void setTimeSet(boolean timeSet) {
        this.timeSet = timeSet;
    }

    public boolean isDoorsLocked() {
        return doorsLocked;
    }

    public boolean isEngineEnabled() {
        return engineEnabled;
    }

    public boolean isTimeSet() {
        return timeSet;
    }

    /** Makes the module seen by the phone's scans from now on. */
    public void advertise() {
        byte[] uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(GattUuids.UUID_ONE.getLeastSignificantBits()).putLong(GattUuids.UUID_ONE.getMostSignificantBits()).array();
        byte[] data = ByteBuffer.allocate(8).putLong(vehicleId).array();
        ByteBuffer advertisement = ByteBuffer.allocate(2 + uuid.length + data.length);
        advertisement.put((byte) (1 + uuid.length + data.length)).put((byte) 0x21).put(uuid).put(data);
        try {
            ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
                    .invoke(null, (Object) advertisement.array());
            ScanResult result = new ScanResult(device, record, -60, System.nanoTime());
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many times the phone has read the signal strength. */
    public int getRssiReads() {
        return rssiReads;
    }

    /** The signal strength the phone reads. */
    public void setRssi(int rssi) {
        shadowOf(gatt).setRssi(rssi);
    }

    /** Someone starts the engine with the key in the vehicle. */
    public void startEngine() {
        engineRunning = true;
        refresh();
        notifyEvent(OPERATION_ENGINE_STARTED, STATUS_OK);
    }

    public void stopEngine() {
        engineRunning = false;
        refresh();
        notifyEvent(OPERATION_ENGINE_STOPPED, STATUS_OK);
    }

    /** The module goes silent: the link drops and nothing answers any more. */
    public void switchOff() {
        on = false;
        if (gatt != null) {
            handler.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    /** The phone reads the vehicle's NFC tag: its last event and synthesis. */
    public void tapNfc() {
        byte[] event = lastEvent != null ? lastEvent : new byte[]{0, OPERATION_LOCK, STATUS_OK, 0};
        context.getSharedPreferences(NfcDataReader.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(NfcDataReader.LAST_EVENTS, TypeConverter.byteArrayToHexString(event))
                .putString(NfcDataReader.LAST_SYNTHESIS, TypeConverter.byteArrayToHexString(Arrays.copyOf(synthesis(), 20)))
                .apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.callebex.sdk.NFC_EVENT"));
    }

    private void onConnection(BluetoothGatt newGatt) {
        if (!on) {
            return;
        }
        gatt = newGatt;
        app = shadowOf(newGatt).getGattCallback();
        service = new BluetoothGattService(GattUuids.UUID_ONE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifying(GattUuids.UUID_FOUR, 0);
        notifying(GattUuids.UUID_NINE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        for (UUID written : new UUID[]{GattUuids.UUID_FIVE, GattUuids.UUID_SIX}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(written, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID read : new UUID[]{GattUuids.UUID_TWO, GattUuids.UUID_THREE, GattUuids.UUID_SEVEN, GattUuids.UUID_EIGHT}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(read, BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ));
        }
        refresh();
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(service.getCharacteristic(GattUuids.UUID_FOUR));
        shadowOf(newGatt).allowCharacteristicNotification(service.getCharacteristic(GattUuids.UUID_NINE));
        shadowOf(newGatt).setGattCallback(new Link());
        handler.post(newGatt::connect);
    }

    private void notifying(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(GattUuids.UUID_TEN,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(characteristic);
    }

    /** Puts the module's state where the phone reads it. */
    private void refresh() {
        if (service == null) {
            return;
        }
        service.getCharacteristic(GattUuids.UUID_TWO).setValue(synthesis());
        service.getCharacteristic(GattUuids.UUID_THREE).setValue(ByteBuffer.allocate(12).putFloat(longitude)
                .putFloat(latitude).putInt((int) (System.currentTimeMillis() / 1000)).array());
        service.getCharacteristic(GattUuids.UUID_EIGHT).setValue(new byte[]{(byte) csmMajor, (byte) csmMinor, 3, 0, 2, 5, 1, 0, 1, 0, 1, 2, 1, 0});
    }

    /** Synthesis part 1: twenty bytes, the first an XOR of the others, then the flag 0 (no part 2). */
    private byte[] synthesis() {
        ByteBuffer data = ByteBuffer.allocate(19);
        data.put(Arrays.copyOfRange(ByteBuffer.allocate(4).putInt(mileage).array(), 1, 4));
        data.put((byte) energy);
        data.put(Arrays.copyOfRange(ByteBuffer.allocate(4).putInt(mileage).array(), 1, 4));
        data.put((byte) energy);
        data.putInt((int) (System.currentTimeMillis() / 1000));
        data.put((byte) ((doorsLocked ? 0x10 : 0) | (engineRunning ? 0x08 : 0)));
        data.put((byte) 0).put((byte) 126).put((byte) 0).put((byte) 1).put((byte) 0).put((byte) 0);
        byte[] body = data.array();
        byte[] frame = new byte[21];
        frame[0] = ChecksumUtil.calculateLRC(body);
        System.arraycopy(body, 0, frame, 1, body.length);
        return frame;
    }

    private void notifyEvent(int operation, int status) {
        lastEvent = new byte[]{0, (byte) operation, (byte) status, (byte) (actionCounter++ & 0xFF)};
        notify(GattUuids.UUID_FOUR, lastEvent);
    }

    private void notify(UUID uuid, byte[] value) {
        if (gatt == null || !on) {
            return;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        handler.post(() -> {
            characteristic.setValue(value);
            app.onCharacteristicChanged(gatt, characteristic, value);
        });
    }

    private void onWrite(UUID uuid, byte[] value) {
        if (GattUuids.UUID_FIVE.equals(uuid)) {
            pendingToken = value;
        } else if (GattUuids.UUID_SIX.equals(uuid)) {
            act(pendingToken, value);
            pendingToken = null;
        } else if (GattUuids.UUID_NINE.equals(uuid)) {
            clock(value);
        }
    }

    /** Runs the action of a pair of tokens made from one of the virtual key's tokens. */
    private void act(byte[] first, byte[] second) {
        if (first == null || first.length != 19 || second.length != 19 || first[0] != second[0]) {
            notifyEvent(0, STATUS_TOKENS_NOT_MATCHING);
            return;
        }
        String token = TypeConverter.byteArrayToHexString(Arrays.copyOfRange(first, 1, 17))
                + TypeConverter.byteArrayToHexString(Arrays.copyOfRange(second, 1, 17));
        int action = first[0];
        int operation = operationOf(action);
        if (!tokens.contains(token)) {
            notifyEvent(operation, STATUS_TOKENS_NOT_MATCHING);
            return;
        }
        if (!timeSet) {
            notifyEvent(operation, STATUS_NOT_TIME_SET);
            return;
        }
        switch (action) {
            case LOCK: doorsLocked = true; break;
            case UNLOCK:
            case UNLOCK_NO_AUTH_START: doorsLocked = false; break;
            case ENABLE_ENGINE: engineEnabled = true; break;
            case DISABLE_ENGINE: engineEnabled = false; break;
            default:
        }
        refresh();
        notifyEvent(operation, STATUS_OK);
        if (operation == OPERATION_LOCK || operation == OPERATION_UNLOCK) {
            notifyEvent(operation, STATUS_OPERATION_DONE);
        }
    }

    private static int operationOf(int action) {
        switch (action) {
            case LOCK: return OPERATION_LOCK;
            case UNLOCK:
            case UNLOCK_NO_AUTH_START: return OPERATION_UNLOCK;
            case ENABLE_ENGINE: return OPERATION_ENGINE_READY;
            case DISABLE_ENGINE: return OPERATION_END;
            default: return action;
        }
    }

    /**
     * Clock frames: 1 asks for a challenge, answered by 2, four random bytes and the time-set flag;
     * 3 and the server's secured time set the clock when it carries this challenge. The write's
     * acknowledgement is the only answer to 3.
     */
    private void clock(byte[] frame) {
        if (frame[0] == 1) {
            byte[] challengeBytes = new byte[4];
            random.nextBytes(challengeBytes);
            challenge = TypeConverter.byteArrayToHexString(challengeBytes);
            notify(GattUuids.UUID_NINE, new byte[]{2, challengeBytes[0], challengeBytes[1], challengeBytes[2],
                    challengeBytes[3], (byte) (timeSet ? 1 : 0)});
        } else if (frame[0] == 3 && frame.length == 9 && challenge != null) {
            String time = TypeConverter.byteArrayToHexString(Arrays.copyOfRange(frame, 1, 5));
            String proof = TypeConverter.byteArrayToHexString(Arrays.copyOfRange(frame, 5, 9));
            if (proof.equals(HashingTool.toSha512(vehicleId + "+" + challenge + "+" + time).substring(0, 8))) {
                timeSet = true;
            }
        }
    }

    /** The app's side of the link, with the module answering what the app writes. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (on) {
                onWrite(characteristic.getUuid(), characteristic.getValue());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (on) {
                app.onCharacteristicRead(g, characteristic, value, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            rssiReads++;
            if (on) {
                app.onReadRemoteRssi(g, rssi, status);
            }
        }
    }
}
