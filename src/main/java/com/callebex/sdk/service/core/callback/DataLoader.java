package com.callebex.sdk.service.core.callback;

/**
 * Data read from the local database.
 */
public interface DataLoader<T> {
    void onDataLoaded(T data);
}
