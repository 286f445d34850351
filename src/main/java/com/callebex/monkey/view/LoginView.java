/*
 * Adds a callback that reports whether a user is already connected.
 */
package com.callebex.monkey.view;

public interface LoginView extends LoadDataView {
    void showUserConnected(boolean userConnected);
}
