/*
 * Exposes the SDK as one enum instance whose calls return RxJava Singles or Flowables backed by a
 * bound CalleBexService. init must run first: it stores the context, builds the job executor and
 * scheduler provider, and starts the service if it is not already running. Each public call then
 * checks its arguments, waits on rebindToServiceIfNeeded until a service is held, and forwards the
 * live service to a helper such as ServiceSingles, CalleBexSingles, OtaRx or NfcSingles. The
 * binding state (calleBexService, bindingRunning and the cached binding Single) is shared by all
 * calls and updated by the inner BindingConnection when Android connects or drops the service.
 * Chains subscribe on the job executor and deliver on the scheduler provider's main-thread
 * scheduler, and clear nulls the non-final fields so that init can run again.
 */
package com.callebex.sdk.rx;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.rx.exception.OtaApiException;
import com.callebex.sdk.rx.exception.OtaHttpException;
import com.callebex.sdk.rx.executor.SchedulerProvider;
import com.callebex.sdk.rx.executor.SmartAccessExecutor;
import com.callebex.sdk.rx.request.OtaCommand;
import com.callebex.sdk.rx.results.OtaCommandResult;
import com.callebex.sdk.rx.results.OtaRssi;
import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicle;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.reactivestreams.Publisher;

@Keep
public enum RxOta {

    /**
     * The only constant, so all state below lives on this one instance and is shared by every
     * caller in the process.
     */
    SDK;

    // Service binding
    private Context context;
    /**
     * Replaced by a new BindingConnection on each bind attempt; the connection holds the emitter
     * of the bind that created it.
     */
    private BindingConnection serviceConnection;
    /**
     * Null until onServiceConnected stores the service, and set to null again by
     * onServiceDisconnected. A non-null value is what lets rebindToServiceIfNeeded skip binding.
     */
    private CalleBexService calleBexService;
    /**
     * Every public chain subscribes on this executor, so both the bind and the helper call are
     * started on its threads rather than on the caller's.
     */
    private SmartAccessExecutor jobExecutor;
    /**
     * Supplies the scheduler that every public chain observes on, so results reach subscribers
     * there.
     */
    private SchedulerProvider uiThread;
    /**
     * Null until init. True from the start of a bind until either connection callback, or a
     * refused bind, clears it.
     */
    private AtomicBoolean bindingRunning;
    /**
     * The bind in flight; every call made before the service connects waits for it.
     */
    private Single<Boolean> binding;

    // Observables
    private BehaviorProcessor<BluetoothState> bluetoothStateBehaviorProcessor = BehaviorProcessor.create();
    private BehaviorProcessor<OtaEvent> otaEventBehaviorProcessor = BehaviorProcessor.create();

    // ========= Init =========

    private synchronized Single<Boolean> bindService() {
        // The body runs once per subscription; because rebindToServiceIfNeeded wraps this Single
        // in cache(), it runs once per bind attempt however many calls wait on it. It runs on the
        // job executor because each public chain subscribes there.
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) throws Exception {
                // Marks a bind in flight; either connection callback, or a refusal, clears it.
                bindingRunning.set(true);
                // An explicit Intent names CalleBexService by class, so the bind targets this
                // app's own service.
                Intent service = new Intent(context, CalleBexService.class);
                // The new connection keeps the emitter, so onServiceConnected can complete this
                // Single.
                serviceConnection = new BindingConnection(e);
                // BIND_AUTO_CREATE creates the service if it is not already running. A refused
                // bind fails this Single and lets the next call bind again.
                if (!context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    // Clearing the flag before failing lets the next call through compareAndSet in
                    // rebindToServiceIfNeeded to start a fresh bind, instead of getting this
                    // cached error again.
                    bindingRunning.set(false);
                    e.onError(new IllegalStateException("CalleBexService cannot be bound"));
                }
            }
        });
    }

    /**
     * Chooses the error type from how far the request got. A status other than HTTP_OK yields an
     * OtaHttpException that carries the status. With HTTP_OK, the failure is an API-level one and
     * yields an OtaApiException that carries errorCode. For example, (HTTP_OK, someCode) gives
     * OtaApiException(someCode), and any other status gives OtaHttpException whatever errorCode
     * is.
     */
    static Throwable buildThrowable(HttpStatus httpStatus, ApiCode errorCode) {
        if (httpStatus != HttpStatus.HTTP_OK) {
            return new OtaHttpException(httpStatus);
        } else {
            return new OtaApiException(errorCode);
        }
    }

    /**
     * Decides whether startService starts the service.
     */
    private static boolean isOtaServiceRunning(Context context) {
        // Integer.MAX_VALUE as the limit asks for the whole running-service list, so no entry is
        // cut off before the name check.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of CalleBexService. The first match
            // returns true, and an empty list or no match falls through to false.
            if (CalleBexService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The returned Single is lazy: the bind only starts when some chain subscribes to it, and
     * cache() then replays its one result to every later subscriber. For example, three calls made
     * before any connection get the same binding; the first subscription binds, and all three
     * flatMaps run once onServiceConnected emits true. Once the service is held, later calls skip
     * binding. After a refused bind, bindingRunning is false again, so the next call builds a new
     * binding.
     */
    @NonNull
    private synchronized Single<Boolean> rebindToServiceIfNeeded() {
        // Binds when no service is held and no bind is in flight. compareAndSet claims the bind,
        // so concurrent callers cannot start a second one; they wait for the one in flight. A
        // caller that finds the service held gets true at once.
        if (calleBexService != null) {
            return Single.just(true);
        }
        if (bindingRunning.compareAndSet(false, true)) {
            binding = bindService().cache();
        }
        return binding;
    }

    /**
     * Also starting the service, not only binding it, keeps it running when no client is bound,
     * since Android stops a started service only when it is told to stop.
     */
    private synchronized void startService() {
        if (!isOtaServiceRunning(context)) {
            Intent service = new Intent(context, CalleBexService.class);
            context.startService(service);
        }
    }

    // ========= Service =========

    public Single<Boolean> cleanTokens(@NonNull final OtaKey key) {
        // Both checks run in the calling thread when the method is called, before anything is
        // subscribed, so a missing init or a null key is reported there rather than through the
        // Single.
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(key, "otaKey cannot be null");
        // The Boolean from the bind only signals that the service is ready and is ignored.
        // subscribeOn moves the bind and the helper call onto the job executor, and observeOn
        // delivers the result or error on the scheduler provider's main-thread scheduler. Each
        // call wraps the same executor in a new Scheduler.
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                // calleBexService is read here, when the chain runs, not when cleanTokens is
                // called. That way it sees the service set by onServiceConnected.
                return ServiceSingles.cleanTokens(calleBexService, key);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Reflection walks every field declared on the enum and sets each non-final one to null: the
     * context, service, connection, executor, scheduler provider, binding state and both
     * processors. Static final members such as the SDK constant are skipped by the Modifier check.
     * With context null again, init's check lets it rebuild bindingRunning, the executor and the
     * scheduler provider.
     */
    public void clear() throws IllegalAccessException {
        for (Field field : getClass().getDeclaredFields()) {
            // Needed because the fields are private; without it, set would throw
            // IllegalAccessException, which this method declares.
            field.setAccessible(true);
            if (!Modifier.isFinal(field.getModifiers()))
                field.set(this, null);
        }
    }

    /**
     * Follows the same path as cleanTokens, but takes no argument to check, so only the init check
     * runs before binding.
     */
    public Single<Boolean> closeSession() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                // Runs only after the bind emits, so it gets the service stored by
                // onServiceConnected.
                return ServiceSingles.closeSession(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The url is checked at call time, and the Url is handed to the service only once binding has
     * finished.
     */
    public Single<Boolean> configureEnvironment(@NonNull final Url url) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(url, "Url cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.configureEnvironment(calleBexService, url);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The flag is captured and passed unchanged to OtaRx.connect along with the bound service.
     */
    public Single<Boolean> connect(final boolean flagged) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.connect(calleBexService, flagged);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Goes through CalleBexSingles rather than ServiceSingles. Unlike getKey and getKeys, it has
     * no fallback, so any error reaches the subscriber.
     */
    public Single<OtaKey> createKey(@NonNull final OtaKeyRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaKeyRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return CalleBexSingles.createKey(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Both keys are checked at call time; either one being null stops the call before any bind
     * starts.
     */
    public Single<Boolean> debugSetAccessDevice(@NonNull final String appKey,
                                                @NonNull final String secretKey) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(appKey, "appKey cannot be null");
        Preconditions.requireNonNull(secretKey, "secretKey cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                // Debug mode is turned on when the chain runs on the executor, not when this
                // method is called, and nothing in this class turns it off again.
                OtaLogger.setDebugMode(true);
                return ServiceSingles.debugSetAccessDevice(calleBexService, appKey, secretKey);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Counterpart of connect; it forwards only the bound service to OtaRx.
     */
    public Single<Boolean> disconnect() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.disconnect(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The request is checked at call time and then passed unchanged to CalleBexSingles once the
     * service is bound.
     */
    public Single<OtaKey> enableKey(@NonNull final OtaKeyRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaKeyRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.enableKey(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The flag is captured and sent to the service once binding is done; this class keeps no copy
     * of it.
     */
    public Single<Boolean> enablePhoneGpsPosition(final boolean enablePhoneGps) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return ServiceSingles.enablePhoneGpsPosition(calleBexService, enablePhoneGps);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Same path as enableKey, ending in CalleBexSingles.endKey.
     */
    public Single<OtaKey> endKey(@NonNull final OtaKeyRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaKeyRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.endKey(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The result is typed as one OtaKey, which comes from CalleBexSingles.generateVirtualKeys.
     */
    public Single<OtaKey> generateVirtualKeys(@NonNull final OtaKeyRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaKeyRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.generateVirtualKeys(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Overload without the flag; it calls the one-argument ServiceSingles.getAccessDeviceToken.
     */
    public Single<String> getAccessDeviceToken() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.getAccessDeviceToken(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Overload that forwards the flag to the two-argument ServiceSingles.getAccessDeviceToken.
     */
    public Single<String> getAccessDeviceToken(final boolean flagged) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.getAccessDeviceToken(calleBexService, flagged);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Reads the state through OtaRx once a service is held, so the first call may first wait for a
     * bind.
     */
    public Single<BluetoothState> getBluetoothState() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends BluetoothState>>() {
            @Override
            public SingleSource<? extends BluetoothState> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.getBluetoothState(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The Pair from CalleBexSingles is passed through as it is, with no change to either list.
     */
    public Single<Pair<List<OtaVehicle>, List<Long>>> getFreeVehicles(@NonNull final OtaVehicleRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaVehicleRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Pair<List<OtaVehicle>, List<Long>>>>() {
            @Override
            public SingleSource<? extends Pair<List<OtaVehicle>, List<Long>>> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.getFreeVehicles(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The onErrorResumeNext sits after the flatMap, so any error, including a failed bind,
     * switches to the ServiceSingles lookup that uses the request's otaId and extId.
     */
    public Single<OtaKey> getKey(@NonNull final OtaKeyRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaKeyRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.getKey(calleBexService, request);
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<OtaKey>>() {
            // On failure, look the key up again by its ids
            @Override
            public SingleSource<OtaKey> apply(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // Reads calleBexService when the error arrives, so it uses whatever service is
                // held at that moment.
                return ServiceSingles.getKey(calleBexService, request.getOtaId(), request.getExtId());
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Any error from binding or from CalleBexSingles.getKeys is replaced by the result of
     * ServiceSingles.getKeys on the current service.
     */
    public Single<List<OtaKey>> getKeys() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends List<OtaKey>>>() {
            @Override
            public SingleSource<? extends List<OtaKey>> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return CalleBexSingles.getKeys(calleBexService);
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<List<OtaKey>>>() {
            @Override
            public SingleSource<List<OtaKey>> apply(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // If this fallback fails too, its error is the one the subscriber gets.
                return ServiceSingles.getKeys(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Takes no key and asks ServiceSingles for the last synthesis through the bound service.
     */
    public Single<OtaVehicleData> getLastSynthesis() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaVehicleData>>() {
            @Override
            public SingleSource<? extends OtaVehicleData> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.getLastSynthesis(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The key is checked at call time; the count comes from
     * ServiceSingles.getRemainingTokenAmount.
     */
    public Single<Integer> getRemainingTokenAmount(@NonNull final OtaKey otaKey) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(otaKey, "otaKey cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Integer>>() {
            @Override
            public SingleSource<? extends Integer> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return ServiceSingles.getRemainingTokenAmount(calleBexService, otaKey);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * No argument is needed; the used key is read from the bound service.
     */
    public Single<OtaKey> getUsedKey() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.getUsedKey(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Unlike getVehicleSynthesis, this takes no key and reads through OtaRx.
     */
    public Single<OtaLastVehicleData> getVehicleData() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaLastVehicleData>>() {
            @Override
            public SingleSource<? extends OtaLastVehicleData> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.getVehicleData(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The key is checked at call time, and the list comes from ServiceSingles with no fallback.
     */
    public Single<List<OtaVehicleData>> getVehicleDataHistory(@NonNull final OtaKey otaKey) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(otaKey, "otaKey cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends List<OtaVehicleData>>>() {
            @Override
            public SingleSource<? extends List<OtaVehicleData>> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.getVehicleDataHistory(calleBexService, otaKey);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Needs a key and reads through ServiceSingles, unlike getVehicleData.
     */
    public Single<OtaLastVehicleData> getVehicleSynthesis(@NonNull final OtaKey otaKey) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(otaKey, "otaKey cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaLastVehicleData>>() {
            @Override
            public SingleSource<? extends OtaLastVehicleData> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.getVehicleSynthesis(calleBexService, otaKey);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Same request type as getFreeVehicles, but only the vehicle list is returned.
     */
    public Single<List<OtaVehicle>> getVehicles(@NonNull final OtaVehicleRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaVehicleRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends List<OtaVehicle>>>() {
            @Override
            public SingleSource<? extends List<OtaVehicle>> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.getVehicles(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Initialize SDK with the given context.
     * Only the first call has an effect; it also starts {@link CalleBexService} if it is not running.
     */
    public void init(@NonNull Context context) {
        // Double-checked: the unlocked test skips the lock once a context is stored, and the test
        // inside the lock stops two racing first calls from both setting up.
        if (this.context == null) {
            synchronized (this) {
                if (this.context == null) {
                    // A null context is checked here, so the fields below are built only for a
                    // non-null one.
                    this.context = Preconditions.requireNonNull(context, "Context cannot be null");
                    this.bindingRunning = new AtomicBoolean(false);
                    this.jobExecutor = new SmartAccessExecutor();
                    this.uiThread = new SchedulerProvider();
                    // Runs last because it reads the context field just stored above.
                    startService();
                }
            }
        }
    }

    /**
     * Follows the same path as the other calls; the answer comes from ServiceSingles on the bound
     * service.
     */
    public Single<Boolean> isAuthenticated() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.isAuthenticated(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Answers through OtaRx on the bound service; binding first if needed.
     */
    public Single<Boolean> isConnectedToVehicle() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.isConnectedToVehicle(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Answers through OtaRx on the bound service once the bind is done.
     */
    public Single<Boolean> isOperationInProgress() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.isOperationInProgress(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The request is checked at call time and then handed to ServiceSingles.openSession.
     */
    public Single<Boolean> openSession(@NonNull final OtaSessionRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaSessionRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return ServiceSingles.openSession(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Scan with no device argument; see the overload below for one that takes a device id.
     */
    public Single<Boolean> scan() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.scan(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * TargetApi only stops lint warnings about the API level; this method makes no runtime version
     * check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Single<Boolean> scan(final int deviceId) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                // The deviceId goes first here, before the service, in the call to OtaRx.scan.
                return OtaRx.scan(deviceId, calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The command is checked at call time; which OtaRx call runs is chosen inside the flatMap,
     * after the bind.
     */
    public Single<OtaCommandResult> sendCommand(@NonNull final OtaCommand command, final boolean ignorePosition) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(command, "otaCommand cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaCommandResult>>() {
            @Override
            public SingleSource<? extends OtaCommandResult> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                // Each case passes ignorePosition through. For example, LOCK_DOORS with
                // ignorePosition true calls OtaRx.lockDoors(service, true).
                switch (command) {
                    case LOCK_DOORS:
                        return OtaRx.lockDoors(calleBexService, ignorePosition);
                    // The two unlock cases call the same OtaRx method and differ only in the third
                    // argument: true here, false for UNLOCK_DOORS_WITH_IMMOBILIZER.
                    case UNLOCK_DOORS_WITHOUT_IMMOBILIZER:
                        return OtaRx.unlockDoors(calleBexService, ignorePosition, true);
                    case UNLOCK_DOORS_WITH_IMMOBILIZER:
                        return OtaRx.unlockDoors(calleBexService, ignorePosition, false);
                    case ACTIVATE_IMMOBILIZER:
                        return OtaRx.activateImmobilizer(calleBexService, ignorePosition);
                    case DEACTIVATE_IMMOBILIZER:
                        return OtaRx.deactivateImmobilizer(calleBexService, ignorePosition);
                    case UNNAMED_ACTION_ONE:
                        return OtaRx.unnamedActionOne(calleBexService, ignorePosition);
                    case UNNAMED_ACTION_TWO:
                        return OtaRx.unnamedActionTwo(calleBexService, ignorePosition);
                    case UNNAMED_ACTION_THREE:
                        return OtaRx.unnamedActionThree(calleBexService, ignorePosition);
                    case UNNAMED_ACTION_FOUR:
                        return OtaRx.unnamedActionFour(calleBexService, ignorePosition);
                    case UNNAMED_ACTION_FIVE:
                        return OtaRx.unnamedActionFive(calleBexService, ignorePosition);
                    case UNNAMED_ACTION_SIX:
                        return OtaRx.unnamedActionSix(calleBexService, ignorePosition);
                    default:
                        // Thrown inside the flatMap function, so RxJava delivers it to the
                        // subscriber as an error instead of throwing it to the caller.
                        throw new IllegalArgumentException("Unknown command");
                }
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The flag is handed to NfcSingles, not OtaRx, once the service is bound.
     */
    public Single<Boolean> setNfcEnabled(final boolean enableNfc) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return NfcSingles.setNfcEnabled(calleBexService, enableNfc);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * toFlowable turns the one-shot bind into a one-item stream, and flatMap then switches to the
     * service's event stream. The stream goes on emitting for as long as that publisher does, on
     * the main-thread scheduler.
     */
    public Flowable<OtaEvent> subscribeForBleEvents() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().toFlowable().flatMap(new Function<Boolean, Publisher<OtaEvent>>() {
            @Override
            public Publisher<OtaEvent> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                // The number is passed as it stands.
                return OtaRx.subscribeForBleEvents(calleBexService, 456);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Same bind-then-stream path as subscribeForBleEvents, ending in the connection-state stream.
     */
    public Flowable<BluetoothState> subscribeForConnectionState() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().toFlowable().flatMap(new Function<Boolean, Publisher<BluetoothState>>() {
            @Override
            public Publisher<BluetoothState> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                // The number is passed as it stands.
                return OtaRx.subscribeForConnectionState(calleBexService, 123);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The event stream comes from NfcSingles, not OtaRx, though the binding path is the same.
     */
    public Flowable<OtaEvent> subscribeForNfcEvents() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().toFlowable().flatMap(new Function<Boolean, Publisher<OtaEvent>>() {
            @Override
            public Publisher<OtaEvent> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return NfcSingles.subscribeForNfcEvents(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Unlike the other two OtaRx streams, this call passes only the service.
     */
    public Flowable<OtaRssi> subscribeForRssi() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().toFlowable().flatMap(new Function<Boolean, Publisher<OtaRssi>>() {
            @Override
            public Publisher<OtaRssi> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return OtaRx.subscribeForRssi(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * The key is checked at call time; the key that is emitted comes from
     * ServiceSingles.switchToKey.
     */
    public Single<OtaKey> switchToKey(@NonNull final OtaKey keyToSwitch) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(keyToSwitch, "keyToSwitch cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return ServiceSingles.switchToKey(calleBexService, keyToSwitch);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Takes no argument; only the init check runs before the bind.
     */
    public Single<Boolean> syncVehicleData() {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(@io.reactivex.annotations.NonNull Boolean ready) throws Exception {
                return CalleBexSingles.syncVehicleData(calleBexService);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }

    /**
     * Same path as createKey, ending in CalleBexSingles.updateKey, and it has no fallback.
     */
    public Single<OtaKey> updateKey(@NonNull final OtaKeyRequest request) {
        Preconditions.checkState(context, "Call first `RxOta.SDK#init()`");
        Preconditions.requireNonNull(request, "otaKeyRequest cannot be null");
        return rebindToServiceIfNeeded().flatMap(new Function<Boolean, SingleSource<? extends OtaKey>>() {
            @Override
            public SingleSource<? extends OtaKey> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return CalleBexSingles.updateKey(calleBexService, request);
            }
        }).subscribeOn(Schedulers.from(jobExecutor)).observeOn(uiThread.mainThreadScheduler());
    }


    /**
     * Links Android's binding callbacks to the waiting bind Single. It is an inner class so that
     * it can write calleBexService and bindingRunning on the enum instance.
     */
    private class BindingConnection implements ServiceConnection {

        /**
         * Not final because the first connection callback, or a disconnect, sets it to null.
         */
        private SingleEmitter<Boolean> emitter;

        /**
         * Each bind attempt builds its own connection around its own emitter.
         */
        private BindingConnection(@NonNull final SingleEmitter<Boolean> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder returned by CalleBexService; any other binder type fails
            // here with a ClassCastException.
            CalleBexService.SekorBinder binder = (CalleBexService.SekorBinder) service;
            // The service must be stored before the emitter fires. Every public call reads
            // calleBexService inside its flatMap right after rebindToServiceIfNeeded emits.
            calleBexService = binder.getService();
            // The emitter is consumed by the first connection; later reconnections only restore the service
            if (emitter != null) {
                // Emitting true wakes every call waiting on the cached binding; their flatMaps
                // then run with the service just stored.
                emitter.onSuccess(true);
            }
            emitter = null;
            // Clearing the flag only after the service is stored means a later caller sees either
            // the bind in flight or a held service.
            bindingRunning.set(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the service gone and the flag cleared, the next public call through
            // rebindToServiceIfNeeded starts a fresh bind instead of using a dead reference.
            calleBexService = null;
            emitter = null;
            bindingRunning.set(false);
        }
    }

}
