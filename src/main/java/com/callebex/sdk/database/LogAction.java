/*
 * Stores one logged SDK event as an ActiveAndroid row. Its Gson-exposed fields form the body that
 * is uploaded, while syncState tracks the upload locally. LogActionService.setSyncState changes
 * that state and saves each row.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.callebex.sdk.service.object.SyncState;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One logged SDK event, kept until the server has it. The exposed fields are what is sent.
 */
public class LogAction extends Model {

    private SyncState syncState;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("label")
    @Expose
    private String label;
    /**
     * Boxed, so an event tied to no key can carry null.
     */
    @SerializedName("keyId")
    @Expose
    private Long keyId;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("detail")
    @Expose
    private String detail;
    @SerializedName("extra")
    @Expose
    private String extra;
    @SerializedName("extraDetail")
    @Expose
    private String extraDetail;
    /**
     * Primitive, so an event never marked as a success is sent as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraDetail(String extraDetail) {
        this.extraDetail = extraDetail;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
