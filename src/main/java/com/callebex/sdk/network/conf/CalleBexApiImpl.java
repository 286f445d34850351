/*
 * Adapts the lower-level client returned by getCalleBexApi() to the ResultCallback interface. Each
 * public method either builds a request object or passes one on, then registers an anonymous
 * handler for that call. The handler's specific event (SMS validated, key created, calibration
 * received and so on) becomes success, and its HTTP status and ApiCode become failure. State
 * shared across calls lives in the superclass: the static serverTimeOffset, filled by the time
 * request made in the constructor, and the deviceToken and tokenApi fields that login overwrites.
 * Two static factories, doneHandler and keyHandler, let several endpoints share one translation of
 * handler events.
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
import com.callebex.sdk.network.conf.object.rest.RestCalibration;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;
import com.callebex.sdk.network.conf.object.rest.RestDcshToken;
import com.callebex.sdk.network.conf.object.rest.RestFirmware;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.object.rest.RestModuleInformation;
import com.callebex.sdk.network.conf.object.rest.RestObdPackage;
import com.callebex.sdk.network.conf.object.rest.RestReport;
import com.callebex.sdk.network.conf.object.rest.RestRole;
import com.callebex.sdk.network.conf.object.rest.RestUser;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This implementation of the CallebexApi will override all methods.
 * Each method calls the underlying API with its own handler and forwards the result to the callback.
 */
public final class CalleBexApiImpl extends CalleBexApi {

  // Debug tag
  private static final String TAG = CalleBexApiImpl.class.getSimpleName();

  /**
   * All nine values go unchanged to the superclass constructor; this class keeps no copy of its
   * own, and its only field is the debug tag.
   */
  public CalleBexApiImpl(final String url, final String tokenApi, final String secretKey,
      final String appKey, final String appName, final String appVersion,
      final String packageName, final String deviceModel, final String deviceManufacturer) {
    super(url, tokenApi, secretKey, appKey, appName, appVersion, packageName, deviceModel, deviceManufacturer);
    // Runs after super(...) because Java requires the superclass constructor first. Every new
    // instance asks again for the server time and overwrites the static offset shared by all
    // instances.
    getServerTime();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void smsValidation(final ConfSmsValidationRequest smsCode,
      final ResultCallback<Boolean> resultCallback) {
    // Success carries a fixed Boolean.TRUE because onSmsValidated receives no value. Both branches
    // skip a null callback, so a caller may pass null and ignore the outcome.
    this.getCalleBexApi()
        .smsValidation(smsCode, new ConfSmsValidationHandler<ConfCommonResponse<Boolean>>() {
          @Override
          public void onSmsValidated() {
            if (resultCallback != null) {
              resultCallback.success(Boolean.TRUE);
            }
          }

          // Failure forwards the HTTP status and ApiCode exactly as the handler reports them, with
          // no retry or mapping at this layer.
          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (resultCallback != null) {
              resultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resendSms(final ResultCallback<Boolean> resultCallback) {
    // Like smsValidation, the resend event carries no payload, so the callback gets a fixed TRUE,
    // and a null callback is ignored on both paths.
    this.getCalleBexApi()
        .resendSms("", new ConfResendSmsHandler<ConfCommonResponse<Boolean>>() {
          @Override
          public void onSmsResent() {
            if (resultCallback != null) {
              resultCallback.success(Boolean.TRUE);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (resultCallback != null) {
              resultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getServerTime() {
    // getServerTime returns nothing to its caller; its only effect is the static offset written
    // when the handler receives the server clock value in milliseconds.
    getCalleBexApi().getTime(new ConfTimeHandler() {
      @Override
      public void onGetServerTime(final Long time) {
        // For example, if the server reports 10,500 and the device clock reads 10,000, the offset
        // is 500. A positive offset means the server is ahead and a negative one means it is
        // behind. The local time is read when the answer arrives, so the time the reply took in
        // transit is counted into the offset.
        CalleBexApi.serverTimeOffset =
            time - Calendar.getInstance().getTimeInMillis();
      }

      // Failure is dropped with no retry or report, so serverTimeOffset keeps whatever value it
      // held before and no caller learns that the request failed.
      @Override
      public void onFailure(final HttpStatus status, final ApiCode apiCode) {
        // DO NOTHING
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getSecuredRtcTime(final Long vehicleId, final String serialNumber,
      final ResultCallback<String> stringResultCallback) {
    // The boolean given to the handler constructor is fixed to false here. The secured time string
    // is forwarded unchanged, and a null callback is skipped on both paths.
    this.getCalleBexApi().getRtcTime(vehicleId, serialNumber,
        new ConfRtcTimeHandler<ConfCommonResponse<ConfRtcTimeResponse>>(false) {
          @Override
          public void onRtcTime(final String secureRtcTime) {
            // Only the string delivered by onRtcTime reaches the caller; the ConfRtcTimeResponse
            // envelope itself is never exposed.
            if (stringResultCallback != null) {
              stringResultCallback.success(secureRtcTime);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (stringResultCallback != null) {
              stringResultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getEncryptedCalibration(final Long vehicleId, final ModuleEnum modulePlatform,
      final boolean decrypt,
      final ResultCallback<RestCalibration> calibrationResultCallback) {
    // vehicleId, modulePlatform and the decrypt flag pass straight through to the underlying call.
    // This layer neither decrypts nor inspects the RestCalibration it forwards.
    this.getCalleBexApi().getCalibration(vehicleId, modulePlatform, decrypt,
        new ConfGetCalibrationHandler<ConfCommonResponse<ConfGetCalibrationResponse>>() {
          @Override
          public void onGetCalibration(final RestCalibration restCalibration) {
            if (calibrationResultCallback != null) {
              calibrationResultCallback.success(restCalibration);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (calibrationResultCallback != null) {
              calibrationResultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDcshToken(final ConfDcshTokenRequest dcshTokenRequest,
      final ResultCallback<RestDcshToken> dcshTokenResponseResultCallback) {
    // The token request is forwarded exactly as the caller built it, so filling its fields is the
    // caller's job. The RestDcshToken from the handler goes to success unchanged.
    this.getCalleBexApi().getDcshToken(dcshTokenRequest,
        new ConfGetDcshTokenHandler<ConfCommonResponse<ConfGetDcshTokenResponse>>() {
          @Override
          public void onGetDcshToken(final RestDcshToken dcsTokenResponse) {
            if (dcshTokenResponseResultCallback != null) {
              dcshTokenResponseResultCallback.success(dcsTokenResponse);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (dcshTokenResponseResultCallback != null) {
              dcshTokenResponseResultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getFirmwareFile(final Long vehicleId,
      final int majorVersion,
      final int minorVersion,
      final ModuleEnum moduleEnum,
      final String serial,
      final ResultCallback<RestFirmware> firmwareResultCallback) {

    // Unlike most methods here, the firmware request is assembled from plain arguments: the
    // vehicle id goes on the request itself, while version, module type and serial are nested in a
    // RestModuleInformation.
    final ConfGetFirmwareRequest firmwareRequest = new ConfGetFirmwareRequest();
    firmwareRequest.setVehicleId(vehicleId);
    final RestModuleInformation moduleInformation = new RestModuleInformation();
    moduleInformation.setMajorVersion(majorVersion);
    moduleInformation.setMinorVersion(minorVersion);
    moduleInformation.setModuleType(moduleEnum);
    moduleInformation.setSerial(serial);
    // The module information is attached before the call below, so the request carries all four
    // module fields when it is handed over.
    firmwareRequest.setModuleInformation(moduleInformation);

    this.getCalleBexApi().getFirmwareFile(firmwareRequest,
        new ConfGetFirmwareHandler<ConfCommonResponse<ConfGetFirmwareResponse>>() {
          @Override
          public void onGetFirmware(final RestFirmware restFirmware) {
            if (firmwareResultCallback != null) {
              firmwareResultCallback.success(restFirmware);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (firmwareResultCallback != null) {
              firmwareResultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getChallenge(final Long vehicleId, final ModuleEnum platformEnum, final String serial,
      final ResultCallback<String> resultCallback) {
    // The module and OTA challenge calls share ConfGetChallengeHandler. Both hand the challenge
    // string through untouched and skip a null callback.
    this.getCalleBexApi()
        .getChallenge(vehicleId, platformEnum, serial,
            new ConfGetChallengeHandler<ConfCommonResponse<ConfGetChallengeResponse>>() {
              @Override
              public void onGetChallenge(final String challenge) {
                if (resultCallback != null) {
                  resultCallback.success(challenge);
                }
              }

              @Override
              public void onFailure(final HttpStatus status, final ApiCode apiCode) {
                if (resultCallback != null) {
                  resultCallback.failure(status, apiCode);
                }
              }
            });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getOtaChallenge(Long vehicleId, String serial,
      ResultCallback<String> resultCallback) {
    // Same translation as getChallenge, but with no module platform argument: only the vehicle id
    // and serial reach the underlying call.
    this.getCalleBexApi()
        .getOtaChallenge(vehicleId, serial,
            new ConfGetChallengeHandler<ConfCommonResponse<ConfGetChallengeResponse>>() {
              @Override
              public void onGetChallenge(final String challenge) {
                if (resultCallback != null) {
                  resultCallback.success(challenge);
                }
              }

              @Override
              public void onFailure(final HttpStatus status, final ApiCode apiCode) {
                if (resultCallback != null) {
                  resultCallback.failure(status, apiCode);
                }
              }
            });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getEditableCalibration(final Long vehicleId, final ModuleEnum platformEnum,
      final ResultCallback<List<RestCalibrationSection>> resultCallback) {
    // The list of editable sections is forwarded as received. Unlike getKeys, it gets no
    // replacement for null or empty, and a null callback is skipped.
    this.getCalleBexApi().getEditableCalibration(vehicleId, platformEnum,
        new ConfGetEditableCalibrationHandler<ConfCommonResponse<ConfGetEditableCalibrationResponse>>() {
          @Override
          public void onGetEditableCalibration(
              List<RestCalibrationSection> calibrationEditableSections) {
            if (resultCallback != null) {
              resultCallback.success(calibrationEditableSections);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (resultCallback != null) {
              resultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateCalibration(Long vehicleId, ModuleEnum platformEnum,
      List<RestCalibrationSection> calibrationSections,
      final ResultCallback<List<RestCalibrationSection>> resultCallback) {
    // The edited sections, the module type and the vehicle id travel in one request. The callback
    // receives the sections list reported by the handler, not the list the caller passed in.
    final ConfUpdateCalibrationRequest request = new ConfUpdateCalibrationRequest();
    request.setModuleType(platformEnum);
    request.setCalibrationSections(calibrationSections);
    request.setVehicleId(vehicleId);
    // The update handler's onUpdateCalibration is the event that carries the resulting sections
    // back to this layer.
    this.getCalleBexApi().updateCalibration(request,
        new ConfUpdateCalibrationHandler<ConfCommonResponse<ConfUpdateCalibrationResponse>>() {
          @Override
          public void onUpdateCalibration(List<RestCalibrationSection> sections) {
            if (resultCallback != null) {
              resultCallback.success(sections);
            }
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            if (resultCallback != null) {
              resultCallback.failure(status, apiCode);
            }
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void createKey(final ConfKeyRequest keyRequest,
      final ResultCallback<RestKey> keyResultCallback) {

    // createKey, endKey and every method from sendSynthesis down call their callback with no null
    // check, so they need a non-null callback.
    this.getCalleBexApi().newKey(keyRequest, new ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>>() {
      @Override
      public void onFailure(final HttpStatus status, final ApiCode apiCode) {
        keyResultCallback.failure(status, apiCode);
      }

      @Override
      public void onKeyCreated(final RestKey key) {
        keyResultCallback.success(key);
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endKey(final ConfKeyRequest keyRequest, final ResultCallback<RestKey> keyResultCallback) {
    // endKey is routed to disableKey on the underlying client, and the resulting key comes back
    // through onKeyEnded.
    this.getCalleBexApi().disableKey(keyRequest, new ConfEndKeyHandler<ConfCommonResponse<ConfEndKeyResponse>>() {
      @Override
      public void onFailure(final HttpStatus status, final ApiCode apiCode) {
        keyResultCallback.failure(status, apiCode);
      }

      @Override
      public void onKeyEnded(final RestKey key) {
        keyResultCallback.success(key);
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void sendSynthesis(final ConfSendSynthesisRequest synthesisRequest, final ResultCallback<Void> sendSynthesisCallback) {
    this.getCalleBexApi().sendSynthesis(synthesisRequest,
        new ConfSendSynthesisHandler<ConfCommonResponse<ConfSendSynthesisResponse>>() {
          @Override
          public void onSynthesisSent() {
            // Void has no instances, so null is the only value success can be given for a sent
            // synthesis.
            sendSynthesisCallback.success(null);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            sendSynthesisCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getVehicles(final List<String> vins, final ResultCallback<List<RestVehicle>> resultCallback) {
    // The VIN list is passed as given, and the vehicle list from the handler goes to success
    // without change or null replacement.
    this.getCalleBexApi()
        .getVehicles(vins, new ConfGetVehiclesHandler<ConfCommonResponse<ConfGetVehiclesResponse>>() {
          @Override
          public void onGetVehicles(final List<RestVehicle> vehicles) {
            resultCallback.success(vehicles);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            resultCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void sendConfigurationReport(final ConfReportRequest reportRequest,
      final ResultCallback<RestReport> resultCallback) {
    // Configuration and validation reports share ConfReportHandler and the same request type; only
    // the underlying endpoint called differs.
    this.getCalleBexApi()
        .sendConfigurationReport(reportRequest, new ConfReportHandler<ConfCommonResponse<ConfReportResponse>>() {
          @Override
          public void onReportCreated(final RestReport report) {
            resultCallback.success(report);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            resultCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void sendValidationReport(final ConfReportRequest reportRequest,
      final ResultCallback<RestReport> resultCallback) {
    // Identical to sendConfigurationReport except that the report goes to the validation endpoint.
    this.getCalleBexApi()
        .sendValidationReport(reportRequest, new ConfReportHandler<ConfCommonResponse<ConfReportResponse>>() {
          @Override
          public void onReportCreated(final RestReport report) {
            resultCallback.success(report);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            resultCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void login(final ConfAuthenticateRequest loginRequest, final ResultCallback<RestUser> resultCallback) {
    // The device token is stored before the request is sent, so it stays in the inherited field
    // even when login fails.
    deviceToken = loginRequest.getDeviceToken();
    this.getCalleBexApi()
        .login(loginRequest, new ConfAuthenticateHandler<ConfCommonResponse<ConfAuthenticateResponse>>() {
          @Override
          public void onAuthenticate(final ConfAuthenticateResponse response) {
            // The RestUser returned to the caller is built here from the authentication response
            // rather than taken from the server as it is.
            final RestUser user = new RestUser();
            // getAccessDevice() is dereferenced without a check, so the response must carry an
            // access device. Admin is true only when its role equals RestRole.ADMIN, compared with
            // ==.
            user.setAdmin(response.getAccessDevice().role == RestRole.ADMIN);
            // When the response carries user rights, each of the six flags is copied from them one
            // by one.
            if (response.getUserRight() != null) {
              user.setHasCalibrationAccess(response.getUserRight().isHasCalibrationAccess());
              user.setHasExpertModeAccess(response.getUserRight().isHasExpertModeAccess());
              user.setHasFirmwareAccess(response.getUserRight().isHasFirmwareAccess());
              user.setHasKeyAccess(response.getUserRight().isHasKeyAccess());
              user.setHasObdPackageAccess(response.getUserRight().isHasObdPackageAccess());
              user.setHasToValidateSms(response.getUserRight().isHasToValidateSms());
            } else {
              // With no rights object, every access flag defaults to true and SMS validation to
              // false. Such a user gets calibration, expert mode, firmware, key and OBD package
              // access, with no SMS step.
              user.setHasCalibrationAccess(true);
              user.setHasExpertModeAccess(true);
              user.setHasFirmwareAccess(true);
              user.setHasKeyAccess(true);
              user.setHasObdPackageAccess(true);
              user.setHasToValidateSms(false);
            }
            user.setTokenApi(response.getToken());
            // The qualified CalleBexApiImpl.this is needed because this code runs inside the
            // anonymous handler, where plain this refers to the handler. The same token also goes
            // onto the returned user.
            CalleBexApiImpl.this.tokenApi = response.getToken();
            // tokenApi is updated before success runs, so work started from the callback already
            // finds the new token in the field.
            resultCallback.success(user);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            resultCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refreshCarOta(final Long vehicleId, final ResultCallback<Boolean> resultCallback) {
    final ConfRefreshOtaRequest request = new ConfRefreshOtaRequest();
    // Every refresh request carries the same fixed action value; only the vehicle id changes from
    // call to call.
    request.setAction("REFRESH_DATA");
    request.setVehicleId(vehicleId);
    getCalleBexApi().refreshOta(request, new ConfRefreshOtaHandler<ConfCommonResponse<ConfRefreshOtaResponse>>() {

      @Override
      public void onRefreshOta(Boolean isSuccessful) {
        // The server's Boolean is forwarded, so success may carry false. smsValidation, resendSms
        // and doneHandler, by contrast, always report TRUE.
        resultCallback.success(isSuccessful);
      }

      @Override
      public void onFailure(HttpStatus status, ApiCode apiCode) {
        resultCallback.failure(status, apiCode);
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getObdPackage(Long vehicleId, final ResultCallback<RestObdPackage> resultCallback) {
    // The OBD package request carries only the vehicle id, and the package from the handler is
    // forwarded unchanged.
    final ConfGetObdPackageRequest request = new ConfGetObdPackageRequest();
    request.setVehicleId(vehicleId);
    this.getCalleBexApi()
        .getObdPackage(request, new ConfGetObdPackageHandler<ConfCommonResponse<ConfGetObdPackageResponse>>() {
          @Override
          public void onGetObdPackage(final RestObdPackage restObdPackage) {
            resultCallback.success(restObdPackage);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            resultCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * Opens the SDK session of the access device token that signs the calls.
   */
  public void openSession(final SdkSessionRequest sessionRequest, final ResultCallback<Boolean> resultCallback) {
    // Opening a session needs only an acknowledgement, so it uses doneHandler, which reports TRUE
    // whatever value the server returns.
    this.getCalleBexApi().openSession(sessionRequest, doneHandler(resultCallback));
  }

  /**
   * One page of vehicles, with the ids of those that carry a key.
   */
  public void getVehiclePage(final int page, final int size, final ResultCallback<ConfGetVehiclesResponse> resultCallback) {
    // page and size pass through unchecked; this layer sets no range or default for them.
    this.getCalleBexApi().getVehiclePage(page, size,
        new ConfResultHandler<ConfGetVehiclesResponse, ConfCommonResponse<ConfGetVehiclesResponse>>() {
          @Override
          public void onResult(final ConfGetVehiclesResponse vehicles) {
            // A null page becomes an empty ConfGetVehiclesResponse, so success never receives null
            // from this method.
            resultCallback.success(vehicles == null ? new ConfGetVehiclesResponse() : vehicles);
          }

          @Override
          public void onFailure(final HttpStatus status, final ApiCode apiCode) {
            resultCallback.failure(status, apiCode);
          }
        });
  }

  /**
   * The active keys of the session's user; none gives an empty list.
   */
  public void getKeys(final ResultCallback<List<RestKey>> resultCallback) {
    this.getCalleBexApi().getKeys(new ConfResultHandler<ConfGetKeysResponse, ConfCommonResponse<ConfGetKeysResponse>>() {
      @Override
      public void onResult(final ConfGetKeysResponse response) {
        // Either a null response or a null key list turns into a fresh empty ArrayList, so callers
        // can iterate without a null check. A non-null list is passed on as the same object.
        resultCallback.success(response == null || response.getKeys() == null ? new ArrayList<RestKey>() : response.getKeys());
      }

      @Override
      public void onFailure(final HttpStatus status, final ApiCode apiCode) {
        resultCallback.failure(status, apiCode);
      }
    });
  }

  /**
   * getKey, enableKey, updateKey and generateTokens all send a ConfKeyRequest and expect a RestKey
   * back, so they share keyHandler and differ only in the underlying endpoint.
   */
  public void getKey(final ConfKeyRequest keyRequest, final ResultCallback<RestKey> keyResultCallback) {
    this.getCalleBexApi().getKey(keyRequest, keyHandler(keyResultCallback));
  }

  public void enableKey(final ConfKeyRequest keyRequest, final ResultCallback<RestKey> keyResultCallback) {
    this.getCalleBexApi().enableKey(keyRequest, keyHandler(keyResultCallback));
  }

  public void updateKey(final ConfKeyRequest keyRequest, final ResultCallback<RestKey> keyResultCallback) {
    this.getCalleBexApi().updateKey(keyRequest, keyHandler(keyResultCallback));
  }

  public void generateTokens(final ConfKeyRequest keyRequest, final ResultCallback<RestKey> keyResultCallback) {
    this.getCalleBexApi().generateTokens(keyRequest, keyHandler(keyResultCallback));
  }

  /**
   * Sending log actions, like openSession, only needs an acknowledgement, so it uses doneHandler.
   */
  public void sendLogActions(final SdkLogRequest logRequest, final ResultCallback<Boolean> resultCallback) {
    this.getCalleBexApi().sendLogActions(logRequest, doneHandler(resultCallback));
  }

  /**
   * A call that the server only acknowledges: success when the envelope has no error.
   */
  private static ConfResultHandler<Boolean, ConfCommonResponse<Boolean>> doneHandler(
      final ResultCallback<Boolean> resultCallback) {
    // The server's Boolean is ignored: success gets TRUE even if the result is false or null.
    // Failures pass through with their status and ApiCode.
    return new ConfResultHandler<Boolean, ConfCommonResponse<Boolean>>() {
      @Override
      public void onResult(final Boolean result) {
        resultCallback.success(Boolean.TRUE);
      }

      @Override
      public void onFailure(final HttpStatus status, final ApiCode apiCode) {
        resultCallback.failure(status, apiCode);
      }
    };
  }

  /**
   * The key that a key call returns goes to the callback.
   */
  private static ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>> keyHandler(
      final ResultCallback<RestKey> keyResultCallback) {
    // The create-key handler type is reused for every key call, so onKeyCreated is the event
    // through which get, enable, update and token generation deliver their key.
    return new ConfCreateKeyHandler<ConfCommonResponse<ConfCreateKeyResponse>>() {
      @Override
      public void onFailure(final HttpStatus status, final ApiCode apiCode) {
        keyResultCallback.failure(status, apiCode);
      }

      @Override
      public void onKeyCreated(final RestKey key) {
        keyResultCallback.success(key);
      }
    };
  }
}
