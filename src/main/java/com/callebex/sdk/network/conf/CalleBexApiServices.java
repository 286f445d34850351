/*
 * Declares the configuration API's HTTP calls as a Retrofit 1 interface: each method binds a path
 * and verb, sends request objects as the JSON body and scalar arguments as query parameters, and
 * returns nothing. Retrofit runs each call asynchronously and delivers the outcome to the handler
 * passed last. Apart from getTime, every handler is typed with ConfCommonResponse around the
 * payload. The interface is package-private, so only code in this package can build or call it.
 */
package com.callebex.sdk.network.conf;

import com.callebex.csm.module.ModuleEnum;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.network.conf.handler.ConfAuthenticateHandler;
import com.callebex.sdk.network.conf.handler.ConfCreateKeyHandler;
import com.callebex.sdk.network.conf.handler.ConfEndKeyHandler;
import com.callebex.sdk.network.conf.handler.ConfGetCalibrationHandler;
import com.callebex.sdk.network.conf.handler.ConfGetChallengeHandler;
import com.callebex.sdk.network.conf.handler.ConfGetDcshTokenHandler;
import com.callebex.sdk.network.conf.handler.ConfGetEditableCalibrationHandler;
import com.callebex.sdk.network.conf.handler.ConfGetFirmwareHandler;
import com.callebex.sdk.network.conf.handler.ConfGetObdPackageHandler;
import com.callebex.sdk.network.conf.handler.ConfGetVehiclesHandler;
import com.callebex.sdk.network.conf.handler.ConfRefreshOtaHandler;
import com.callebex.sdk.network.conf.handler.ConfReportHandler;
import com.callebex.sdk.network.conf.handler.ConfResultHandler;
import com.callebex.sdk.network.conf.handler.ConfResendSmsHandler;
import com.callebex.sdk.network.conf.handler.ConfRtcTimeHandler;
import com.callebex.sdk.network.conf.handler.ConfSendSynthesisHandler;
import com.callebex.sdk.network.conf.handler.ConfSmsValidationHandler;
import com.callebex.sdk.network.conf.handler.ConfTimeHandler;
import com.callebex.sdk.network.conf.handler.ConfUpdateCalibrationHandler;
import com.callebex.sdk.network.conf.object.request.ConfAuthenticateRequest;
import com.callebex.sdk.network.conf.object.request.ConfDcshTokenRequest;
import com.callebex.sdk.network.conf.object.request.ConfGetFirmwareRequest;
import com.callebex.sdk.network.conf.object.request.ConfGetObdPackageRequest;
import com.callebex.sdk.network.conf.object.request.ConfKeyRequest;
import com.callebex.sdk.network.conf.object.request.ConfRefreshOtaRequest;
import com.callebex.sdk.network.conf.object.request.ConfReportRequest;
import com.callebex.sdk.network.conf.object.request.ConfSendSynthesisRequest;
import com.callebex.sdk.network.conf.object.request.ConfSmsValidationRequest;
import com.callebex.sdk.network.conf.object.request.ConfUpdateCalibrationRequest;
import com.callebex.sdk.network.conf.object.response.ConfAuthenticateResponse;
import com.callebex.sdk.network.conf.object.response.ConfCommonResponse;
import com.callebex.sdk.network.conf.object.response.ConfCreateKeyResponse;
import com.callebex.sdk.network.conf.object.response.ConfEndKeyResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetCalibrationResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetChallengeResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetDcshTokenResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetEditableCalibrationResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetFirmwareResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetKeysResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetObdPackageResponse;
import com.callebex.sdk.network.conf.object.response.ConfGetVehiclesResponse;
import com.callebex.sdk.network.conf.object.response.ConfRefreshOtaResponse;
import com.callebex.sdk.network.conf.object.response.ConfReportResponse;
import com.callebex.sdk.network.conf.object.response.ConfRtcTimeResponse;
import com.callebex.sdk.network.conf.object.response.ConfSendSynthesisResponse;
import com.callebex.sdk.network.conf.object.response.ConfUpdateCalibrationResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Rest interface for ota keys conf api
 */
interface CalleBexApiServices {
    /**
     * Posts the manager credentials as the body, and the handler gets the authentication result
     * inside the common envelope.
     */
    @POST("/authenticate/manager")
    void login(@Body ConfAuthenticateRequest confAuthenticateRequest, ConfAuthenticateHandler<ConfCommonResponse<ConfAuthenticateResponse>> callback);

    /**
     * Each MAC address in the list becomes its own macAddress query parameter, so ["A","B"] is
     * sent as ?macAddress=A&macAddress=B. One vehicles response comes back for the whole set.
     */
    @GET("/vehicle/byMacAddress")
    void getVehicles(@Query("macAddress") List<String> macAdresses, ConfGetVehiclesHandler<ConfCommonResponse<ConfGetVehiclesResponse>> callback);

    /**
     * This is the only call here with no query, no body and no envelope generic on its handler, so
     * the handler type alone decides how the reply is read.
     */
    @GET("/authenticate/time")
    void getTime(ConfTimeHandler callback);

    /**
     * The module type goes out through its string form and random as a plain query string.
     * getOtaChallenge asks for the same response type without a module.
     */
    @GET("/vehicle/challenge")
    void getChallenge(@Query("id") Long vehicleId, @Query("moduleType") ModuleEnum moduleEnum, @Query("random") String random,  ConfGetChallengeHandler<ConfCommonResponse<ConfGetChallengeResponse>> callback);

    /**
     * newKey and disableKey post the same key request type, so only the path decides whether a key
     * is created or restituted.
     */
    @POST("/key/create")
    void newKey(@Body ConfKeyRequest confKeyRequest, ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>> callback);

    @POST("/key/restitute")
    void disableKey(@Body ConfKeyRequest confKeyRequest, ConfEndKeyHandler<ConfCommonResponse<ConfEndKeyResponse>> callback);

    /**
     * This call shares its request, response and handler types with sendConfigurationReport, and
     * only the report path differs.
     */
    @POST("/report/installation")
    void sendValidationReport(@Body ConfReportRequest confReportRequest, ConfReportHandler<ConfCommonResponse<ConfReportResponse>> callback);

    /**
     * The envelope carries a Boolean instead of a response object, so the handler reads a bare
     * true or false.
     */
    @POST("/authenticate/smsValidation")
    void smsValidation(@Body ConfSmsValidationRequest confSmsValidationRequest, ConfSmsValidationHandler<ConfCommonResponse<Boolean>> callback);

    /**
     * The phone number is the whole request body, not a field inside an object.
     */
    @POST("/authenticate/smsResend")
    void resendSms(@Body String phone, ConfResendSmsHandler<ConfCommonResponse<Boolean>> callback);

    /**
     * The encrypted flag is written into the query as true or false.
     */
    @GET("/calibration")
    void getCalibration(@Query("vehicleId") Long vehicleId, @Query("module") ModuleEnum moduleEnum, @Query("encrypted") boolean encrypted, ConfGetCalibrationHandler<ConfCommonResponse<ConfGetCalibrationResponse>> callback);

    /**
     * This call takes the same vehicle and module query as getCalibration, without the encrypted
     * flag.
     */
    @GET("/calibration/editable")
    void getEditableCalibration(@Query("vehicleId") Long vehicleId, @Query("module") ModuleEnum moduleEnum, ConfGetEditableCalibrationHandler<ConfCommonResponse<ConfGetEditableCalibrationResponse>> callback);

    /**
     * The calibration changes travel in the body, so an update is a POST and not a query.
     */
    @POST("/calibration/update")
    void updateCalibration(@Body ConfUpdateCalibrationRequest confUpdateCalibrationRequest, ConfUpdateCalibrationHandler<ConfCommonResponse<ConfUpdateCalibrationResponse>> callback);

    /**
     * The module's random value is sent with the vehicle id, and the reply is an RTC time response
     * in the envelope.
     */
    @GET("/time")
    void getRtcTime(@Query("vehicleId") Long vehicleId, @Query("moduleRandom") String moduleRandom, ConfRtcTimeHandler<ConfCommonResponse<ConfRtcTimeResponse>> callback);

    @POST("/report/configuration")
    void sendConfigurationReport(@Body ConfReportRequest confReportRequest, ConfReportHandler<ConfCommonResponse<ConfReportResponse>> callback);

    /**
     * The token request goes in the body, and the token comes back through the DCSH token handler.
     */
    @POST("/dcsh/token")
    void getDcshToken(@Body ConfDcshTokenRequest confDCSHTokenRequest, ConfGetDcshTokenHandler<ConfCommonResponse<ConfGetDcshTokenResponse>> callback);

    /**
     * This call omits the moduleType parameter that getChallenge sends, yet reuses its handler and
     * response types.
     */
    @GET("/vehicle/otachallenge")
    void getOtaChallenge(@Query("id") Long vehicleId, @Query("random") String random, ConfGetChallengeHandler<ConfCommonResponse<ConfGetChallengeResponse>> callback);

    /**
     * The refresh is a body posted to the generic vehicle action path and not to a
     * refresh-specific one.
     */
    @POST("/vehicle/action")
    void refreshOta(@Body ConfRefreshOtaRequest confRefreshOtaRequest, ConfRefreshOtaHandler<ConfCommonResponse<ConfRefreshOtaResponse>> callback);

    /**
     * The firmware file is fetched with POST, so its selection request travels in the body and not
     * the query string.
     */
    @POST("/firmware")
    void getFirmwareFile(@Body ConfGetFirmwareRequest confGetFirmwareRequest, ConfGetFirmwareHandler<ConfCommonResponse<ConfGetFirmwareResponse>> callback);

    /**
     * Like getFirmwareFile, this call fetches data with POST so the request object can be sent as
     * the body.
     */
    @POST("/obd/package")
    void getObdPackage(@Body ConfGetObdPackageRequest confGetObdPackageRequest, ConfGetObdPackageHandler<ConfCommonResponse<ConfGetObdPackageResponse>> callback);

    /**
     * The synthesis is posted as a body, and a synthesis response comes back in the envelope.
     */
    @POST("/synthesis")
    void sendSynthesis(@Body ConfSendSynthesisRequest confSendSynthesisRequest, ConfSendSynthesisHandler<ConfCommonResponse<ConfSendSynthesisResponse>> callback);

    // The SDK server's operations, on the same envelope and signing.

    @POST("/authenticate/session")
    void openSession(@Body SdkSessionRequest sdkSessionRequest, ConfResultHandler<Boolean, ConfCommonResponse<Boolean>> callback);

    /**
     * Page and size become integer query values, for example page=2&size=20. The handler takes two
     * type arguments, the payload type and the envelope type.
     */
    @GET("/vehicle")
    void getVehiclePage(@Query("page") int page, @Query("size") int size, ConfResultHandler<ConfGetVehiclesResponse, ConfCommonResponse<ConfGetVehiclesResponse>> callback);

    /**
     * This call has no parameters, and all keys come back in one envelope.
     */
    @GET("/key")
    void getKeys(ConfResultHandler<ConfGetKeysResponse, ConfCommonResponse<ConfGetKeysResponse>> callback);

    /**
     * getKey, enableKey, updateKey and generateTokens all post a key request and expect a
     * create-key response, so their callers read results through one handler type.
     */
    @POST("/key/get")
    void getKey(@Body ConfKeyRequest confKeyRequest, ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>> callback);

    @POST("/key/enable")
    void enableKey(@Body ConfKeyRequest confKeyRequest, ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>> callback);

    @POST("/key/update")
    void updateKey(@Body ConfKeyRequest confKeyRequest, ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>> callback);

    @POST("/key/tokens")
    void generateTokens(@Body ConfKeyRequest confKeyRequest, ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>> callback);

    /**
     * Log actions are posted as one request, and the answer is a Boolean envelope handled like
     * openSession's.
     */
    @POST("/log")
    void sendLogActions(@Body SdkLogRequest sdkLogRequest, ConfResultHandler<Boolean, ConfCommonResponse<Boolean>> callback);
}
