// Stand-in for the Firebase Authentication SDK (its sign-in service is not rebuilt here):
// one shared instance whose signOut clears the signed-in flag.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private boolean signedIn;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void signOut() {
        signedIn = false;
    }
}
