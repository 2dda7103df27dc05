/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package br.com.pritelix.maromba;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.pritelix.maromba.permission.C2D_MESSAGE";
    }
}
