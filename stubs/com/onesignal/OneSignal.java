// Stand-in for the OneSignal push SDK (its push service is not reachable here): keeps the
// application context from init and the user's subscription choice.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    private static Context appContext;
    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
        // Saved in a preferences file once init has given a context.
        if (appContext != null) {
            appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("subscribed", enable)
                    .apply();
        }
    }

    public static class Builder {

        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void init() {
            appContext = context.getApplicationContext();
        }
    }
}
