package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfSendSynthesisResponse;

/**
 * This Handler is used to deal with send synthesis process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfSendSynthesisResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfSendSynthesisHandler<E> extends ConfApiHandler<ConfSendSynthesisResponse, E> {

    /**
     * Constructor
     */
    protected ConfSendSynthesisHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confSendSynthesisResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfSendSynthesisResponse confSendSynthesisResponse)
            throws ApiException {


        // The response content is ignored. Success only means the base class found no server
        // error.
        onSynthesisSent();
    }

    /**
     * When success we call this method
     */
    public abstract void onSynthesisSent();
}
