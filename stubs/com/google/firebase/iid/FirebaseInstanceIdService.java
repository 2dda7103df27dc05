// Stand-in for the FirebaseInstanceIdService class, which the firebase-iid version on the
// class path no longer has: a bindless service whose token-refresh hook does nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
