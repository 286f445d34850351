/*
 * Paging request in which the builder sets only size, so page keeps its default of 0.
 */
package com.callebex.sdk.service.object.request;

/**
 * One page of vehicles: the first page, of the given size.
 */
public class OtaVehicleRequest {

    private int page;
    private int size;

    private OtaVehicleRequest() {
    }

    public boolean isValid() {
        // Example: GetVehiclesBuilder(20) gives page 0 and size 20, which is valid, while a size
        // of 0 or less is invalid.
        return page >= 0 && size > 0;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public static class GetVehiclesBuilder {

        private final OtaVehicleRequest request = new OtaVehicleRequest();

        public GetVehiclesBuilder(int size) {
            request.size = size;
        }

        public OtaVehicleRequest create() {
            return request;
        }
    }
}
