/*
 * Identifies one module by type, version pair and serial, as a JSON-mapped bean with plain
 * accessors.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.csm.module.ModuleEnum;

/**
 * Rest object used to return information about a module type. It will be found in RestVirtualKey.
 *
 */
public class RestModuleInformation {

    /**
     * Gson matches the JSON string to a ModuleEnum constant by name, so renaming a constant
     * changes the accepted value.
     */
    @Expose
    @SerializedName("moduleType")
    private ModuleEnum moduleType;

    /**
     * Primitive ints: an absent version reads as 0, so version 0.0 cannot be told apart from a
     * missing one.
     */
    @Expose
    @SerializedName("majorVersion")
    private int majorVersion;

    @Expose
    @SerializedName("minorVersion")
    private int minorVersion;

    /**
     * Serial kept as text, null if absent.
     */
    @Expose
    @SerializedName("serial")
    private String serial;

    public ModuleEnum getModuleType() {
        return moduleType;
    }

    public void setModuleType(final ModuleEnum moduleType) {
        this.moduleType = moduleType;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
