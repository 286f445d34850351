/*
 * Key request whose private constructor leaves its two nested builders as the only way to make
 * one. The create-key builder sets the end date, and optionally the begin date, vehicle id and
 * enable flag. The end-key builder sets only the key id. isValid decides whether the identifying
 * fields are enough.
 */
package com.callebex.sdk.service.object.request;

import org.joda.time.DateTime;

/**
 * A key to create, or the key to act on, built with CreateKeyBuilder or EndKeyBuilder.
 */
public class OtaKeyRequest {

    private Long otaId;
    /**
     * No builder here assigns extId, so requests made by these builders leave it null.
     */
    private String extId;
    private Long vehicleId;
    private DateTime beginDate;
    private DateTime endDate;
    /**
     * A primitive boolean, so it stays false unless setEnableNow(true) is called.
     */
    private boolean enableNow;

    private OtaKeyRequest() {
    }

    /**
     * A request names a key by its id or external id, or else a vehicle and an end date.
     */
    public boolean isValid() {
        // Example: new CreateKeyBuilder(end).create() has no vehicle id and is invalid, and adding
        // setVehicleId(5L) makes it valid. new EndKeyBuilder(7L).create() is valid because its id
        // is non-null.
        return otaId != null || extId != null || (vehicleId != null && endDate != null);
    }

    public Long getOtaId() {
        return otaId;
    }

    public String getExtId() {
        return extId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public DateTime getBeginDate() {
        return beginDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public boolean isEnableNow() {
        return enableNow;
    }

    public static class CreateKeyBuilder {

        /**
         * create returns this same instance each time, so setters called after create still change
         * the request already handed out.
         */
        private final OtaKeyRequest request = new OtaKeyRequest();

        public CreateKeyBuilder(DateTime endDate) {
            request.endDate = endDate;
        }

        public CreateKeyBuilder setBeginDate(DateTime beginDate) {
            request.beginDate = beginDate;
            return this;
        }

        public CreateKeyBuilder setEnableNow(boolean enableNow) {
            request.enableNow = enableNow;
            return this;
        }

        public CreateKeyBuilder setVehicleId(Long vehicleId) {
            request.vehicleId = vehicleId;
            return this;
        }

        public OtaKeyRequest create() {
            return request;
        }
    }

    public static class EndKeyBuilder {

        private final OtaKeyRequest request = new OtaKeyRequest();

        public EndKeyBuilder(Long otaId) {
            request.otaId = otaId;
        }

        public OtaKeyRequest create() {
            return request;
        }
    }
}
