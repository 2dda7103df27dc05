// Stand-in for the OneSignal push SDK (its push service is not reachable here): the incoming
// notification's title and body, read from the starting intent's extras.
package com.onesignal;

public class OSNotificationReceivedResult {

    public String title;
    public String body;
}
