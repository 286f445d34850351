/*
 * Persists one key as an ActiveAndroid row, holding the server id, the external id, the validity
 * dates, the argument strings and a link to its vehicle. ApiKeyService.store fills every field and
 * sets enabled to true, while KeyIdentityLookup.resolveKey clears both flags when the server stops
 * returning the key.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;

import java.util.Date;

/**
 * A key as the server gave it. Enabled is the server's state; selected marks the key in use.
 */
public class Key extends Model {

    /**
     * Server id. KeyIdentityLookup.findKey matches on it first and falls back to extId only when
     * it is null.
     */
    private Long otaId;
    private String extId;
    private Date beginDate;
    private Date endDate;
    private String keyArgs;
    private String keySensitiveArgs;
    private boolean enabled;
    /**
     * ApiKeyService.enableKey clears this flag on every selected row before setting it here, so
     * KeyFinder.findUsedKey's single-row query finds the key in use.
     */
    private boolean selected;
    private Vehicle vehicle;

    public Long getOtaId() {
        return otaId;
    }

    public void setOtaId(Long otaId) {
        this.otaId = otaId;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setKeyArgs(String keyArgs) {
        this.keyArgs = keyArgs;
    }

    public void setKeySensitiveArgs(String keySensitiveArgs) {
        this.keySensitiveArgs = keySensitiveArgs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
