/*
 * Holds the log actions that Gson writes under the JSON key actions; the setter stores the list as
 * given.
 */
package com.callebex.sdk.api.dto.request;

import com.callebex.sdk.database.LogAction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The logged SDK events sent to the server.
 */
public class SdkLogRequest {

    @SerializedName("actions")
    @Expose
    private List<LogAction> actions;

    public void setActions(List<LogAction> actions) {
        this.actions = actions;
    }
}
