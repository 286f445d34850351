package com.callebex.sdk;

import android.app.Notification;

/**
 * Implemented by the application: the notification that keeps the SDK service in the foreground.
 */
public interface OtaNotificationInterface {
    Notification getNotification();

    void setNotification(Notification notification);
}
