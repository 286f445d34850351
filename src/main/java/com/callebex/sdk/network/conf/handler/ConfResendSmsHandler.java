package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.exception.ApiException;

/**
 * This Handler is used to deal with resend sms process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object {@link Boolean}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfResendSmsHandler<E> extends ConfApiHandler<Boolean, E> {

    /**
     * Constructor
     */
    protected ConfResendSmsHandler() {
        // Resending the SMS happens before the device has a session, so the authenticated flag is
        // not checked.
        super(false);
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param bool the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(Boolean bool)
            throws ApiException {
        // The Boolean result is ignored, whatever its value. Reaching here only means the server
        // reported no error.
        onSmsResent();
    }

    /**
     * When authentication is OK, we call this method
     */
    public abstract void onSmsResent();
}
