// Stand-in for the OneSignal push SDK (its push service is not reachable here): the id under
// which a notification was posted.
package com.onesignal;

public class OSNotificationDisplayedResult {

    public int androidNotificationId;
}
