// Stand-in for the StartApp ad SDK (no ad server can be reached here): the full-screen ad
// holder, whose showAd has no ad to show and does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
        // No ad was ever loaded, so there is nothing to show.
    }
}
