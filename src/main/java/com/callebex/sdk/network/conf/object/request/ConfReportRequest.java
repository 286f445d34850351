/*
 * Wraps a single RestReport under the JSON key "report" for Gson; ConfReportResponse reads back
 * the same key.
 */
package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestReport;

public class ConfReportRequest {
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
