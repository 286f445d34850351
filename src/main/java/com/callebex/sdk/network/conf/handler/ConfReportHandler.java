package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfReportResponse;
import com.callebex.sdk.network.conf.object.rest.RestReport;

/**
 * This Handler is used to deal with report creation process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfReportResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfReportHandler<E> extends ConfApiHandler<ConfReportResponse, E> {

    /**
     * Constructor
     */
    protected ConfReportHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confReportResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfReportResponse confReportResponse)
            throws ApiException {
        // Missing data is filled with empty objects instead of failing. onReportCreated always
        // receives a non-null RestReport, whose fields may be unset.
        if (confReportResponse == null)
            confReportResponse = new ConfReportResponse();

        if (confReportResponse.getReport() == null)
            confReportResponse.setReport(new RestReport());

        onReportCreated(confReportResponse.getReport());
    }

    /**
     * When authentication is OK, we call this method in order to return information about report
     *
     * @param report this object contains report created information
     */
    public abstract void onReportCreated(RestReport report);
}
