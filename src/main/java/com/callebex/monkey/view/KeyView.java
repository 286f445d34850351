/*
 * Declares the callbacks a key screen receives while talking to a vehicle over Bluetooth Low
 * Energy: discovery, connection, disconnection, vehicle data and finished events, plus loading
 * indicators tied to an action. Action names what is being attempted, and Event names what has
 * happened.
 */
package com.callebex.monkey.view;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

public interface KeyView extends LoadDataView {
    void onBleVehicleFound();
    void onBleDisconnected();
    void onBleVehicleData(OtaLastVehicleData otaLastVehicleData);
    void onBleConnected();
    void showBleLoading(Action action);
    void onBleEvent(Event event);

    void onKeyEnded();

    void hideBleLoading(boolean forceExit);

    static enum Action {
        SCANNING,
        LOCKING_DOORS,
        UNLOCKING_DOORS,
        READ_VEHICLE_DATA,
        UNLOCKING_DOORS_AND_OPENING_WINDOWS,
        LOCKING_DOORS_AND_CLOSING_WINDOWS
    }

    static enum Event {
        READ_VEHICLE_DATA,
        DOORS_UNLOCKED,
        DOORS_LOCKED,
        DOORS_LOCKED_AND_WINDOWS_CLOSED,
        DOORS_UNLOCKED_AND_WINDOWS_OPENED,
        ENGINE_STARTED,
        ENGINE_STOPPED
    }
}
