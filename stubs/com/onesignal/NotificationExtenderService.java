// Stand-in for the OneSignal push SDK (its push service is not reachable here): a service that
// reads a notification from its intent ("title", "alert" extras) and lets a subclass show it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {

    private static final String CHANNEL_ID = "onesignal_default";
    private static final String CHANNEL_NAME = "Notificações";

    private static int nextNotificationId = 1;

    private OSNotificationReceivedResult received = new OSNotificationReceivedResult();

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            result.title = extras.getString("title");
            result.body = extras.getString("alert");
        }
        received = result;
        // The boolean result is ignored, so returning false shows nothing in this stub, unlike
        // OneSignal, where false lets the SDK display the notification itself.
        onNotificationProcessing(result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(received.title)
                .setContentText(received.body)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }

        int id = nextNotificationId++;
        manager.notify(id, builder.build());

        OSNotificationDisplayedResult displayed = new OSNotificationDisplayedResult();
        displayed.androidNotificationId = id;
        return displayed;
    }
}
