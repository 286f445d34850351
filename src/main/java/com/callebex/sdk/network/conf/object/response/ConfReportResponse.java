/*
 * Receives a RestReport from Gson under the JSON key "report", the same key that ConfReportRequest
 * sends.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestReport;

public class ConfReportResponse implements ApiConstant{

    @SerializedName("report")
    @Expose
    private RestReport report;

    public RestReport getReport() {
        return report;
    }

    public void setReport(RestReport report) {
        this.report = report;
    }

}
