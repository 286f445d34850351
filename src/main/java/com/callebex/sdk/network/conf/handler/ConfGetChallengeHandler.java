package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetChallengeResponse;

/**
 * This Handler is used to deal with getting challenge steps. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetChallengeResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetChallengeHandler<E> extends ConfApiHandler<ConfGetChallengeResponse, E> {

    /**
     * Constructor
     */
    protected ConfGetChallengeHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetChallengeResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetChallengeResponse confGetChallengeResponse)
            throws ApiException {
        // Only null is rejected, and it is reported directly through onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT). An empty challenge string is passed on unchanged.
        if (confGetChallengeResponse == null || confGetChallengeResponse.getChallenge() == null) {
            this.onFailure(HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_NULL_OBJECT);
            return;
        }

        this.onGetChallenge(confGetChallengeResponse.getChallenge());
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param challenge this string contains information for challenge between SDK and server
     */
    public abstract void onGetChallenge(String challenge);
}
