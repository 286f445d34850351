/*
 * Shared screen callbacks for loading state, error messages and logout requests.
 */
package com.callebex.monkey.view;

public interface LoadDataView {
    void showLoading();
    void hideLoading();
    void showError(String errorMessage);
    void onLogoutNeeded();
}
