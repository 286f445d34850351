/*
 * Sets up process-wide services when the app starts: crash reporting, toast colours, Joda time
 * zone data and the RxOta SDK, which is given this application as its OtaNotificationInterface.
 * onCreate then builds the notification that the interface getter returns. On Android O and later
 * it first registers a high-importance channel and binds the notification to it. Tapping the
 * notification opens MapsActivity through a PendingIntent. The notification field is shared state:
 * setNotification lets other code replace what getNotification hands out.
 */
package com.callebex.monkey;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.callebex.monkey.view.activity.MapsActivity;
import com.callebex.sdk.OtaNotificationInterface;
import com.callebex.sdk.rx.RxOta;

import es.dmoral.toasty.Toasty;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

public class MonkeyApplication extends Application implements OtaNotificationInterface {
    private static final String BLE_CHANNEL_ID = "ble_background_service";
    private static final String BLE_CHANNEL_NAME = "BLE background service";

    private static final int NOTIFICATION_ID = 75342;

    private Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Toasty.Config.getInstance()
                .setErrorColor(ContextCompat.getColor(this, R.color.error))
                .setInfoColor(ContextCompat.getColor(this, R.color.info))
                .setSuccessColor(ContextCompat.getColor(this, R.color.success))
                .setWarningColor(ContextCompat.getColor(this, R.color.warning))
                .setTextColor(ContextCompat.getColor(this, R.color.black))
                .apply();

        JodaTimeAndroid.init(this);

        // The notification field is still null here; it is assigned later in this method.
        RxOta.SDK.init(MonkeyApplication.this);

        notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_white_round)
                .setColor(getColor(R.color.blue_callebex))
                .build();

        final NotificationCompat.Builder notificationCompatBuilder = new androidx.core.app.NotificationCompat.Builder(this, BLE_CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_message))
                .setContentIntent(buildMapsActivityIntent(this))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher_white_round)
                .setColor(getColor(R.color.blue_callebex));
        final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26; on older platforms NotificationCompat
        // ignores the channel id the builder was created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(BLE_CHANNEL_ID, BLE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            notificationCompatBuilder.setChannelId(BLE_CHANNEL_ID);
        }

        // This build overwrites the notification assigned above, so the stored one carries the
        // title, text, tap action and channel.
        notification = notificationCompatBuilder.build();
    }

    /**
     * Wraps MapsActivity's calling intent for the notification tap. NOTIFICATION_ID serves here as
     * the request code, and FLAG_UPDATE_CURRENT makes a later call with the same code and intent
     * reuse the existing PendingIntent and replace its extras.
     */
    @NonNull
    private PendingIntent buildMapsActivityIntent(@NonNull final Context context) {
        Intent mapsActivityIntent = MapsActivity.getCallingIntent(context);
        mapsActivityIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return PendingIntent.getActivity(context, NOTIFICATION_ID, mapsActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns whatever notification was last built in onCreate or passed to setNotification; it is
     * null before onCreate runs.
     */
    @Override
    public Notification getNotification() {
        return notification;
    }

    @Override
    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
