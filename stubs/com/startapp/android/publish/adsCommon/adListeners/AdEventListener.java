// Stand-in for the StartApp ad SDK (no ad server can be reached here): the callback told
// whether an ad request succeeded.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
