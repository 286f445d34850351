package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfRtcTimeResponse;

/**
 * This Handler is used to deal with rtc time process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfRtcTimeResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfRtcTimeHandler<E> extends ConfApiHandler<ConfRtcTimeResponse, E> {

    /**
     * Constructor
     */
    protected ConfRtcTimeHandler(boolean needAuthentication) {
        // The caller decides whether the server's authenticated flag is enforced for this call.
        super(needAuthentication);
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confRtcTimeResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfRtcTimeResponse confRtcTimeResponse)
            throws ApiException {


        // A missing result is reported through onFailure(HTTP_OK, ERROR_SDK_NULL_OBJECT).
        if (confRtcTimeResponse == null) {
            throw new ApiException("Return object is null", ApiCode.ERROR_SDK_NULL_OBJECT);
        }
        // The time string is forwarded as received. It is not parsed here, so its format is
        // whatever the server sends.
        onRtcTime(confRtcTimeResponse.getTime());
    }

    /**
     * Return rtc time result
     *
     * @param rtcTime result as a string
     */
    public abstract void onRtcTime(String rtcTime);
}
