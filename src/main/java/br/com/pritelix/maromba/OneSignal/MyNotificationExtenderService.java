/*
 * Intercepts each OneSignal notification before it is shown and sets the launcher icon as its
 * large icon plus a fixed accent color through a NotificationCompat extender. It then displays the
 * notification itself and logs the Android notification id that comes back.
 */
package br.com.pritelix.maromba.OneSignal;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.pritelix.maromba.R;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class MyNotificationExtenderService  extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {


        // Modify the notification, then display it with displayNotification().
        OverrideSettings overrideSettings = new OverrideSettings();
        // The extender runs when displayNotification builds the notification, so whatever it sets
        // on the builder appears in the posted notification.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Sets the large icon and the notification color.
                builder.setLargeIcon(BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_launcher));
                // parseColor reads the #RRGGBB string, and setColor returns the builder that
                // extend must hand back.
                return builder.setColor(Color.parseColor("#e2d006"));
            }
        };

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // Returning true tells OneSignal the notification was handled here, so it does not post
        // its own copy as well.
        return true;
    }
}
