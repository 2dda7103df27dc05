// Stand-in for the StartApp ad SDK (no ad server can be reached here): the ad handle passed
// to AdEventListener callbacks; it carries nothing.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
