/*
 * Receives an OBD package description from Gson under the JSON key "obdPackage". The value stays
 * null when that key is absent.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestObdPackage;

public class ConfGetObdPackageResponse{

    @SerializedName("obdPackage")
    @Expose
    private RestObdPackage obdPackage;

    public RestObdPackage getObdPackage() {
        return obdPackage;
    }

    public void setObdPackage(RestObdPackage obdPackage) {
        this.obdPackage = obdPackage;
    }
}
