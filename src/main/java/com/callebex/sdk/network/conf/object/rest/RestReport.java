/*
 * Holds the outcome of a module initialization: an id, an overall success flag and the list of
 * RestModuleAction entries behind it.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rest structure to store the report of a module initialization.
 *
 */
public class RestReport {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean, so a report without this key gives null, not false; unboxing it in a
     * condition throws NullPointerException.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("actions")
    private List<RestModuleAction> actions;

    public String getId() {
        return id;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<RestModuleAction> getActions() {
        return actions;
    }

    public void setActions(List<RestModuleAction> actions) {
        this.actions = actions;
    }

}
