/*
 * Holds shared string constants: HTTP method names, request header names and JSON keys, grouped by
 * the comments beside them. As interface fields they are implicitly public static final, so each
 * is a compile-time constant that can be inlined where it is used.
 */
package com.callebex.sdk.network.conf;

public interface ApiConstant {
    /* Methods */
    String METHOD_POST = "POST";
    String METHOD_GET = "GET";

    /* Headers */
    String HEADER_SIGNATURE = "auth-signature";
    /**
     * HTTP header names match case-insensitively, so mixed-case values such as auth-appId are kept
     * as written and still match.
     */
    String HEADER_SERVER_TIME = "auth-timestamp";
    String HEADER_TOKEN = "auth-token";
    String HEADER_MOBILE_MANUFACTURER = "mobile-manufacturer";
    String HEADER_MOBILE_OS = "mobile-os";
    String HEADER_MOBILE_MODEL = "mobile-model";
    String HEADER_SDK_VERSION = "sdk-version";
    String HEADER_APP_ID = "auth-appId";
    String HEADER_APPLICATION_IDENTIFIER = "app-identifier";
    String HEADER_USER_AGENT = "User-Agent";

    /* Keys response JSON */
    String RESULT = "result";
    /**
     * The constant's name and its value differ, ERROR_CODE holding error. The value is what ends
     * up in JSON, so changing it changes the wire format.
     */
    String ERROR_CODE = "error";

    String MESSAGE = "message";

    String SECRET_APPLICATION_KEY = "secretApplicationKey";
    String APPLICATION_KEY = "applicationKey";

    String SERVER_INFORMATION = "serverInformation";
    String SERVER_ERROR = "serverError";
    String SERVER_TIME = "serverTime";

    String OTA_API = "ota-api";
    String OTA_USER = "user";
    String OTA_DEVICE = "accessDevice";
    String OTA_MANAGER = "manager";

    //Access Device
    String SERVER_RSA_PUBLIC_KEY = "serverRsaPublicKey";

    /**
     * ACCESS_DEVICE and OTA_DEVICE hold the same text. Interned literals make them equal even by
     * reference, so code cannot tell which constant produced a key.
     */
    String ACCESS_DEVICE = "accessDevice";
    String DISCONNECT_DEVICE = "disconnectDevice";
    String SECRET_RESPONSE = "secretResponse";
    String SECRET_QUESTION = "secretQuestion";

    String ID = "id";
    String ID_EXT = "idExt";
    String ID_INT = "idInt";

    //Profile
    String PROFILE = "profile";
    String LOGIN = "login";
    String PASSWORD = "password";

    String STATIONS = "stations";
    String STATION = "station";

    String VEHICLES = "vehicles";
    String VEHICLE = "vehicle";

    String AREA_DEFINITIONS = "areaDefinitions";
    String PART_DEFINITIONS = "partDefinitions";
    String PART_DEFINITION = "partDefinition";
    String SEVERITY_DEFINITIONS = "severityDefinitions";
    String SEVERITY_DEFINITION = "severityDefinition";
    String ZONE_DEFINITIONS = "zoneDefinitions";
    String ZONE_DEFINITION = "zoneDefinition";
    String DEFINITION_IDS = "definitionIds";
    String DEFINITION_ID = "definitionId";

    //Damages
    String DAMAGES = "damages";
    String DAMAGE = "damage";
    String LOCALISATION = "localisation";
    String TIME = "time";
    String TOKEN = "token";

    String KEYS = "keys";
    String KEY = "key";

    String USER_ID = "userId";
}
