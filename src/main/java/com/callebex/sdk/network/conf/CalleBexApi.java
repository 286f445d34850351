/*
 * Base for a client of a signed REST API. It holds the credentials and device details, builds a
 * Retrofit service over an OkHttp client only when first needed, and declares the asynchronous
 * operations that subclasses implement. Each request first gets identifying headers from
 * HeaderInterceptor. SigningInterceptor then adds a SHA-512 signature and a timestamp, and retries
 * I/O failures. Timeout and debug settings are stored in fields, and getCalleBexApi rebuilds or
 * recreates the service when they change. serverTimeOffset is static, so every instance shares it.
 */
package com.callebex.sdk.network.conf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.callebex.csm.module.ModuleEnum;
import com.callebex.sdk.network.conf.converter.DateTimeSerializer;
import com.callebex.sdk.network.conf.converter.ItemTypeAdapterFactory;
import com.callebex.sdk.network.conf.converter.RestVehicleSerializer;
import com.callebex.sdk.network.conf.object.request.ConfAuthenticateRequest;
import com.callebex.sdk.network.conf.object.request.ConfDcshTokenRequest;
import com.callebex.sdk.network.conf.object.request.ConfKeyRequest;
import com.callebex.sdk.network.conf.object.request.ConfReportRequest;
import com.callebex.sdk.network.conf.object.request.ConfSendSynthesisRequest;
import com.callebex.sdk.network.conf.object.request.ConfSmsValidationRequest;
import com.callebex.sdk.network.conf.object.rest.RestCalibration;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;
import com.callebex.sdk.network.conf.object.rest.RestDcshToken;
import com.callebex.sdk.network.conf.object.rest.RestFirmware;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.object.rest.RestObdPackage;
import com.callebex.sdk.network.conf.object.rest.RestReport;
import com.callebex.sdk.network.conf.object.rest.RestUser;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;
import com.callebex.tools.HashingTool;
import com.callebex.tools.OtaLogger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.joda.time.DateTime;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

abstract class CalleBexApi implements ApiConstant {

    private static final String TAG = "CalleBexApi";

    /**
     * Signing token used instead of tokenApi for any URL containing "authenticate/manager".
     * Nothing here assigns it, and string concatenation would put the text "null" into the signed
     * string if it were unset.
     */
    protected String deviceToken;

    protected String appKey;

    protected String apiKey;

    /**
     * Signing token for every request that is not a manager authentication.
     */
    protected String tokenApi;

    /**
     * First field of every signed string; it is never sent as a header itself.
     */
    protected String secretKey;

    /**
     * Milliseconds added to the local clock for auth-timestamp. At the default of 0 the device
     * clock is used as is.
     */
    public static long serverTimeOffset = 0;

    /**
     * Kept after the first build so the log level can change without rebuilding the OkHttp client.
     */
    private RestAdapter mRestAdapter;

    private Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
            .registerTypeAdapter(new TypeToken<List<RestVehicle>>() {
            }.getType(), new RestVehicleSerializer())
            .registerTypeAdapterFactory(new ItemTypeAdapterFactory()).create();

    private String mUrl;

    /**
     * Null means the next getCalleBexApi call builds a fresh client; configureNetworkTimeouts
     * resets it to null.
     */
    private CalleBexApiServices mCalleBexApiServices;

    private boolean isDebugActivated = false;

    /**
     * Seconds, applied only when the client is next built.
     */
    private int connectTimeout = 8;

    private int readTimeout = 10;

    private final String appName;

    private final String appVersion;

    private final String packageName;

    private final String deviceManufacturer;

    private final String deviceModel;

    CalleBexApi(String url, String tokenApi, String secretKey, String appKey,
               String appName, String appVersion, String packageName,
               String deviceModel, String deviceManufacturer) {
        // Resolved once here, so the endpoint stays fixed for the life of this object.
        mUrl = ServerUrl.resolve(url);

        this.tokenApi = tokenApi;
        this.appKey = appKey;
        this.secretKey = secretKey;

        this.appName = appName;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
    }

    /**
     * Timeouts in seconds for the calls made from now on; the services are built again.
     */
    public synchronized void configureNetworkTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        // Both methods are synchronized, so the next getCalleBexApi builds a client with the new
        // values. Services handed out earlier keep their old client.
        mCalleBexApiServices = null;
    }

    public void setDebug(boolean isActivated) {
        isDebugActivated = isActivated;
    }

    /**
     * Returns the cached services when possible. If the debug flag changed since the last build,
     * only the log level is updated and the services are recreated from the same adapter, so
     * timeouts stay as they were.
     */
    protected synchronized CalleBexApiServices getCalleBexApi() {

        if (mCalleBexApiServices == null) {

            OtaLogger.log(OtaLogger.DEBUG, TAG, "init OTA keys Private API on URL: " + mUrl);

            OkHttpClient client = new OkHttpClient();
            // Unless configured otherwise, connecting may take up to 8 s and each read up to 10 s,
            // before any retries in SigningInterceptor.
            client.setConnectTimeout(connectTimeout, TimeUnit.SECONDS);
            client.setReadTimeout(readTimeout, TimeUnit.SECONDS);
            // OkHttp's own connection retry runs beneath the retry loop in SigningInterceptor.
            client.setRetryOnConnectionFailure(true);
            // Application interceptor: it sees the request after HeaderInterceptor has added its
            // headers, so it signs the final URL and body.
            client.interceptors().add(new SigningInterceptor());

            mRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(mUrl)
                    .setClient(new OkClient(client))
                    .setLogLevel(getLogLevel())
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(new HeaderInterceptor())
                    .setExecutors(Executors.newSingleThreadExecutor(), new MainThreadExecutor()).build();

            mCalleBexApiServices = mRestAdapter.create(CalleBexApiServices.class);

        } else if (mRestAdapter != null && (mRestAdapter.getLogLevel() != getLogLevel())) {
            OtaLogger.log(OtaLogger.DEBUG, TAG, "init OTA keys Private API with new Log level");
            mRestAdapter.setLogLevel(getLogLevel());
            mCalleBexApiServices = mRestAdapter.create(CalleBexApiServices.class);
        }
        return mCalleBexApiServices;
    }

    /**
     * FULL logs headers and bodies, including the signature and timestamp headers.
     */
    private RestAdapter.LogLevel getLogLevel() {
        if (isDebugActivated) {
            return RestAdapter.LogLevel.FULL;
        } else {
            return  RestAdapter.LogLevel.NONE;
        }
    }

    private class HeaderInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("auth-appId", appKey);
            request.addHeader("sdk-version", "1.0.0");
            // Sends the JVM's os.name property value as reported on the device.
            request.addHeader("mobile-os", System.getProperty("os.name"));
            request.addHeader("mobile-manufacturer", deviceManufacturer);
            request.addHeader("mobile-model", deviceModel);
            request.addHeader("app-identifier", packageName);
            // For appName "App" and appVersion "2.3" this yields "App/2.3/1".
            request.addHeader("User-Agent",
                    String.format("%s/%s/%s", appName, appVersion,
                            1));
        }
    }

    /**
     * One instance per client, shared by every request that client sends.
     */
    private class SigningInterceptor implements com.squareup.okhttp.Interceptor {

        /**
         * Count of failed attempts for the current request; it is set back to 0 once the request
         * finishes.
         */
        private int retry;

        private static final int MAX_RETRY = 3;

        public SigningInterceptor() {
            retry = 0;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // For a local time of 1000 ms and an offset of -200, the timestamp is 800. The same
            // value is signed and sent in auth-timestamp.
            long timestamp = Calendar.getInstance().getTimeInMillis() + serverTimeOffset;

            // Stays empty when there is no body, so a GET signs "secret+token+GET+url++timestamp".
            String postString = "";
            if (request.body() != null) {
                // The body is written into a buffer so it can be read as UTF-8 text for the
                // signature.
                Buffer sink = new Buffer();
                request.body().writeTo(sink);
                postString = sink.buffer().readUtf8();
                sink.close();
            }

            // Manager authentication is signed with the device token instead of the API token
            Request reqApi = request.newBuilder()
                    .addHeader("auth-signature",
                            generateApiSignature(secretKey,
                                    (request.url().toString().contains("authenticate/manager")) ? deviceToken : tokenApi,
                                    request.method(), request.urlString(), postString, timestamp))
                    .addHeader("auth-timestamp", Long.toString(timestamp))
                    .build();

            // Up to MAX_RETRY attempts. Any response ends the loop, whatever its HTTP status, and
            // only IOExceptions cause another attempt.
            IOException exception = null;
            Response response = null;
            do {
                try {
                    response = chain.proceed(reqApi);
                } catch (IOException e) {
                    exception = e;
                    OtaLogger.log(OtaLogger.ERROR, TAG, "Exception : " + e.getMessage() + " (retry=" + retry + ")");
                    retry++;
                }
            } while (response == null && retry < MAX_RETRY);

            // Reset so the next request through this interceptor starts with a full set of
            // attempts.
            retry = 0;

            // Response stays null only if every attempt threw, so exception holds the last
            // failure.
            if (response == null) {
                throw exception;
            }

            return response;
        }

        /**
         * Joins the fields with '+' before hashing. For secret "s", token "t", GET on url "u" with
         * no body at timestamp 800, the input is "s+t+GET+u++800".
         */
        private String generateApiSignature(String secret, String token, String method, String url, String body, long timestamp) {
            return HashingTool.toSha512(secret + '+' + token + '+' + method + '+' + url + '+' + body + '+' + timestamp);
        }

    }

    /**
     * Operations for subclasses to implement. Every one except getServerTime reports its result
     * through a ResultCallback.
     */
    public abstract void getOtaChallenge(Long carOtaId, String deviceSignatures, final ResultCallback<String> resultCallback);

    public abstract void sendConfigurationReport(ConfReportRequest confReportRequest, final ResultCallback<RestReport> resultCallback);

    public abstract void getEncryptedCalibration(Long carOtaId, ModuleEnum module, boolean isClassic, final ResultCallback<RestCalibration> resultCallback);

    public abstract void sendValidationReport(ConfReportRequest confReportRequest, final ResultCallback<RestReport> resultCallback);

    public abstract void sendSynthesis(ConfSendSynthesisRequest confSendSynthesisRequest, final ResultCallback<Void> resultCallback);

    /**
     * Takes both the old and new version numbers plus the module VIN, so a request names a
     * specific upgrade path.
     */
    public abstract void getFirmwareFile(Long carOtaId, int oldVersion, int newVersion, ModuleEnum module, String moduleVin, final ResultCallback<RestFirmware> resultCallback);

    public abstract void getDcshToken(ConfDcshTokenRequest confDcshTokenRequest, final ResultCallback<RestDcshToken> resultCallback);

    public abstract void smsValidation(ConfSmsValidationRequest confSmsValidationRequest, final ResultCallback<Boolean> resultCallback);

    public abstract void resendSms(final ResultCallback<Boolean> resultCallback);

    public abstract void getObdPackage(Long carOtaId, final ResultCallback<RestObdPackage> resultCallback);

    public abstract void refreshCarOta(Long carOtaId, final ResultCallback<Boolean> resultCallback);

    public abstract void login(ConfAuthenticateRequest confAuthenticateRequest, final ResultCallback<RestUser> resultCallback);

    public abstract void createKey(ConfKeyRequest confKeyRequest, final ResultCallback<RestKey> resultCallback);

    /**
     * The result type matches the List<RestVehicle> type registered on gson, so the custom
     * RestVehicleSerializer applies to it.
     */
    public abstract void getVehicles(List<String> deviceIds, final ResultCallback<List<RestVehicle>> resultCallback);

    public abstract void getEditableCalibration(Long carOtaId, ModuleEnum module, final ResultCallback<List<RestCalibrationSection>> resultCallback);

    /**
     * The result has the same type as the sections passed in.
     */
    public abstract void updateCalibration(Long carOtaId, ModuleEnum module, List<RestCalibrationSection> restCalibrationSections, final ResultCallback<List<RestCalibrationSection>> resultCallback);

    /**
     * Takes no callback and returns nothing; the shown code leaves its effect to the subclass.
     */
    public abstract void getServerTime();

    public abstract void getChallenge(Long vehicleId, ModuleEnum module, String firmwareVersion, ResultCallback<String> resultCallback);

    public abstract void getSecuredRtcTime(Long vehicleId, String date, ResultCallback<String> resultCallback);

    /**
     * Uses the same request and result types as createKey.
     */
    public abstract void endKey(ConfKeyRequest confKeyRequest, final ResultCallback<RestKey> resultCallback);
}
