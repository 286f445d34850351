/*
 * Android bound service that exposes session, key, vehicle-data, BLE and NFC operations to a
 * client that binds to it. onBind hands back a binder whose getService returns this instance, so a
 * caller binds first and then calls operations directly on that object. Almost every method passes
 * its arguments unchanged to the superclass method of the same name. useKey instead goes through
 * switchToKey and adapts the callback, and syncVehicleData adds synchronization on this instance.
 */
package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleReadRssiCallback;
import com.callebex.sdk.service.ble.callback.BleScanCallback;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.callback.BleVehicleDataCallback;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.core.callback.UseKeyCallback;
import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.List;

/**
 * Bound service implementing Api, Ble, Core and Nfc. Every method here forwards straight to
 * BaseCalleBexService, so behaviour changes belong in the base class. These overrides only make the
 * methods reachable through the four interfaces.
 */
public class CalleBexService extends BaseCalleBexService implements Api, Ble, Core, Nfc {

    /**
     * One binder exists per service instance, created together with the service. Every onBind call
     * returns this same object, so every bound client reaches the same service.
     */
    private final SekorBinder mSekorBinder = new SekorBinder();

    /**
     * Inner, non-static class, so getService can return the enclosing service through
     * CalleBexService.this. A client that receives the IBinder from onBind can cast it to this
     * type to reach the service.
     */
    public class SekorBinder extends Binder {
        public CalleBexService getService() {
            return CalleBexService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The intent is not inspected; whatever it carries, the same binder is returned.
        return mSekorBinder;
    }

    @Override
    public void configureEnvironment(Url url) {
        super.configureEnvironment(url);
    }

    @Override
    public boolean configureNetworkTimeouts(int connectionTimeout, int readTimeout) {
        return super.configureNetworkTimeouts(connectionTimeout, readTimeout);
    }

    @Override
    public void enablePhoneGpsPosition(boolean enable) {
        super.enablePhoneGpsPosition(enable);
    }

    @Override
    public void useKey(OtaKey otaKey, UseKeyCallback callback) {
        super.switchToKey(otaKey, otakey -> {
            // A null callback is allowed: switchToKey is still called, and only the notification
            // is skipped.
            if (callback != null) callback.onKeyUsed(otakey);
        });
    }

    @Override
    public String getAppId() {
        return super.getAppId();
    }

    @Override
    public void openSession(OtaSessionRequest otaSessionRequest, AuthenticateCallback callback) {
        super.openSession(otaSessionRequest, callback);
    }

    @Override
    public void closeSession() {
        super.closeSession();
    }

    @Override
    public String getAccessDeviceToken() {
        return super.getAccessDeviceToken();
    }

    @Override
    public String getAccessDeviceToken(boolean refresh) {
        return super.getAccessDeviceToken(refresh);
    }

    @Override
    public List<OtaVehicleData> getVehicleDataHistory(OtaKey otaKey) {
        return super.getVehicleDataHistory(otaKey);
    }

    @Override
    public void getVehicleDataHistory(OtaKey otaKey, DataLoader<List<OtaVehicleData>> callback) {
        super.getVehicleDataHistory(otaKey, callback);
    }

    @Override
    public OtaLastVehicleData getLastVehicleData(OtaKey otaKey) {
        return super.getLastVehicleData(otaKey);
    }

    @Override
    public void getLastNfcData(LastNfcDataCallback lastNfcDataCallback) {
        super.getLastNfcData(lastNfcDataCallback);
    }

    @Override
    public boolean registerNfcEvent(int callbackId, NfcEventCallback nfcEventCallback) {
        return super.registerNfcEvent(callbackId, nfcEventCallback);
    }

    @Override
    public boolean unregisterNfcEvent(int callbackId) {
        return super.unregisterNfcEvent(callbackId);
    }

    @Override
    public void setNfcEnabled(boolean enable) {
        super.setNfcEnabled(enable);
    }

    @Override
    public void debugSetAccessDevice(String accessDeviceId, String basicToken) {
        super.debugSetAccessDevice(accessDeviceId, basicToken);
    }

    @Override
    public OtaKey getUsedKey() {
        return super.getUsedKey();
    }

    @Override
    public void getLocalKeys(DataLoader<List<OtaKey>> callback) {
        super.getLocalKeys(callback);
    }

    @Override
    public List<OtaKey> getLocalKeys() {
        return super.getLocalKeys();
    }

    @Override
    public OtaKey getOtaKey(Long key, String licensePlate) {
        return super.getOtaKey(key, licensePlate);
    }

    @Override
    public boolean isAuthenticated() {
        return super.isAuthenticated();
    }

    @Override
    public int getRemainingTokenAmount(OtaKey otakey) {
        return super.getRemainingTokenAmount(otakey);
    }

    @Override
    public boolean cleanTokens(OtaKey otakey) {
        return super.cleanTokens(otakey);
    }

    @Override
    public void createKey(OtaKeyRequest request, CreateKeyCallback callback) {
        super.createKey(request, callback);
    }

    @Override
    public void enableKey(OtaKeyRequest request, EnableKeyCallback callback) {
        super.enableKey(request, callback);
    }

    @Override
    public void updateKey(OtaKeyRequest request, UpdateKeyCallback callback) {
        super.updateKey(request, callback);
    }

    @Override
    public void generateVirtualKeys(OtaKeyRequest request, GenerateTokensCallback callback) {
        super.generateVirtualKeys(request, callback);
    }

    @Override
    public void endKey(OtaKeyRequest request, EndKeyCallback callback) {
        super.endKey(request, callback);
    }

    @Override
    public void getKey(OtaKeyRequest request, GetKeyCallback callback) {
        super.getKey(request, callback);
    }

    @Override
    public void getKeys(GetKeysCallback callback) {
        super.getKeys(callback);
    }

    @Override
    public synchronized void syncVehicleData(SyncVehicleDataCallback callback) {
        super.syncVehicleData(callback);
    }

    @Override
    public void scan(BleScanCallback bleScanCallback) {
        super.scan(bleScanCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void scan(int scanTimeoutInMilliseconds, BleScanCallback bleScanCallback) {
        super.scan(scanTimeoutInMilliseconds, bleScanCallback);
    }

    @Override
    public void getVehicles(OtaVehicleRequest otaVehicleRequest, GetVehiclesCallback callback) {
        super.getVehicles(otaVehicleRequest, callback);
    }

    @Override
    public void stopScanning() {
        super.stopScanning();
    }

    @Override
    public void connect(boolean isSingleConnection, BleConnectionCallback callback) {
        super.connect(isSingleConnection, callback);
    }

    @Override
    public void connect(BleConnectionCallback callback) {
        super.connect(callback);
    }

    @Override
    public boolean registerBleEvents(int callbackId, BleListener bleListener) {
        return super.registerBleEvents(callbackId, bleListener);
    }

    @Override
    public boolean unregisterBleEvent(int callbackId) {
        return super.unregisterBleEvent(callbackId);
    }

    @Override
    public void disconnect(BleDisconnectionCallback callback) {
        super.disconnect(callback);
    }

    @Override
    public void unlockDoors(boolean requiresPinCode, BleUnlockDoorsCallback callback) {
        super.unlockDoors(requiresPinCode, callback);
    }

    @Override
    public void unlockDoors(boolean requiresPinCode, boolean requiresValetMode, BleUnlockDoorsCallback callback) {
        super.unlockDoors(requiresPinCode, requiresValetMode, callback);
    }

    @Override
    public void lockDoors(boolean requiresPinCode, BleLockDoorsCallback callback) {
        super.lockDoors(requiresPinCode, callback);
    }

    @Override
    public void enableEngine(boolean requiresPinCode, BleEnableEngineCallback callback) {
        super.enableEngine(requiresPinCode, callback);
    }

    @Override
    public void disableEngine(boolean requiresPinCode, BleDisableEngineCallback callback) {
        super.disableEngine(requiresPinCode, callback);
    }

    @Override
    public void unnamedActionOne(boolean requiresPinCode, BleUnnamedActionOneCallback callback) {
        super.unnamedActionOne(requiresPinCode, callback);
    }

    @Override
    public void unnamedActionTwo(boolean requiresPinCode, BleUnnamedActionTwoCallback callback) {
        super.unnamedActionTwo(requiresPinCode, callback);
    }

    @Override
    public void unnamedActionThree(boolean requiresPinCode, BleUnnamedActionThreeCallback callback) {
        super.unnamedActionThree(requiresPinCode, callback);
    }

    @Override
    public void unnamedActionFour(boolean requiresPinCode, BleUnnamedActionFourCallback callback) {
        super.unnamedActionFour(requiresPinCode, callback);
    }

    @Override
    public void unnamedActionFive(boolean requiresPinCode, BleUnnamedActionFiveCallback callback) {
        super.unnamedActionFive(requiresPinCode, callback);
    }

    @Override
    public void unnamedActionSix(boolean requiresPinCode, BleUnnamedActionSixCallback callback) {
        super.unnamedActionSix(requiresPinCode, callback);
    }

    @Override
    public void getVehicleData(BleVehicleDataCallback callback) {
        super.getVehicleData(callback);
    }

    @Override
    public void switchToKey(OtaKey otaKey, SwitchToKeyCallback callback) {
        super.switchToKey(otaKey, callback);
    }

    @Override
    public void readRssi(BleReadRssiCallback callback) {
        super.readRssi(callback);
    }

    @Override
    public void stopReadRssi() {
        super.stopReadRssi();
    }

    @Override
    public boolean isConnectedToVehicle() {
        return super.isConnectedToVehicle();
    }

    @Override
    public boolean isOperationInProgress() {
        return super.isOperationInProgress();
    }

    @Override
    public BluetoothState getBluetoothState() {
        return super.getBluetoothState();
    }

    @Override
    public OtaVehicleData getLastVehicleData() {
        return super.getLastVehicleData();
    }
}
