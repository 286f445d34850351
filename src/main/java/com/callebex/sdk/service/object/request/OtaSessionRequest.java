package com.callebex.sdk.service.object.request;

/**
 * Opens an SDK session with the access device token that the CONF login gave.
 */
public class OtaSessionRequest {

    private String deviceToken;

    private OtaSessionRequest() {
    }

    public boolean isValid() {
        return deviceToken != null && !deviceToken.isEmpty();
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public static class AccessDeviceBuilder {

        private final OtaSessionRequest request = new OtaSessionRequest();

        public AccessDeviceBuilder(String accessDeviceToken) {
            request.deviceToken = accessDeviceToken;
        }

        public OtaSessionRequest create() {
            return request;
        }
    }
}
