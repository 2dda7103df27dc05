// Stand-in for the StartApp ad SDK (no ad server can be reached here): one native ad as the
// app reads it. No instance is ever created, since no ad arrives.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {

    void sendImpression(Context context);

    void sendClick(Context context);

    Bitmap getImageBitmap();

    String getTitle();
}
