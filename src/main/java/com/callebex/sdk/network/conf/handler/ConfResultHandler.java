package com.callebex.sdk.network.conf.handler;

/**
 * Handler for a call whose result is passed on as it is, once the envelope has no error.
 *
 * @param <K> the result object
 * @param <E> responses child object of {@link com.callebex.sdk.network.conf.object.response.ConfCommonResponse}
 */
public abstract class ConfResultHandler<K, E> extends ConfApiHandler<K, E> {

    @Override
    public void onResponse(K response) {
        onResult(response);
    }

    public abstract void onResult(K result);
}
