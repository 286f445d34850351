package com.callebex.sdk.api.dto.request;

/**
 * One page of vehicles, sent as the query parameters page and size.
 */
public class SdkVehicleRequest {

    private int page;
    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
