/*
 * Runs the key screen by wiring KeyView to the RxOta SDK. On resume it switches to the held key;
 * once that succeeds it refreshes the key list, checks the Bluetooth state and subscribes to the
 * connection-state and vehicle-event streams. User actions (door commands, connect, ending a key)
 * subscribe SDK Singles with inner observers that update the view and often chain further calls,
 * mainly reloading the stored vehicle synthesis and syncing it with the server. Each
 * subscription's Disposable goes into the inherited disposables collection. A disconnected state
 * starts a vehicle scan, and ending a key also tells TripService to stop listening.
 */
package com.callebex.monkey.presenter;

import android.content.Context;
import android.content.Intent;

import com.callebex.monkey.service.TripService;
import com.callebex.monkey.view.KeyView;
import com.callebex.sdk.rx.RxOta;
import com.callebex.sdk.rx.exception.OtaBleException;
import com.callebex.sdk.rx.request.OtaCommand;
import com.callebex.sdk.rx.results.OtaCommandResult;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaOperation;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class KeyPresenter extends Presenter<KeyView> {

    /**
     * May be null; resume then skips the key switch, so no key-dependent subscriptions are made,
     * and loadLastVehicleData passes it on unchanged.
     */
    private final OtaKey otaKey;

    public KeyPresenter(Context context, OtaKey otaKey) {
        super(context);
        this.otaKey = otaKey;
    }

    /**
     * Returns a doOnSubscribe hook, so the BLE loader for the given action appears as soon as the
     * Single is subscribed, before the SDK starts the operation.
     */
    private Consumer<? super Disposable> consumeBleLoading(KeyView.Action action) {
        return disposable -> showBleLoading(action);
    }

    @Override
    public void resume() {
        super.resume();

        if (otaKey != null) {
            // Everything else tied to the key is started from SwitchCallback.onSuccess, so it runs
            // only after this switch succeeds.
            RxOta.SDK.switchToKey(otaKey).subscribe(new SwitchCallback());
        }

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Demande permettant de verouiller les verrous du vehicule
     */
    public void lockDoors() {
        // The BLE loader shows LOCKING_DOORS while the command runs; BleOperationSubscriber closes
        // it and reports DOORS_LOCKED only if the returned result says success.
        RxOta.SDK.sendCommand(OtaCommand.LOCK_DOORS, true).doOnSubscribe(consumeBleLoading(KeyView.Action.LOCKING_DOORS)).subscribe(new BleOperationSubscriber(KeyView.Event.DOORS_LOCKED));
    }

    /**
     * Demande permettant de verouiller les verrous du vehicule et de fermer les vitres
     */
    public void lockDoorsAndCloseWindows() {
        // Sends OtaCommand.UNNAMED_ACTION_ONE; the view sees LOCKING_DOORS_AND_CLOSING_WINDOWS
        // while it runs and DOORS_LOCKED_AND_WINDOWS_CLOSED on a successful result.
        RxOta.SDK.sendCommand(OtaCommand.UNNAMED_ACTION_ONE, true).doOnSubscribe(consumeBleLoading(KeyView.Action.LOCKING_DOORS_AND_CLOSING_WINDOWS)).subscribe(new BleOperationSubscriber(KeyView.Event.DOORS_LOCKED_AND_WINDOWS_CLOSED));
    }

    /**
     * Demande permettant de déverouiller les verrous du vehicule
     */
    public void unlockDoors() {
        // Same pattern as lockDoors, using the UNLOCK_DOORS_WITHOUT_IMMOBILIZER command and the
        // DOORS_UNLOCKED event.
        RxOta.SDK.sendCommand(OtaCommand.UNLOCK_DOORS_WITHOUT_IMMOBILIZER, true).doOnSubscribe(consumeBleLoading(KeyView.Action.UNLOCKING_DOORS)).subscribe(new BleOperationSubscriber(KeyView.Event.DOORS_UNLOCKED));
    }

    /**
     * Demande permettant de déverouiller les verrous du vehicule et d'ouvrir les vitres
     */
    public void unlockDoorsAndOpenWindows() {
        // Sends OtaCommand.UNNAMED_ACTION_TWO; on a successful result the view gets
        // DOORS_UNLOCKED_AND_WINDOWS_OPENED.
        RxOta.SDK.sendCommand(OtaCommand.UNNAMED_ACTION_TWO, true).doOnSubscribe(consumeBleLoading(KeyView.Action.UNLOCKING_DOORS_AND_OPENING_WINDOWS)).subscribe(new BleOperationSubscriber(KeyView.Event.DOORS_UNLOCKED_AND_WINDOWS_OPENED));
    }

    /**
     * Ends the key passed in, not necessarily the held otaKey; key must be non-null because its
     * OTA id is read. The loader stays up until EndKeySubscriber hides it on either outcome.
     */
    public void userRequestEndKey(OtaKey key) {
        showLoading();

        final OtaKeyRequest request = new OtaKeyRequest.EndKeyBuilder(key.getOtaId()).create();
        RxOta.SDK.endKey(request).subscribe(new EndKeySubscriber());
    }

    private void showLoading() {
        view.showLoading();
    }

    /**
     * Starts the trip service, or stops it with its stop intent.
     */
    private void listenForTrip(boolean listen) {
        // Both directions go through startService with the same action; only the boolean extra
        // differs, so TripService decides from it whether to start or stop.
        context.startService(new Intent(context, TripService.class)
                .setAction(TripService.INTENT_ACTION_LISTEN)
                .putExtra(TripService.INTENT_EXTRA_LISTEN, listen));
    }

    private void hideLoading() {
        view.hideLoading();
    }

    private void hideBleLoading(boolean success) {
        view.hideBleLoading(success);
    }

    private void showBleLoading(KeyView.Action action) {
        view.showBleLoading(action);
    }

    /**
     * ConnectionSubscriber handles the outcome: success shows connected and reads vehicle data
     * over BLE, failure shows disconnected and starts a scan.
     */
    public void connect() {
        RxOta.SDK.connect(true).subscribe(new ConnectionSubscriber());
    }

    /**
     * Called only from SwitchCallback.onSuccess, so these streams are subscribed only once a key
     * switch has succeeded; both subscriptions are kept in disposables.
     */
    private void registerForBleEvent() {
        /* S'enregistrer auprès de l'observable permettant de connaitre le status de la connexion */
        disposables.add(RxOta.SDK.subscribeForConnectionState().subscribe(new ConnectionStateSubscriber()));

        /* S'enregistrer auprès de l'observable permettant de connaitre les événements lies au véhicule */
        disposables.add(RxOta.SDK.subscribeForBleEvents().subscribe(new EventSubscriber()));
    }

    private void showBleEventCompleted(KeyView.Event event) {
        view.onBleEvent(event);
    }

    private void showDeviceFound() {
        view.onBleVehicleFound();
    }

    private void showError(String errorMessage) {
        view.showError(errorMessage);
    }

    private void showKeyEnded() {
        view.onKeyEnded();
    }

    /**
     * Fetches the stored synthesis for otaKey and hands it to the view; commands, vehicle events,
     * key refreshes and BLE reads all end up here.
     */
    private void loadLastVehicleData() {
        RxOta.SDK.getVehicleSynthesis(otaKey).subscribe(new VehicleSynthesisSubscriber());
    }

    private void showLastVehicleData(OtaLastVehicleData otaLastVehicleData) {
        view.onBleVehicleData(otaLastVehicleData);
    }

    private void showConnected() {
        view.onBleConnected();
    }

    private void showDisconnected() {
        view.onBleDisconnected();
    }

    /**
     * On regarde si le BLE est toujours connecté
     */
    private void checkConnectionStatus() {
        RxOta.SDK.getBluetoothState().subscribe(new BluetoothStateSubscriber());
    }

    /**
     * On fait la requete de synchronisation des données auprès du serveur
     */
    private void synchronizeSynthesis(){
        // Both the result and any error are ignored; only the disposable is tracked.
        final Disposable disposable = RxOta.SDK.syncVehicleData().subscribe((otaVoid) -> {
        }, error -> {

        });
        this.disposables.add(disposable);
    }

    private void searchVehicle(){
        // The argument 1 is passed to scan as given; the SCANNING loader appears on subscribe and
        // ScanSubscriber closes it.
        RxOta.SDK.scan(1).doOnSubscribe(consumeBleLoading(KeyView.Action.SCANNING)).subscribe(new ScanSubscriber());
    }

    private void readVehicleData() {
        // On success VehicleDataConsumer reports READ_VEHICLE_DATA and then loads the synthesis to
        // fill the view.
        RxOta.SDK.getVehicleData().doOnSubscribe(consumeBleLoading(KeyView.Action.READ_VEHICLE_DATA)).subscribe(new VehicleDataConsumer());
    }

    public void disconnect() {
        // Both outcomes are ignored; only the disposable is tracked.
        final Disposable disposable = RxOta.SDK.disconnect().subscribe(otaVoid -> {}, throwable -> {});
        this.disposables.add(disposable);
    }

    private void refreshKeys(){
        // RefreshKeyConsumer treats a null or empty list as the key having ended.
        RxOta.SDK.getKeys().subscribe(new RefreshKeyConsumer());
    }

    //******************* Callback ******************//

    private class RefreshKeyConsumer implements SingleObserver<List<OtaKey>>{
        @Override public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override public void onSuccess(List<OtaKey> keys) {
            // For example, a list of zero keys shows the key as ended and loads nothing; a list
            // with any key loads the vehicle synthesis instead.
            if(keys == null || keys.isEmpty()){
                showKeyEnded();
            }
            else{
                loadLastVehicleData();
            }
        }

        @Override public void onError(Throwable throwable) {
            // As in the other observers, the inherited authentication check runs before the
            // message is shown.
            checkIfSdkIsNoLongerAuthenticated(throwable);
            showError(buildErrorMessage(throwable));
        }
    }

    private class VehicleDataConsumer implements SingleObserver<OtaLastVehicleData> {
        @Override public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override public void onSuccess(OtaLastVehicleData otaLastVehicleData) {
            /* Envoyer l'événement de lecture des données du véhicule */
            showBleEventCompleted(KeyView.Event.READ_VEHICLE_DATA);

            /* On cache le l'annimation lorsque l'évenement apparu */
            hideBleLoading(true);

            /* Charger les données du véhicule depuis la synthèse */
            loadLastVehicleData();
        }

        @Override public void onError(final Throwable e) {
            // The BLE loader is closed with true on this error path as well as on success.
            hideBleLoading(true);
            checkIfSdkIsNoLongerAuthenticated(e);
            showError(buildErrorMessage(e));
        }
    }

    private class VehicleSynthesisSubscriber implements SingleObserver<OtaLastVehicleData> {
        @Override public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override public void onError(final Throwable e) {
            checkIfSdkIsNoLongerAuthenticated(e);
            showError(buildErrorMessage(e));
        }

        @Override public void onSuccess(OtaLastVehicleData otaLastVehicleData) {
            showLastVehicleData(otaLastVehicleData);
        }
    }

    private class ScanSubscriber implements SingleObserver<Boolean> {
        @Override public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        /**
         * The Boolean is not inspected: any successful scan closes the loader with false and
         * reports the vehicle as found.
         */
        @Override public void onSuccess(Boolean found) {
            /* Le véhicule souhaité à été trouvé */
            hideBleLoading(false);
            showDeviceFound();
        }

        @Override public void onError(final Throwable e) {
            checkIfSdkIsNoLongerAuthenticated(e);
            if (e instanceof OtaBleException) {
                // A scan already in progress returns here without closing the loader or showing an
                // error, so the running scan's loader and outcome are left to its own subscriber.
                if (((OtaBleException) e).bleError == BleError.OPERATION_IN_PROGRESS) {
                    /* Une scan est déjà en cour */
                    return;
                }
            }
            hideBleLoading(false);
            showError(buildErrorMessage(e));
        }
    }

    private class EventSubscriber implements Consumer<OtaEvent> {

        @Override public void accept(OtaEvent otaEvent) throws Exception {

            // Every event, whatever its operation, reloads the synthesis first and finishes with a
            // server sync; only engine start and stop also notify the view.
            loadLastVehicleData();

            if(otaEvent.getOtaOperation() == OtaOperation.ENGINE_START){
                // A trip begins: the trip service records it until the engine stops.
                listenForTrip(true);
                showBleEventCompleted(KeyView.Event.ENGINE_STARTED);
            }
            else if(otaEvent.getOtaOperation() == OtaOperation.ENGINE_STOP){
                // Engine stop notifies the view only; listenForTrip is not called on this branch.
                showBleEventCompleted(KeyView.Event.ENGINE_STOPPED);
            }

            synchronizeSynthesis();
        }

    }

    private class ConnectionStateSubscriber implements Consumer<BluetoothState> {
        @Override public void accept(BluetoothState bluetoothState) {
            // Only CONNECTED and DISCONNECTED change the view here; any other state is ignored,
            // whereas BluetoothStateSubscriber shows other states as disconnected.
            switch (bluetoothState) {
                case CONNECTED:
                    showConnected();
                    break;
                case DISCONNECTED:
                    // The scan is started before the disconnected status is shown.
                    searchVehicle();
                    showDisconnected();
                    break;
                default:
                    break;
            }
        }
    }

    private class BluetoothStateSubscriber implements SingleObserver<BluetoothState> {

        @Override
        public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onSuccess(BluetoothState bluetoothState) {
            if (bluetoothState == BluetoothState.CONNECTED) {
                //Afficher le status BLE connecté
                showConnected();
            } else if (bluetoothState == BluetoothState.DISCONNECTED) {
                // Lancer le scan BLE
                searchVehicle();
                // Afficher le status BLE deconnecté
                showDisconnected();
            } else {
                // Tout autre état est affiché comme déconnecté
                showDisconnected();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            checkIfSdkIsNoLongerAuthenticated(throwable);
            showError(buildErrorMessage(throwable));
        }
    }

    private class ConnectionSubscriber implements SingleObserver<Boolean>{

        @Override public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override public void onSuccess(Boolean isConnected) {
            // The Boolean is not inspected; any success shows connected and starts a BLE read of
            // the vehicle data.
            showConnected();

            readVehicleData();
        }

        @Override public void onError(Throwable throwable) {
            // A failed connection shows disconnected and starts scanning for the vehicle, then
            // reports the error.
            showDisconnected();
            searchVehicle();

            checkIfSdkIsNoLongerAuthenticated(throwable);
            showError(buildErrorMessage(throwable));
        }
    }

    private class EndKeySubscriber implements SingleObserver<OtaKey> {

        @Override
        public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onSuccess(OtaKey otaKey) {
            hideLoading();
            // Ending the key also stops trip listening before the key-ended notice.
            listenForTrip(false);
            /* Afficher la notification que la clé à bien été terminée */
            showKeyEnded();
        }

        @Override
        public void onError(final Throwable throwable) {
            checkIfSdkIsNoLongerAuthenticated(throwable);
            hideLoading();
            showError(buildErrorMessage(throwable));
        }
    }

    private class BleOperationSubscriber implements SingleObserver<OtaCommandResult> {

        /**
         * The view event reported once the command's result says success.
         */
        final KeyView.Event event;

        BleOperationSubscriber(final KeyView.Event event) {
            this.event = event;
        }

        @Override public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onSuccess(OtaCommandResult otaCommandResult) {
            hideBleLoading(true);
            // A command can complete normally and still fail; that case shows the result's
            // BleError message and skips the reload and sync.
            if (otaCommandResult.isSuccess()) {
                loadLastVehicleData();
                showBleEventCompleted(event);
                synchronizeSynthesis();
            } else {
                /* Lorsque la commande est un echec */
                showError(buildBleErrorMessage(otaCommandResult.getBleError()));
            }
        }

        @Override
        public void onError(final Throwable throwable) {
            hideBleLoading(true);
            checkIfSdkIsNoLongerAuthenticated(throwable);
            showError(buildErrorMessage(throwable));
        }
    }

    private class SwitchCallback implements SingleObserver<OtaKey> {

        @Override
        public void onSubscribe(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public void onError(Throwable throwable) {
            if(throwable instanceof NullPointerException){
                /* Les NullPointerException sont ignorées */
                return;
            }

            checkIfSdkIsNoLongerAuthenticated(throwable);
            showError(buildErrorMessage(throwable));
        }

        @Override
        public void onSuccess(OtaKey otaKey) {
            // Order as written: refresh keys (which loads the synthesis or shows the key ended),
            // check the Bluetooth state, then subscribe to the BLE streams.
            refreshKeys();
            checkConnectionStatus();

            /* Enregistrer auprès d'evenement uniquement si une clé est chargé */
            registerForBleEvent();
        }
    }

}
