package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetVehiclesResponse;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * This Handler is used to deal with get vehicles process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetVehiclesResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetVehiclesHandler<E> extends ConfApiHandler<ConfGetVehiclesResponse, E> {

    /**
     * Constructor
     */
    protected ConfGetVehiclesHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetVehiclesResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetVehiclesResponse confGetVehiclesResponse)
            throws ApiException {
        ArrayList<RestVehicle> arrayVehicles = new ArrayList<>();
        // A null response or vehicle list is not a failure. The subclass gets an empty list, never
        // null.
        if (confGetVehiclesResponse == null || confGetVehiclesResponse.getVehicles() == null) {
            this.onGetVehicles(arrayVehicles); // return an empty list
            return;
        }

        // The server's list is forwarded as returned.
        this.onGetVehicles(confGetVehiclesResponse.getVehicles());
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param vehicles this list contains all vehicles retrieve from server
     */
    public abstract void onGetVehicles(List<RestVehicle> vehicles);
}
